/*
 * Wraps the channel SDK behind one helper that the game calls for init, login, logout, role
 * reporting, payment, real-name checks, exit and activity lifecycle forwarding, and reports
 * outcomes through a single ThirdSdkListener. A caller constructs it with an Activity and a
 * listener, then calls initSdk, whose init notifier reports onInit; login registers its notifier
 * and opens the channel login, and a successful login is followed by a real-name query. The
 * Activity is kept in two static fields: the constructor and initSdk set mtActivity, while the
 * constructor, login and getNameVerify set mContext, which most lifecycle methods pass on to the
 * SDK. Logout success and login cancel both start a new login, so the player returns to the login
 * screen until a login succeeds or fails.
 */
package com.velleto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.velleto.CzInfo;
import com.velleto.tools.CZTimeUtils;
import com.velleto.view.DialogExit;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 专门处理第三方sdk执行的动作，包括所有生命周期的回调！
 */
public class ThirdPartySdkUtils {
    /**
     * Both keys are read from app meta-data in initSdk and reused when init is retried after a
     * denied permission, so they stay null until initSdk has run.
     */
    private String productCode;
    private String productKey;
    /**
     * Receives every result reported here; no method in this class checks it for null before
     * calling it, so it must be non-null.
     */
    private ThirdSdkListener mThirdSdkListener;
    /**
     * Static, so the Activity stored here is shared by all instances; the logout notifier uses it
     * to start a new login.
     */
    private static Activity mtActivity;
    /**
     * Also static and overwritten by the constructor, login and getNameVerify; the lifecycle
     * forwarders do nothing while it is null.
     */
    private static Context mContext;

    public final static String PAY_TYPE = "16";  //第三方SDK的支付方式标识

    /**
     * Tells the listener which step failed in onFail; within this class only INIT, LOGIN, LOGOUT,
     * PAY and EXIT are passed, and a failed account switch is reported as LOGOUT.
     */
    public enum ThirdType {
        INIT,
        LOGIN,
        PAY,
        //注销
        LOGOUT,
        //角色信息提交
        ROLE,
        VERIFY,
        EXIT
    }

    /**
     * Single sink for results; its methods are called from the SDK notifiers registered in this
     * class, except onRole, which updateRole calls directly.
     */
    public interface ThirdSdkListener {
        /**
         * 第三方SDK初始化成功回调
         */
        void onInit();

        /**
         * 第三方登录成功
         *
         * @param uid       用户的UID
         * @param token     用户的Token
         * @param userName  第三方用户的名称
         * @param channel   第三方的渠道编号
         * @param extra     额外信息
         * @param loginType 渠道名称
         */
        void onLogin(String uid, String token, String userName, String channel, String extra, String loginType);

        /**
         * 注销成功回调
         */
        void onLogout();

        //判断了实名制
        void onVerify(int verifyStatus, int age, int sex);

        //提交角色信息成功
        void onRole();

        //提交支付信息成功
        void onPay();

        //退出成功
        void onExit();

        /**
         * @param type 错误的类型
         * @param code 错误码
         * @param msg  得到的日志信息
         */
        void onFail(ThirdType type, String code, String msg);

    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException; it also
     * replaces the static references shared by all instances.
     */
    ThirdPartySdkUtils(Context context, ThirdSdkListener mThirdSdkListener) {
        this.mThirdSdkListener = mThirdSdkListener;
        mContext = context;
        mtActivity = (Activity) context;
    }

    //quicksdk的日志前台统一tag
    public void showLog(String msg) {
        // Every message uses the same tag and prefix so the SDK flow can be filtered together in
        // logcat.
        Log.i("chengzi", "quicksdk->" + msg);
    }

