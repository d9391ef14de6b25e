/*
 * Runs a game SDK layer on top of a third-party SDK. It reads app meta-data into ConfigUtils,
 * builds a ThirdPartySdkUtils bridge, checks phone-state and storage permissions, then starts a
 * server init and a third-party init side by side. All state is static and shared: the last
 * Context passed in, the two init flags and a pending-login flag. Server replies and bridge
 * callbacks go to CzManager's callback listener, with 0 for success and 1 for failure. Call init
 * first: showLogin, logout, updateRole, doPay and exit use the bridge without a null check, while
 * the lifecycle forwarders skip it when it is null.
 */
package com.velleto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velleto.CzInfo;
import com.velleto.CzInitInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.Listener.CZOnLoginListener;
import com.velleto.tools.CzToast;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.login.LoginUtil;
import com.velleto.utils.payutils.PayUtils;
import com.velleto.view.DialogAccountBind;
import com.velleto.view.DialogExit;
import com.velleto.view.DialogRegister;

import org.json.JSONObject;

public class LoadUtils {

    /**
     * Created in initThirdPartSdk. Every lifecycle forwarder below returns early while it is null.
     */
    private static ThirdPartySdkUtils mThirdPartySdkUtils;
    /**
     * isInitSDK is set by the server init reply and isInitThirdPartSDK by the bridge's onInit.
     * isFirstInitThirdSdk starts true, turns false when the third-party init succeeds and turns
     * true again on an INIT failure, and it gates the third-party init in toInit.
     */
    private static boolean isInitSDK,isInitThirdPartSDK,isFirstInitThirdSdk = true;
    /**
     * Pending login request. showLogin sets it while init is unfinished, and so does a LOGIN
     * failure. initFinish replays showLogin when it is set.
     */
    private static boolean isCallLogin;
    /**
     * Last Context handed to any entry point. It is cast to Activity for permission requests,
     * restart and finish, so those paths need an Activity here.
     */
    private static Context mContext;
    /**
     * Makes the success onInit in initFinish fire at most once.
     */
    private static boolean isInitFinish;

    private static String TAG = LoadUtils.class.getSimpleName();


    /**
     * Order matters. initParams fills ConfigUtils before initSdk reads the device id and channel
     * from it. The bridge must exist before requestForAccess, which may reach toInit and call
     * mThirdPartySdkUtils.initSdk at once.
     */
    public static void init(Context context){
        mContext = context;
        CZLog.i("init…");
        initParams();
        initThirdPartSdk();
        requestForAccess();
    }

    /**
     * Reached straight away when both permissions are already granted, otherwise from
     * onRequestPermissionsResult. It starts only the inits that have not succeeded yet.
     */
    private static void toInit(){
        CZLog.i( "init… toInit() is :"+isInitSDK);
        if (!isInitSDK){
            CZLog.i( "init… toInit() is initSdk:");
            initSdk();
        }

        if (isFirstInitThirdSdk && !isInitThirdPartSDK){
            mThirdPartySdkUtils.initSdk(mContext);
        }

        // When both inits are already done, success is reported here directly, apart from the
        // isInitFinish guard used by initFinish.
        if (isInitSDK && isInitThirdPartSDK){
            CzManager.getCallBackListener().onInit(0,"");
        }
    }

