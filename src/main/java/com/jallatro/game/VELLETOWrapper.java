/*
 * Connects the SDKWrapper contract to the CzManager SDK. onCreate starts the SDK with a listener,
 * and that listener's init and login callbacks are turned into onInitResult and onLoginResult
 * reports for the game. pay and setGameRoleInfo turn JSON strings from the game into CzInfo
 * objects; pay also maps the price to a product ID. It relies on state inherited from SDKWrapper:
 * mInitResult links the asynchronous onInit callback to later init() calls, and mLastLevel carries
 * the previous role level between setGameRoleInfo calls. Every lifecycle override calls super
 * first and then the matching CzManager method.
 */
package com.jallatro.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.Listener.CzListener;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class VELLETOWrapper extends SDKWrapper
{
    /**
     * Key into PROEDUCT and suffix of the ext field in pay.
     */
    private final String gameId = "1011";
    /**
     * Maps a game ID to a product ID prefix; pay appends a three-digit code to the prefix.
     * org.json accepts the single quotes used here.
     */
    private static final String PROEDUCT = "{'1004':'mssg.gp.','1005':'mssgzf.st.','1006':'mssgzf.yx.','1009':'mssgzf.yx.','1010':'mssg.gp.','1011':'mssgzf.yx.'}";

    VELLETOWrapper() {
    }

	/**
	 * An empty mInitResult means onInit has not fired yet, so nothing is reported now and the
	 * listener reports later. Once it has fired, the stored result is reported again, provided the
	 * permission check passes.
	 */
	@Override
    public void init() {
        if (!mInitResult.equals("")) {
            if (checkAndRequestPermission()) {
                onInitResult(mInitResult, mInitMessage, mInitTrace);
            }
        }
    }

    @Override
    public void login() {
        CzManager.showLoginUI(mActivity);
    }

    @Override
    public void pay(String infoData, String orderData) {
        System.out.println("sdk pay");
        try {
            JSONObject infoObj = new JSONObject(infoData);
            JSONObject orderObj = new JSONObject(orderData);

            CzInfo czInfo = new CzInfo();
            czInfo.setRoleId(infoObj.getString("roleID"));
            czInfo.setRoleName(infoObj.getString("roleName"));
            czInfo.setRoleLevel(infoObj.getString("roleLevel"));
            czInfo.setRoleVip(infoObj.getString("vip"));
            czInfo.setRoleServerId(infoObj.getString("serverID"));
            czInfo.setRoleServerName(infoObj.getString("serverName"));
            czInfo.setPartyName(infoObj.getString("partyName"));

            // nPrice must be a decimal integer string. It is divided by 100 with integer division,
            // so "600" becomes 6 and so does "650".
            int price = Integer.parseInt(orderObj.getString("nPrice")) / 100;
            czInfo.setMoney(String.valueOf(price));

            String goodsID = orderObj.getString("nGenNum");

            JSONObject objProduct = new JSONObject(VELLETOWrapper.PROEDUCT);
            String productID = objProduct.getString(gameId);
            // With gameId "1011", a price of 30 gives "mssgzf.yx.001". A price that is not listed
            // falls back to "003", the same code as 6.
            if (price == 6) {
                productID += "003";
            } else if (price == 30) {
                productID += "001";
            } else if (price == 60) {
                productID += "002";
            } else if (price == 98) {
                productID += "004";
            } else if (price == 198) {
                productID += "005";
            } else if (price == 328) {
                productID += "006";
            } else if (price == 648) {
                productID += "007";
            } else if (price == 1998) {
                productID += "008";
            } else {
                productID += "003";
            }

            czInfo.setProductId(productID);
            czInfo.setProductName(orderObj.getString("strName"));
            czInfo.setProductDes(orderObj.getString("strName"));
            czInfo.setCpOrder(orderObj.getString("strOrderID"));
            // The ext field is the order ID followed by gameId, so "A123" becomes "A1231011".
            czInfo.setExt(orderObj.getString("strOrderID") + gameId);

            System.out.println("sdk pay UI  " + productID);
            CzManager.showPayUI(mActivity, czInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        // Success is reported to the game before the SDK's own logout is called.
        onLogoutResult("success", "", "");
        CzManager.logout(mActivity);
    }

    @Override
    public void setGameRoleInfo(String gameRoleInfo) {
        // Stored before parsing, so the string is kept even when it is not valid JSON.
        mLastRoleInfo = gameRoleInfo;

        try {
            JSONObject obj = new JSONObject(gameRoleInfo);
            CzInfo czInfo = new CzInfo();
            czInfo.setRoleId(obj.getString("roleID"));
            czInfo.setRoleName(obj.getString("roleName"));
            int level = Integer.parseInt(obj.getString("roleLevel"));
            czInfo.setRoleLevel(obj.getString("roleLevel"));
            czInfo.setRoleVip(obj.getString("vip"));
            czInfo.setRoleServerId(obj.getString("serverID"));
            czInfo.setRoleServerName(obj.getString("serverName"));
            czInfo.setPartyName(obj.getString("partyName"));

            // Update type: 1 for a new role; 3 when the level differs from a known non-zero
            // previous level; otherwise 2. For example, the first report at level 5 gives 2, and a
            // later one at level 6 gives 3.
            int type = 0;
            if (obj.getBoolean("isNew"))
                type = 1;
            else if (mLastLevel != 0 && mLastLevel != level)
                type = 3;
            else
                type = 2;
            // The branch sends the same choice as the string "1", "3" or "2".
            if (type == 1){
                CzManager.updateRole(mActivity, czInfo, "1");
            } else {
                if (level != mLastLevel && mLastLevel != 0) {
                    CzManager.updateRole(mActivity, czInfo, "3");
                } else {
                    CzManager.updateRole(mActivity, czInfo, "2");
                }
            }

            // Updated only after a parse succeeds. A previous level of 0 is treated as unknown, so
            // it never produces type 3.
            mLastLevel = level;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onCreate(AppActivity activity) {
		super.onCreate(activity);
		mActivity = activity;
		CzManager.init(mActivity, new CzListener() {
            @Override
            public void onInit(int code, String message) {
                // Code 0 means success. The result is kept in mInitResult so that init() can
                // report it again if the permission check is not yet passed here.
                if (code == 0) {
                    Log.e("onInit", "初始化成功");
                    mInitResult = "success";
                    if (checkAndRequestPermission()) {
                    	onInitResult(mInitResult, "", "");
                    }
                }
                else {
                    // "false" is non-empty, so a later init() call still reports it through
                    // onInitResult.
                    mInitResult = "false";
                }
            }

            @Override
            public void onLogin(int code, String message) {
                if (code == 0) {
                    String uid = CzUser.getUid();
                    JSONObject data = new JSONObject();
                    try {
                        getChannelName();
                        // The login result carries uid, cid and channelName; both cid and
                        // channelName hold the same fixed channel name.
                        data.put("uid", uid);
                        data.put("cid", getChannelName()); // 渠道名称
                        data.put("channelName", getChannelName());

                        // 查询实名验证信息
                        CzManager.getRealNameVerfyInfo(mActivity);
                        // Verification status 1 shows the verification UI only for an age under
                        // 18, while status 2 always shows it. For example, status 1 with age 16
                        // shows it, and age 20 does not.
                        int verify_status = CzUser.getVerify_status();
                        if (verify_status == 1) {
                            int age = CzUser.getAge();
                            if (age < 18) {
                                CzManager.showRealNameVerfyUI(mActivity);
                            }
                        } else if (verify_status == 2) {
                            CzManager.showRealNameVerfyUI(mActivity);
                        }

                        Log.e("onLogin", "uid:" + uid);
                        // The login is reported as successful whatever the verification outcome,
                        // with the literal "token" as the second argument.
                        onLoginResult("success", "token", "", data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPay(int code) {
            }

            @Override
            public void onLogout(int code) {
            }

            @Override
            public void onRole(int code) {
            }

            @Override
            public void onRealNameVerify(int code) {
                if (CzUser.getVerify_status() == 1) {
                    int age = CzUser.getAge();
                    String sex = CzUser.getSex();
                }
            }

            @Override
            public void onExit(int code) {

            }

        });
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        CzManager.onDestroy();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the SDK, and true is always returned.
        super.onActivityResult(requestCode, resultCode, data);
        CzManager.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void exit() {
        CzManager.exit(mActivity);
    }

    @Override
    public String getChannelName() {
        // Fixed channel name; it also fills cid and channelName in the login data.
        return "Zhijian_YX2";
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CzManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CzManager.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        CzManager.onPause();
    }

 	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CzManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        CzManager.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        CzManager.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        CzManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        CzManager.onStop();
    }
}
