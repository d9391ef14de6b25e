/*
 * Static entry points keep the game's listener and forward the other calls, lifecycle hooks
 * included, to LoadUtils. The real-name query and dialog are handled here directly. init must run
 * first, because it stores the listener that the query reports to.
 */
package com.velleto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velleto.Listener.CzListener;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.view.DialogRealName;

import org.json.JSONObject;

/**
 * CzSDK 对外入口：保存游戏的回调，其余调用交给 LoadUtils。
 */
public class CzManager {

    /**
     * Null before init, and each init replaces it.
     */
    private static CzListener mListener;

    public static void init(Activity activity, CzListener listener) {
        mListener = listener;
        LoadUtils.init(activity);
    }

    public static CzListener getCallBackListener() {
        return mListener;
    }

    public static void showLoginUI(Context context) {
        LoadUtils.showLogin(context);
    }

    public static void updateRole(Context context, CzInfo info, String status) {
        LoadUtils.updateRole(context, info, status);
    }

    public static void showPayUI(Context context, CzInfo info) {
        LoadUtils.doPay(context, info);
    }

    public static void logout(Context context) {
        LoadUtils.logout(context);
    }

    public static void exit(Context context) {
        LoadUtils.exit(context);
    }

    /** 向服务器查询实名信息，存入 CzUser 后回调 onRealNameVerify */
    public static void getRealNameVerfyInfo(Context context) {
        // The query uses the user name stored as the default.
        ApiRequest.getVerifyInfo(StoreUtils.getDefaultUserName(context), new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject result) {
                // The response's "data" object, or null when it is absent, is stored before the
                // listener hears 0.
                CzUser.setVerifyInfo(result.optJSONObject("data"));
                getCallBackListener().onRealNameVerify(0);
            }

            @Override
            public void onFailure(String response) {
                // Any failure reports 1, so the listener gets 0 for success and 1 for failure.
                getCallBackListener().onRealNameVerify(1);
            }
        });
    }

    public static void showRealNameVerfyUI(Context context) {
        // The dialog is shown directly, not through LoadUtils.
        new DialogRealName(context).show();
    }

    public static void onDestroy() {
        LoadUtils.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoadUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        LoadUtils.onConfigurationChanged(newConfig);
    }

    public static void onNewIntent(Intent intent) {
        LoadUtils.onNewIntent(intent);
    }

    public static void onPause() {
        LoadUtils.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LoadUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        LoadUtils.onRestart();
    }

    public static void onResume() {
        LoadUtils.onResume();
    }

    public static void onStart() {
        LoadUtils.onStart();
    }

    public static void onStop() {
        LoadUtils.onStop();
    }
}
