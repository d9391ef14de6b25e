package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's init callback (QuickSDK.setInitNotifier); the stub in
 * com.quicksdk answers through it on the main looper.
 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
