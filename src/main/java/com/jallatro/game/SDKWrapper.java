/*
 * Subclasses implement the abstract channel calls and may override the rest, which log by default,
 * along with the lifecycle hooks, which do nothing. The result methods pass straight to the
 * SDKManager singleton. mActivity is set only through onCreate, which SDKManager calls right after
 * construction, so it is in place before any permission check.
 */
package com.jallatro.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.lua.AppActivity;

/**
 * Base of the channel SDK wrappers that SDKManager creates. A wrapper drives its SDK and reports
 * init, login and logout results through onInitResult, onLoginResult and onLogoutResult, which
 * SDKManager hands on to the Lua handlers it keeps.
 */
public abstract class SDKWrapper {

    private static final String TAG = "SDKWrapper";
    /**
     * Results that carry any other request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    protected AppActivity mActivity;
    /** "" until the SDK has answered init. */
    protected String mInitResult = "";
    /**
     * The message and trace of the init answer, empty until then, for subclasses to fill.
     */
    protected String mInitMessage = "";
    protected String mInitTrace = "";
    protected String mLastRoleInfo;
    /** 0 until a role has been reported. */
    protected int mLastLevel = 0;

    public abstract void init();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(String infoData, String orderData);

    public abstract void setGameRoleInfo(String gameRoleInfo);

    public abstract void exit();

    public abstract String getChannelName();

    public void switchAccount() {
        // Both calls start back to back; login does not wait for the logout result.
        logout();
        login();
    }

    public void bindFB(int handler) {
        Log.d(TAG, "bindFB:" + handler);
    }

    public void showUserCenter() {
        Log.d(TAG, "showUserCenter");
    }

    public void showCustomerService() {
        Log.d(TAG, "showCustomerService");
    }

    public void authName(int handler, int age) {
        Log.d(TAG, "authName:" + handler + " age:" + age);
    }

    /**
     * True when the permissions are granted. Otherwise they are requested, and a grant replays
     * init() from onRequestPermissionsResult.
     */
    protected boolean checkAndRequestPermission() {
        for (String permission : PERMISSIONS) {
            // At the first missing permission the whole list is requested, granted ones included,
            // and false tells the caller to stop until the result arrives.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    protected void onInitResult(String result, String msg, String trace) {
        SDKManager.getInstance().onInitResult(result, msg, trace);
    }

    protected void onLoginResult(String result, String token, String msg, String data) {
        SDKManager.getInstance().onLoginResult(result, token, msg, data);
    }

    protected void onLogoutResult(String result, String msg, String trace) {
        SDKManager.getInstance().onLogoutResult(result, msg, trace);
    }

    public void onCreate(AppActivity activity) {
        mActivity = activity;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array comes from an interrupted request and is ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // One denial is enough to skip the replay, so init reports nothing until it is called
            // again.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // init reruns from its start.
        init();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False tells the caller that the result was not handled here.
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
