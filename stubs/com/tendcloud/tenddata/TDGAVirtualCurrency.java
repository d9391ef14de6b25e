package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's charge events (TDGAVirtualCurrency): records each charge request and
 * each charge success.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("charge request " + orderId + " item " + iapId + " " + currencyAmount + " "
                + currencyType + " virtual " + virtualCurrencyAmount + " via " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("charge success " + orderId);
    }
}
