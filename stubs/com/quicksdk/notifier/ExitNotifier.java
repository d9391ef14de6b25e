package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's exit callback (QuickSDK.setExitNotifier); the stub in
 * com.quicksdk answers through it on the main looper.
 */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
