package com.quicksdk;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's user service (User): login answers this device's channel user (a
 * uid stable for the device, from ANDROID_ID, and a fresh token each time); logout answers the
 * logout notifier; the role handed in is logged.
 */
public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    /**
     * No login screen appears, and the answer is always success, never onFailed or onCancel.
     */
    public void login(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = androidId == null ? Build.FINGERPRINT : androidId;
        String uid = String.valueOf(device.hashCode() & 0x7fffffff);
        final UserInfo user = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""), "quick_" + uid);
        QuickSDK.log("login " + activity + " -> uid " + uid);
        final QuickSDK sdk = QuickSDK.getInstance();
        QuickSDK.answer("login done uid " + uid, sdk.loginNotifier, new Runnable() {
            @Override
            public void run() {
                sdk.loginNotifier.onSuccess(user);
            }
        });
    }

    public void logout(Activity activity) {
        QuickSDK.log("logout " + activity);
        final QuickSDK sdk = QuickSDK.getInstance();
        QuickSDK.answer("logout done", sdk.logoutNotifier, new Runnable() {
            @Override
            public void run() {
                sdk.logoutNotifier.onSuccess();
            }
        });
    }

    /**
     * Only logs the role, whereas the channel SDK reports it to the channel.
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        QuickSDK.log("setGameRoleInfo role " + roleInfo.getGameRoleID() + " " + roleInfo.getGameRoleName()
                + " level " + roleInfo.getGameUserLevel() + " server " + roleInfo.getServerID()
                + (isCreateRole ? " (created)" : " (updated)"));
    }
}
