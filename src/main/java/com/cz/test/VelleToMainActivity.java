/*
 * Demo screen that sets up the Cz SDK with a callback listener and offers a six-entry list, where
 * each position triggers one SDK call: login, role update, payment, logout, exit or re-init. It
 * forwards lifecycle, activity-result, permission, configuration and new-intent events to
 * CzManager. The back key is routed to the SDK exit flow. The process is killed only when the exit
 * callback reports code 0.
 */
package com.cz.test;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.Listener.CzListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VelleToMainActivity extends Activity {

    /**
     * Tag used by the listener's success log; the two logs in initData pass the literal string
     * instead.
     */
    private String TAG = "chengzi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initData();
        initView();

    }

    /** 初始化CzSDK */
    private void initData() {

        Log.i("chengzi", "velleto aContext-->" + this);
        Log.i("chengzi", "velleto activity-->" + this.getApplication());
        // A new listener is created on each call, and list position 5 calls initData again, so
        // init runs once at creation plus once per tap.
        CzManager.init(this, new CzListener() {
            @Override
            public void onInit(int i, String s) {
                // Only code 0 is logged; any other result code is ignored without a message.
                if (i == 0) {
                    Log.e(TAG, "初始化成功");
                }
            }

            @Override
            public void onLogin(int i, String s) {
                if (i == 0) {
                    // The uid and token are read, but both results are discarded.
                    CzUser.getUid();
                    CzUser.getToken();
                }
            }

            @Override
            public void onLogout(int i) {

            }

            @Override
            public void onPay(int i) {

            }

            @Override
            public void onExit(int i) {
                if (i == 0) {
                    // Ends the whole process rather than finishing the activity, so later
                    // lifecycle callbacks such as onDestroy do not run on this path.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onRole(int i) {

            }

            @Override
            public void onRealNameVerify(int i) {
                // Status 1 leads to reading age and sex, whose results are discarded; status 2
                // shows a long failure toast; any other value does nothing.
                int verify_status = CzUser.getVerify_status();
                if (verify_status == 1) {
                    CzUser.getAge();
                    CzUser.getSex();
                } else if (verify_status == 2) {
                    Toast.makeText(VelleToMainActivity.this, "失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void initView() {
        // The array order defines the positions handled by the switch below, so reordering the
        // labels requires changing the cases to match.
        String[] items = {"登录", "创建角色", "开始支付", "注销账号", "退出游戏", "初始化"};
        ListView listView = findViewById(R.id.lv);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        CzManager.showLoginUI(VelleToMainActivity.this);
                        break;
                    case 1:
                        CzManager.updateRole(VelleToMainActivity.this, getRoleInfo(), "1");
                        break;
                    case 2:
                        CzManager.showPayUI(VelleToMainActivity.this, getCzInfo());
                        break;
                    case 3:
                        CzManager.logout(VelleToMainActivity.this);
                        break;
                    case 4:
                        CzManager.exit(VelleToMainActivity.this);
                        break;
                    case 5:
                        initData();
                        break;
                }
            }
        });

    }

    /** 构建支付信息 */
    private CzInfo getCzInfo() {
        // Role fields come from getRoleInfo. The order number set below is the current time
        // formatted to the second, so two payments built within the same second share one order
        // number.
        CzInfo czInfo = getRoleInfo();
        czInfo.setMoney("6");
        czInfo.setProductId("mssgzf.yx.003");
        czInfo.setProductName("60钻石");
        czInfo.setProductDes("商品介绍描述详情");
        //CP订单号
        czInfo.setCpOrder(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        //自定义扩展参数
        czInfo.setExt("1");
        return czInfo;
    }


    /**
     * Every field is a fixed string, so each call returns a new object with identical values.
     */
    private CzInfo getRoleInfo() {
        CzInfo czInfo = new CzInfo();
        czInfo.setRoleId("1");
        czInfo.setRoleName("1");
        czInfo.setRoleLevel("12");
        czInfo.setRoleVip("1");
        czInfo.setRoleServerId("1");
        czInfo.setRoleServerName("1");
        czInfo.setPartyName("1");
        czInfo.setRolePower("99");
        return czInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle override calls super before forwarding the same event to CzManager.
        CzManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CzManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with repeat count 0 goes to the SDK exit flow and returns true, so the
        // default back handling does not run; auto-repeated events and other keys fall through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CzManager.exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CzManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CzManager.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CzManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed only to CzManager, with no super call.
        CzManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CzManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CzManager.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CzManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CzManager.onStop();
    }
}