    /**
     * 初始化quicksdk，所需权限已由 LoadUtils 先行申请
     */
    public void initSdk(Context context) {
        // Runs in a fixed order: the SDK's onCreate, reading the keys from meta-data, registering
        // notifiers, then init. A failure in onCreate is only printed, so the keys are still read
        // and init still attempted. If init throws, the catch asks for the two permissions with
        // request code 1, and the answer comes back through onRequestPermissionsResult.
        showLog("发起第三方context " + context);
        mtActivity = (Activity) context;
        try {
            //先oncreate
            showLog("发起第三方mtActivity " + mtActivity);
            Sdk.getInstance().onCreate(mtActivity);
            showLog("发起第三方的初始化oncreate()" + mtActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        productCode = ApkUtils.getMetaDataFromApp(context, "product_code");
        productKey = ApkUtils.getMetaDataFromApp(context, "product_key");
        showLog("oncreate之后读取资源配置");
        try {
            // LoadUtils has already asked for both permissions (request code 1) before it calls
            // initSdk, and asking again would only loop, so the SDK is initialised with what was
            // granted. Notifiers are registered before init so the init result reaches
            // mThirdSdkListener.
            initQkNotifiers();
            Sdk.getInstance().init(mtActivity, productCode, productKey);
        } catch (Exception e) {
            //申请权限
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 初始化对应的回调方法
     */
    public void initQkNotifiers() {
        // Registers the init, switch-account and logout notifiers; it runs from initSdk and again
        // from the permission-denied path, each time before Sdk.init.
        showLog("setInitNotifier()");
        // 设置初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                showLog("setInitNotifier onInit");
                //初始化成功
                mThirdSdkListener.onInit();
            }

            @Override
            public void onFailed(String message, String trace) {
                showLog("setInitNotifier onFailed");
                // An INIT failure carries no error code; the message and trace are joined into one
                // string.
                mThirdSdkListener.onFail(ThirdType.INIT, "", "mse:" + message + " trace:" + trace);
            }
        });
        showLog("setSwitchAccountNotifier()");
        // 设置切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switch is reported as a logout of the old account followed by a login of the
                // new one, with the channel type as a decimal string; unlike login, no real-name
                // query follows, and a null userInfo or a cancel reports nothing.
                if (userInfo != null) {
                    showLog("  mThirdSdkListener.setSwitchAccountNotifier();注销成功");
                    mThirdSdkListener.onLogout();
                    String loginChannel = String.valueOf(Extend.getInstance().getChannelType());
                    showLog("  mThirdSdkListener.onLogout()--login :" + loginChannel);
                    mThirdSdkListener.onLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getUserName(), loginChannel, "", "quick");
                }
            }

            @Override
            public void onFailed(String msg, String trace) {
                showLog("  mThirdSdkListener.setSwitchAccountNotifier();注销失败" + msg);
                // A failed switch uses ThirdType.LOGOUT, the same type as a failed logout, so the
                // listener cannot tell the two apart.
                mThirdSdkListener.onFail(ThirdType.LOGOUT, "", "注销失败msg:" + msg + " trace:" + trace);
            }

