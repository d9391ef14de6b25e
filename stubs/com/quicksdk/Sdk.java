package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the channel SDK's lifecycle and init (Sdk): init fails without a product code or
 * key and succeeds otherwise; exit answers the exit notifier; the lifecycle calls are logged.
 */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        QuickSDK.log("onCreate " + activity);
    }

    public void init(Activity activity, final String productCode, final String productKey) {
        QuickSDK.log("init productCode=" + productCode);
        final QuickSDK sdk = QuickSDK.getInstance();
        // Only emptiness is checked, whereas the channel SDK also verifies the code and key, so a
        // wrong but non-empty pair still answers success here.
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            QuickSDK.answer("init failed", sdk.initNotifier, new Runnable() {
                @Override
                public void run() {
                    sdk.initNotifier.onFailed("product_code or product_key is empty", "");
                }
            });
            return;
        }
        QuickSDK.answer("init done", sdk.initNotifier, new Runnable() {
            @Override
            public void run() {
                sdk.initNotifier.onSuccess();
            }
        });
    }

    public void onStart(Activity activity) {
        QuickSDK.log("onStart " + activity);
    }

    public void onRestart(Activity activity) {
        QuickSDK.log("onRestart " + activity);
    }

    public void onPause(Activity activity) {
        QuickSDK.log("onPause " + activity);
    }

    public void onResume(Activity activity) {
        QuickSDK.log("onResume " + activity);
    }

    public void onStop(Activity activity) {
        QuickSDK.log("onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        QuickSDK.log("onDestroy " + activity);
    }

    public void onNewIntent(Intent intent) {
        QuickSDK.log("onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuickSDK.log("onActivityResult " + requestCode + " " + resultCode);
    }

    /** The channel's own exit: the user confirms it, so the exit notifier hears success. */
    public void exit(Activity activity) {
        QuickSDK.log("exit " + activity);
        final QuickSDK sdk = QuickSDK.getInstance();
        // No dialog is shown and the answer is always success, whatever isShowExitDialog returns.
        QuickSDK.answer("exit confirmed", sdk.exitNotifier, new Runnable() {
            @Override
            public void run() {
                sdk.exitNotifier.onSuccess();
            }
        });
    }
}
