/*
 * Connects Lua to one channel SDK wrapper. getInstance builds the wrapper class named in
 * BuildConfig by reflection and hands it AppActivity.mInstance, and the Lua-facing methods forward
 * to that wrapper. The wrapper's results come back through the package-private onXxxResult
 * methods, which pick the stored handler id and send the result as a JSON string through the Lua
 * bridge. The remaining helpers copy text and open another app, save a downloaded image to the
 * gallery, and open the store page.
 */
package com.jallatro.game;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.ralronex.game.yxw.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK wrapper named by BuildConfig.SDK_WRAPPER_NAME and the Lua handlers that its
 * results are reported to. A handler of 0 means none has been set, and nothing is reported.
 */
public class SDKManager {

    private static final String TAG = "SDKManager";
    private static SDKManager mInstance;

    private SDKWrapper mWrapper;
    /**
     * Handler ids stay set until the next call that sets them, so a later result reaches the
     * latest handler.
     */
    private int mInitHandler = 0;
    private int mLoginHandler = 0;
    private int mLogoutHandler = 0;
    private int mSwitchAccountHandler = 0;
    /** Set by switchAccount, so the next login result goes to the switch-account handler. */
    private boolean mSwitching = false;

    public static SDKManager getInstance() {
        if (mInstance == null) {
            // Kept before onCreate, since the wrapper may report while it is being created.
            mInstance = new SDKManager();
            try {
                // The wrapper class needs a no-argument constructor, which may be private; a
                // failure here is only printed.
                Constructor<?> constructor = Class.forName(BuildConfig.SDK_WRAPPER_NAME).getDeclaredConstructor();
                constructor.setAccessible(true);
                mInstance.mWrapper = (SDKWrapper) constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The wrapper receives the activity that exists at first use and is never given
            // another.
            mInstance.mWrapper.onCreate(AppActivity.mInstance);
        }
        return mInstance;
    }

    public SDKWrapper getWrapper() {
        return mWrapper;
    }

    public String getChannelName() {
        return mWrapper.getChannelName();
    }

    public void initSDK(int handler) {
        // Stored before init because the wrapper may report its result during the init call.
        mInitHandler = handler;
        mWrapper.init();
    }

    public void login(int handler, int type) {
        Log.d(TAG, "login type:" + type);
        mLoginHandler = handler;
        // A plain login clears a switch that is still pending, so its result goes to the login
        // handler.
        mSwitching = false;
        mWrapper.login();
    }

    public void logout() {
        mWrapper.logout();
    }

    public void switchAccount(int handler) {
        mSwitchAccountHandler = handler;
        mSwitching = true;
        // The default switchAccount is logout then login, so the logout handler hears the logout
        // and this handler hears the login.
        mWrapper.switchAccount();
    }

    public void pay(String info, String order, int handler) {
        mWrapper.pay(info, order);
    }

    public void setSwitchAccountHandler(int handler) {
        mSwitchAccountHandler = handler;
    }

    public void setLogoutHandler(int handler) {
        mLogoutHandler = handler;
    }

    public void setGameRoleInfo(String info) {
        mWrapper.setGameRoleInfo(info);
    }

    public void exit(int handler) {
        mWrapper.exit();
    }

    public void bindFB(int handler) {
        mWrapper.bindFB(handler);
    }

    public void showUserCenter() {
        mWrapper.showUserCenter();
    }

    public void showCustomerService() {
        mWrapper.showCustomerService();
    }

    public void authName(int handler, int age) {
        mWrapper.authName(handler, age);
    }

    void onInitResult(String result, String msg, String trace) {
        callLua(mInitHandler, "result", result, "message", msg, "trace", trace);
    }

    void onLoginResult(String result, String token, String msg, String data) {
        // After switchAccount(7), the login result goes to 7 and the flag resets, so the result of
        // a later login(3) goes to 3.
        int handler = mSwitching ? mSwitchAccountHandler : mLoginHandler;
        mSwitching = false;
        callLua(handler, "result", result, "token", token, "message", msg, "data", data);
    }

    void onLogoutResult(String result, String msg, String trace) {
        callLua(mLogoutHandler, "result", result, "message", msg, "trace", trace);
    }

    /** Sends the key/value pairs to the handler as one JSON object. */
    private static void callLua(int handler, String... keyValues) {
        // 0 is the unset handler, so nothing is sent.
        if (handler == 0) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // Pairs are read as key then value, and a null value leaves its key out, so
            // onInitResult("0", "ok", null) sends {"result":"0","message":"ok"}.
            for (int i = 0; i < keyValues.length; i += 2) {
                obj.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, obj.toString());
    }

    public void gotoWeChat(String text) {
        gotoApp("com.tencent.mm", "未安装微信", text);
    }

    public void gotoQQ(String text) {
        gotoApp("com.tencent.mobileqq", "未安装QQ", text);
    }

    /** Puts the text on the clipboard, then opens the app, or toasts when it isn't installed. */
    private void gotoApp(final String packageName, final String notInstalled, String text) {
        final AppActivity activity = AppActivity.mInstance;
        // The copy happens on the calling thread, and the launch waits for the UI thread.
        PlatformHandler.copyToClipboard(text);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No launch intent means the app is absent or has no launcher activity, and the
                // message is toasted instead.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, notInstalled, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Downloads the image on a background thread and adds it to the pictures. */
    public void saveToImg(final String url) {
        final AppActivity activity = AppActivity.mInstance;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread because the network read blocks; the whole body is
                    // held in memory before it is stored.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, len);
                    }
                    in.close();
                    ContentValues values = new ContentValues();
                    // The current milliseconds make each display name distinct, and the MIME type
                    // comes from the response's Content-Type.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, conn.getContentType());
                    conn.disconnect();
                    Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    OutputStream out = activity.getContentResolver().openOutputStream(uri);
                    out.write(bytes.toByteArray());
                    out.close();
                    Log.d(TAG, "saveToImg: " + uri);
                } catch (Exception e) {
                    // Any failure, network or storage, is only printed, and nothing is reported to
                    // Lua.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void evaluation1() {
        AppActivity activity = AppActivity.mInstance;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