    private static void requestForAccess(){
        try {
            CZLog.i("init… requestForAccess");
            // Both permissions must be granted. If either is missing, both are requested with
            // request code 1 and the flow resumes in onRequestPermissionsResult.
            if(ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                CZLog.i("init… toInit()");
                toInit();
            }else{
                CZLog.i("init… requestPermissions");
                ActivityCompat.requestPermissions((Activity)mContext,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        } catch (Exception e) {
            // Any exception during the check also ends in the permission request, which again
            // needs mContext to be an Activity.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private static void initSdk(){
        CZLog.i( "init… toInit() on initSdk()");
        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id",ConfigUtils.getUniqueID());
        params.addBodyParameter("channel",ConfigUtils.getPromoteId());
        // Sends the device id and channel plus the parameters added by
        // ApiRequest.addTongYongParameter. On failure isInitSDK stays false, so a later toInit
        // sends the request again.
        HttpUtil.post("api/home/init",false, ApiRequest.addTongYongParameter(params), new HttpCallBack(mContext,false) {
            @Override
            public void onSuccess(JSONObject result) {
                isInitSDK = true;
                initFinish();
            }

            @Override
            public void onFailure(String strMsg) {
                CzManager.getCallBackListener().onInit(1,strMsg);
            }
        });
    }

    private static void initThirdPartSdk() {
        // The listener turns each third-party event into a listener callback and keeps the init
        // and login flags in step with it.
        CZLog.i("init… mThirdPartySdkUtils");
        //第三方SDK登陆回调
        mThirdPartySdkUtils = new ThirdPartySdkUtils(mContext, new ThirdPartySdkUtils.ThirdSdkListener() {
            // Clearing isFirstInitThirdSdk stops toInit from starting the third-party init a
            // second time.
            @Override
            public void onInit() {
                isInitThirdPartSDK = true;
                isFirstInitThirdSdk = false;
                initFinish();
            }

            // Hands the third-party credentials to LoginUtil.getSDKInfo. Its boolean result
            // becomes onLogin 0 or 1.
            @Override
            public void onLogin(String uid, String token, String userName, String channel, String extra, String loginType) {
                CZLog.i("onlogin...");
                new LoginUtil(mContext, new LoginUtil.LoginLister() {
                    @Override
                    public void onLogin(boolean success, String msg) {
                        CzManager.getCallBackListener().onLogin(success ? 0 : 1,msg);
                    }
                }).getSDKInfo(uid,token,userName,channel,extra,loginType);
            }

            @Override
            public void onPay() {

                CzManager.getCallBackListener().onPay(0);
            }

            // Reports the logout and records it without exiting. It then relaunches the app's
            // launch intent with CLEAR_TOP and a REBOOT extra, and ends the process through
            // System.exit(0).
            @Override
            public void onLogout() {
                CzManager.getCallBackListener().onLogout(0);
                recordExitGame(false);
                Intent i = ((Activity)mContext).getBaseContext().getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("REBOOT","reboot");
                mContext.startActivity(i);
                System.exit(0);
                ((Activity)mContext).finish();
            }

            @Override
            public void onRole() {

                CzManager.getCallBackListener().onRole(0);
            }

            @Override
            public void onVerify(int verifyStatus,int age, int sex) {

                // A status of 2 opens the underage() dialog and stores nothing. Any other status
                // is saved on CzUser with age and sex and reported as success.
                if (verifyStatus == 2){
                    underage();
                }else{
                    CzUser.setVerify_status(verifyStatus);
                    CzUser.setAge(age);
                    CzUser.setSex(sex);
                    CzManager.getCallBackListener().onRealNameVerify(0);
                }

            }

            @Override
            public void onExit() {
                recordExitGame(true);
            }

            @Override
            public void onFail(ThirdPartySdkUtils.ThirdType thirdType,String code,String msg) {
                // An INIT failure sets isFirstInitThirdSdk back to true so the next toInit
                // retries. A LOGIN failure sets isCallLogin so the login is replayed when
                // initFinish next sees both inits done. Every failure is also logged and shown as
                // a toast.
                switch (thirdType){
                    case INIT:isFirstInitThirdSdk = true;CzManager.getCallBackListener().onInit(1,msg);break;
                    case PAY:CzManager.getCallBackListener().onPay(1);break;
                    case EXIT:CzManager.getCallBackListener().onExit(1);break;
                    case ROLE:CzManager.getCallBackListener().onRole(1);break;
                    case LOGIN:CzManager.getCallBackListener().onLogin(1,msg);isCallLogin = true;break;
                    case LOGOUT:CzManager.getCallBackListener().onLogout(1);break;
                    case VERIFY:CzManager.getCallBackListener().onRealNameVerify(1);break;
                }
                Log.e(TAG,"发生错误："+thirdType+ " code:"+code+" msg:"+msg);
                CzToast.show(mContext,"发生错误："+thirdType+ " code:"+code+" msg:"+msg);
            }
        });
    }

    /**
     * Both init paths call this method. Only the one that finishes second gets past the check.
     * Example: the server replies first, isInitSDK is true and the bridge flag is false, so
     * nothing happens. Then the bridge's onInit makes both flags true, onInit(0) fires once and
     * any pending login starts.
     */
    private static void initFinish(){
        if (isInitThirdPartSDK && isInitSDK) {
            //回调成功初始化
            if (!isInitFinish){
                isInitFinish = true;
                CzManager.getCallBackListener().onInit(0, "");
            }
            //判断是否调用登录
            if (isCallLogin){
                showLogin(mContext);
            }
        }
    }

    /**
     * Reads the meta-data keys CZ_APPID, CZ_APPKEY, CZ_CHANNEL and CZ_SERVER_URL. Client id and
     * secret are copied only if CzInitInfo supplies them, since nothing here sets them on info.
     */
    private static void initParams(){
        CZLog.i("initParams…");
        CzInitInfo info = new CzInitInfo();
        info.setAppId(ApkUtils.getMetaDataFromApp(mContext,"CZ_APPID"));
        info.setAppKey(ApkUtils.getMetaDataFromApp(mContext,"CZ_APPKEY"));
        ConfigUtils.setPromoteId(ApkUtils.getMetaDataFromApp(mContext,"CZ_CHANNEL"));
        ConfigUtils.setServerUrl(ApkUtils.getMetaDataFromApp(mContext,"CZ_SERVER_URL"));
        CZLog.i("initParams…"+info.toString());
        if (info.getAppId() != null){
            ConfigUtils.setAppId(info.getAppId());
        }
        if (info.getAppKey() != null){
            ConfigUtils.setAppKey(info.getAppKey());
        }
        if (info.getClientId() != null){
            ConfigUtils.setClientId(info.getClientId());
        }
        if (info.getClientSecret() != null){
            ConfigUtils.setClientSecret(info.getClientSecret());
        }
        // The MAC lookup runs twice, once for the null test and once to store the value.
        if (DeviceUtils.getLocalMacAddressFromIp() != null){
            ConfigUtils.setMacAdderess(DeviceUtils.getLocalMacAddressFromIp());
        }
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ConfigUtils.setLanguageType(info.getLanguageType());
        ConfigUtils.setPackageName(ApkUtils.getAppProcessName(mContext));

        // OAID and IMEI sit inside the try, so a failure there is only printed and the database
        // helpers and language setup still run.
        try {
            ConfigUtils.setUniquOAID(DeviceUtils.getOAID(mContext));
            ConfigUtils.setUniquIMEI(DeviceUtils.getIMEI(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The helper objects are built after ConfigUtils is filled and are not kept.
        new SqLiteDBUtils(mContext);
        new SqAccountUtils(mContext);
        MultiLanguageUtil.setLanguage(mContext);
    }

    public static void showLogin(Context context){

        mContext = context;
        // The request is remembered first, so a call made before the server and the third-party
        // init both finish is replayed by initFinish(); the flag is cleared only when login
        // really starts.
        isCallLogin = true;

        if (!isInitSDK || !isInitThirdPartSDK){
            return;
        }else {
            isCallLogin = false;
        }

        CZLog.i("go login...");
        // The login result comes back through the bridge listener's onLogin or onFail.
        mThirdPartySdkUtils.login(context);
    }

    /**
     * Clears the stored user and records the logout with isExit false, so the process keeps
     * running, before the bridge logs out.
     */
    public static void logout(Context context){
        LoadUtils.mContext = context;

        CZLog.i("load logout…");
        StoreUtils.clearUserInfo(context);
        recordExitGame(false);
        mThirdPartySdkUtils.logout(context);
    }

    public static void updateRole(final Context context, final CzInfo info, String status){

        CZLog.i("load updateRole…");
        // The server role request and the bridge update both start without waiting for each other.
        // The server reply alone decides onRole 0 or 1 here.
        ApiRequest.requestCreateRole(StoreUtils.getUid(context), info, new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject result) {
                CzManager.getCallBackListener().onRole(0);
            }

            @Override
            public void onFailure(String strMsg) {
                CzManager.getCallBackListener().onRole(1);
            }
        });

        mThirdPartySdkUtils.updateRole(context,info,status);
    }

    public static void doPay(final Context context, final CzInfo info){
        CZLog.i("load doPay…");
        // Without a uid, the user sees a toast, login is shown again and no order is created.
        if (TextUtils.isEmpty(CzUser.getUid())){
            CzToast.show(context,"超时，重新登陆游戏");
            showLogin(context);
            return;
        }
        PayUtils.getOrderInfo(context, info, new PayUtils.OrderFormListener() {
            @Override
            public void onSuccess(CzInfo czInfo) {
                // Pays through the bridge with the caller's info once PayUtils has produced the
                // order.
                mThirdPartySdkUtils.toPay(context,info);
            }
        });
    }

    public static void showRegisterUi(Context context){
        CZLog.i("load showRegisterUi…");
        mContext = context;
        new DialogRegister(context).show();
    }

    public static void showDialogPhone(Context context,boolean isBind){

        mContext = context;
        new DialogAccountBind(context,isBind).show();
    }

    private static void underage(){
        new DialogExit(mContext,true).show();
    }

    /**
     * The bridge's onExit callback calls recordExitGame(true), which ends the process.
     */
    public static void exit(Context context){
        CZLog.i("load exit…" + context);
        LoadUtils.mContext = context;
        mThirdPartySdkUtils.exit(context);
    }

    /**
     * Records the exit without killing the process, notifies the login listener if one exists,
     * then the bridge.
     */
    public static void onDestroy(){
        CZLog.i("load onDestroy…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        recordExitGame(false);
        if (CZOnLoginListener.getmLoginListener() != null){
            CZOnLoginListener.getmLoginListener().onDestroy();
        }
        mThirdPartySdkUtils.onDestroy();
    }

    /**
     * 记录用户退出游戏 传uid
     */
    public static void recordExitGame(final boolean isExit){
        // With no uid, exitGame runs at once. Otherwise it runs after the server reply, whether
        // that reply is success or failure, so a network error does not block exit.
        String currUid = StoreUtils.getUid(mContext);
        if (mContext == null || TextUtils.isEmpty(currUid)){
            exitGame(isExit);
            return;
        }
        ApiRequest.roleExitOrLogout(currUid,StoreUtils.getDefaultUserName(mContext),new HttpCallBack(mContext,false) {
            @Override
            public void onSuccess(JSONObject result) {
                exitGame(isExit);
            }

            @Override
            public void onFailure(String strMsg) {
                exitGame(isExit);
            }
        });
    }
    /**
     * Only isExit true acts. It reports onExit(0) when a listener exists, then kills the app's own
     * process.
     */
    private static void exitGame(boolean isExit){
        CZLog.i("load exitGame…");
        if (isExit){
            if (CzManager.getCallBackListener()!=null) CzManager.getCallBackListener().onExit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            ((Activity)mContext).finish();
        }
    }

    /**
     * Forwards to the bridge once it exists, as each lifecycle method below does.
     */
    public static void onNewIntent(Intent intent) {
        CZLog.i("load onNewIntent…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        mThirdPartySdkUtils.onNewIntent(intent);
    }

    public static void onPause(){
        CZLog.i("load onPause…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        mThirdPartySdkUtils.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        CZLog.i("load onRequestPermissionsResult…");
        // Whatever the answer, init goes on with what was granted and nothing is asked again, so
        // init does not wait for a grant.
        toInit();
    }

    public static void onConfigurationChanged(@NonNull Configuration newConfig) {
        CZLog.i("load onConfigurationChanged…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        mThirdPartySdkUtils.onConfigurationChanged(newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CZLog.i("load onActivityResult…");
        // The result goes to the login listener, if set, before the bridge.
        if (mThirdPartySdkUtils == null){
            return;
        }
        if (CZOnLoginListener.getmLoginListener() != null){
            CZOnLoginListener.getmLoginListener().sendActivityResult(requestCode,resultCode,data);
        }
        mThirdPartySdkUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static void onStart() {
        CZLog.i("load onStart…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        mThirdPartySdkUtils.onStart();
    }

    public static void onResume() {
        CZLog.i("load onResume…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        mThirdPartySdkUtils.onResume();
    }

    public static void onRestart() {
        CZLog.i("load onRestart…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        mThirdPartySdkUtils.onRestart();
    }

    public static void onStop() {
        CZLog.i("load onStop…");
        if (mThirdPartySdkUtils == null){
            return;
        }
        // Every stop reports a logout for the stored uid to the server, but with isExit false the
        // process keeps running.
        recordExitGame(false);
        mThirdPartySdkUtils.onStop();
    }
}
