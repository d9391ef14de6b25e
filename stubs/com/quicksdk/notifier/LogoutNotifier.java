package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's logout callback (QuickSDK.setLogoutNotifier); the stub in
 * com.quicksdk answers through it on the main looper.
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