            @Override
            public void onCancel() {

            }
        });
        showLog("setLogoutNotifier();");
        //设置注销回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //注销成功
                showLog("  mThirdSdkListener.setLogoutNotifier();注销成功");
                // After the listener is told, a new login starts on the stored Activity, so a
                // successful logout leads straight back to the login flow.
                mThirdSdkListener.onLogout();
                Log.i("test", "注销成功");
                login(mtActivity);
            }

            @Override
            public void onFailed(String msg, String trace) {
                //注销失败
                showLog("  mThirdSdkListener.setLogoutNotifier();注销失败:" + msg);
                mThirdSdkListener.onFail(ThirdType.LOGOUT, "", "注销失败msg:" + msg + " trace:" + trace);
            }
        });
    }

    /**
     * 登录，取消登录时重新发起登录
     *
     * @param context
     */
    public void login(final Context context) {
        // Each call registers a new login notifier and then opens the channel login on this
        // context, which becomes the shared mContext and must be an Activity.
        mContext = context;
        showLog("setLoginNotifier() login()");
        // 设置登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A success with null user info is ignored; otherwise the listener gets onLogin
                // first and the real-name query starts right after, using mContext.
                if (userInfo != null) {
                    showLog("  mThirdSdkListener.setLoginNotifier();onSuccess:");
                    String loginChannel = String.valueOf(Extend.getInstance().getChannelType());
                    mThirdSdkListener.onLogin(userInfo.getUID(), userInfo.getToken(),
                            userInfo.getUserName(), loginChannel, "", "quick");
                    getNameVerify(mContext);
                }
            }

            @Override
            public void onFailed(String msg, String trace) {
                showLog("  mThirdSdkListener.setLoginNotifier();onFailed:");
                mThirdSdkListener.onFail(ThirdType.LOGIN, "", "登陆失败msg:" + msg + " trace:" + trace);
            }

            @Override
            public void onCancel() {
                showLog("  mThirdSdkListener.setLoginNotifier();onCancel:");
                // Cancel calls login again with the same context, which registers a new notifier
                // and reopens the login, so cancelling never leaves the login; only success or
                // failure ends the loop.
                login(context);
            }
        });
        User.getInstance().login((Activity) mContext);
    }

    /**
     * 发起渠道注销
     *
     * @param context
     */
    public void logout(Context context) {
        showLog("logout()");
        // Only starts the logout; the result arrives through the logout notifier set in
        // initQkNotifiers, which then restarts login.
        User.getInstance().logout((Activity) context);
    }

    /**
     * 提交游戏角色信息
     */
    public void updateRole(Context context, CzInfo czInfo, String isCreateRole) {
        // onRole fires before the role data is sent, so it signals that submission started, not
        // that the SDK accepted it.
        mThirdSdkListener.onRole();
        showLog("updateRole()");
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(czInfo.getRoleServerId());
        gameRoleInfo.setServerName(czInfo.getRoleServerName());
        gameRoleInfo.setGameRoleName(czInfo.getRoleName());
        gameRoleInfo.setGameRoleID(czInfo.getRoleId());
        // Balance, party, gender, profession and friend list are fixed values here and are not
        // taken from czInfo.
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setVipLevel(czInfo.getRoleVip());
        gameRoleInfo.setGameUserLevel(czInfo.getRoleLevel());
        gameRoleInfo.setPartyName(czInfo.getPartyName());
        gameRoleInfo.setRoleCreateTime(CZTimeUtils.getTenTime());
        gameRoleInfo.setPartyId("1");
        gameRoleInfo.setGameRoleGender("男");
        // A null role power is sent as "1".
        gameRoleInfo.setGameRolePower(czInfo.getRolePower() == null ? "1" : czInfo.getRolePower());
        gameRoleInfo.setPartyRoleId("1");
        gameRoleInfo.setPartyRoleName("无");
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("无");
        gameRoleInfo.setFriendlist("无");
        // Only the exact string "1" marks the call as role creation; null or any other value is
        // sent as a role update.
        User.getInstance().setGameRoleInfo((Activity) context, gameRoleInfo, "1".equals(isCreateRole));
    }

    /**
     * 发起第三平台支付
     *
     * @param context
     * @param czInfo
     */
    public void toPay(Context context, final CzInfo czInfo) {
        showLog("toPay()");
        // The pay notifier is replaced on every call. Success and failure reach the listener;
        // cancel is ignored.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String msg, String oid, String channel) {
                Log.i("test", "pay success....");
                mThirdSdkListener.onPay();
            }

            @Override
            public void onFailed(String msg, String oid, String channel) {
                Log.i("test", "pay onFailed....");
                mThirdSdkListener.onFail(ThirdType.PAY, "", "支付失败msg:" + msg + " oid:" + oid);
            }

            @Override
            public void onCancel(String oid) {
            }
        });
        // The role info sent with an order has fewer fields than updateRole sends, and its create
        // time is the current local time as 14 digits in yyyyMMddHHmmss form rather than the
        // CZTimeUtils value.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(czInfo.getRoleServerId());
        gameRoleInfo.setServerName(czInfo.getRoleServerName());
        gameRoleInfo.setGameRoleName(czInfo.getRoleName());
        gameRoleInfo.setGameRoleID(czInfo.getRoleId());
        gameRoleInfo.setGameUserLevel(czInfo.getRoleLevel());
        gameRoleInfo.setVipLevel(czInfo.getRoleVip());
        gameRoleInfo.setGameBalance("0");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        gameRoleInfo.setRoleCreateTime(df.format(new Date()));
        gameRoleInfo.setPartyName(czInfo.getPartyName());

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(czInfo.getSdkOrder());
        orderInfo.setGoodsName(czInfo.getProductName());
        orderInfo.setCount(1);
        // getMoney must be a decimal string such as "6.00", which parses to 6.0; a null or
        // non-numeric value throws before Payment.pay is reached, so no order is placed and no
        // listener method is called.
        orderInfo.setAmount(Double.parseDouble(czInfo.getMoney()));

        orderInfo.setGoodsID(czInfo.getProductId());
        orderInfo.setGoodsDesc(czInfo.getProductDes());
        orderInfo.setExtrasParams(czInfo.getExt());
        Log.i("test", czInfo.getpCallBack());
       orderInfo.setCallbackUrl(czInfo.getpCallBack());
        // The result arrives later through the pay notifier set at the top of this method, not as
        // a return value.
        Payment.getInstance().pay((Activity) context, orderInfo, gameRoleInfo);
    }

    /**
     * 获取玩家是否实名制的方法
     * 在渠道返回了用户信息之后，在对于支持实名认证的sdk调用方法进行检测
     */
    public void getNameVerify(Context context) {
        // Stores the context as mContext and runs the query on the UI thread; if the channel does
        // not support the query, or the query fails, onVerify is never called.
        showLog("getNameVerify()");
        mContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 105: 实名认证查询功能
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack((Activity) context, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... args) {
                            if (args != null && args.length > 0) {
                                // The first argument is cast to JSONObject, and optInt returns 0
                                // for a missing key, so a reply without "age" reaches the listener
                                // as age 0.
                                JSONObject json = (JSONObject) args[0];
                                mThirdSdkListener.onVerify(json.optInt("verify_status"), json.optInt("age"), json.optInt("sex"));
                            }
                        }

                        @Override
                        public void onFailed(Object... args) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 退出Sdk
     *
     * @param context
     */
    public void exit(Context context) {
        showLog("exit()" + context);
        // The exit notifier is set before either branch so that an exit through the channel's own
        // dialog reports through it.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                mThirdSdkListener.onExit();
            }

            @Override
            public void onFailed(String msg, String trace) {
                mThirdSdkListener.onFail(ThirdType.EXIT, "", "meg" + msg + "  trace:" + trace);
            }
        });
        // When the channel shows its own exit dialog the SDK handles the exit; otherwise the app's
        // own DialogExit is shown instead.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit((Activity) context);
        } else {
            new DialogExit(context, true, null).show();
        }
    }

    /**
     * 如果是放在fragment则需要在activty添加生命周期，执行对应sdk的方法，在使用的时候注意
     * 为保证生命周期完整,方法必须在baseActivity的onStart()方法中调用
     */
    public void onStart() {
        showLog("onStart()");
        // Each lifecycle forwarder returns without calling the SDK until mContext is set, and it
        // forwards to whichever Activity was stored last.
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onStart((Activity) mContext);
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onReStart()方法中调用
     */
    public void onRestart() {
        showLog("onRestart()");
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onRestart((Activity) mContext);
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onPause()方法中调用
     */
    public void onPause() {
        showLog("onPause()");
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onPause((Activity) mContext);
    }

    /**
     * Forwards the host's onResume to the SDK; like the other forwarders, it does nothing while
     * mContext is null.
     */
    public void onResume() {
        showLog("onResume()");
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onResume((Activity) mContext);
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onStop()方法中调用
     */
    public void onStop() {
        showLog("onStop()");
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onStop((Activity) mContext);
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onDestroy()方法中调用
     */
    public void onDestroy() {
        showLog("onDestroy()");
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onDestroy((Activity) mContext);
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onNewIntent(Intent intent)方法中调用
     */
    public void onNewIntent(Intent intent) {
        showLog("onNewIntent()");
        if (mContext == null) {
            return;
        }
        // Only the intent is passed; mContext is checked but not handed to the SDK here.
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onActivityResult()方法中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        showLog("onActivityResult()");
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onActivityResult((Activity) mContext, requestCode, resultCode, data);
    }

    /**
     * Handles the answer to the request made with code 1 in initSdk's catch; only the first
     * result, READ_PHONE_STATE, is checked, so the second permission's result does not change the
     * branch.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        showLog("onRequestPermissionsResult()");
        // Only an answer to the permission request (code 1) with its results is handled.
        if (mContext == null || requestCode != 1 || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On a grant the whole initSdk sequence runs again, including the SDK's onCreate and
            // the key reading, and login starts right after without waiting for onInit.
            initSdk(mContext);
            login(mContext);
        } else {
            // When permission is denied, the SDK is still initialised with the keys read earlier,
            // its notifiers registered first, but no login is started here.
            initQkNotifiers();
            Sdk.getInstance().init((Activity) mContext, productCode, productKey);
        }
    }

    /**
     * 为保证生命周期完整,方法必须在baseActivity的onConfigurationChanged(Configuration newConfig)方法中调用
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the new configuration is not passed to the SDK.
        showLog("onConfigurationChanged()");
    }
}
