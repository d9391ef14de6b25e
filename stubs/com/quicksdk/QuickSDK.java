package com.quicksdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the channel SDK's entry (QuickSDK): keeps the notifiers that Sdk, User and Payment
 * of this stub answer through. Answers are posted to the main looper, as a real SDK answers later.
 */
public class QuickSDK {
    static final String TAG = "quicksdk-stub";
    private static final QuickSDK INSTANCE = new QuickSDK();
    private static boolean showExitDialog;

    InitNotifier initNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    LogoutNotifier logoutNotifier;
    LoginNotifier loginNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public void setInitNotifier(InitNotifier notifier) {
        log("setInitNotifier");
        initNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        log("setSwitchAccountNotifier");
        switchAccountNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        log("setLogoutNotifier");
        logoutNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        log("setLoginNotifier");
        loginNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        log("setPayNotifier");
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        log("setExitNotifier");
        exitNotifier = notifier;
    }

    /** Whether the channel shows its own exit dialog (Sdk.exit); false unless a test set it. */
    public boolean isShowExitDialog() {
        log("isShowExitDialog " + showExitDialog);
        return showExitDialog;
    }

    /** For tests only: makes the channel show its own exit dialog, so Sdk.exit answers exit. */
    public static void setShowExitDialogForTest(boolean show) {
        showExitDialog = show;
    }

    static void log(String msg) {
        Log.i(TAG, msg);
    }

    /** Runs an answer later on the main looper; a notifier not set yet drops it with a log line. */
    static void answer(final String what, final Object notifier, final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notifier == null) {
                    log(what + ": no notifier set, answer dropped");
                    return;
                }
                log(what);
                answer.run();
            }
        });
    }
}
