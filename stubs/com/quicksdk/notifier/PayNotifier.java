package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's payment callback (QuickSDK.setPayNotifier); the stub's Payment
 * answers through it on the main looper.
 */
public interface PayNotifier {
    void onSuccess(String message, String orderId, String channel);

    void onFailed(String message, String orderId, String channel);

    void onCancel(String orderId);
}
