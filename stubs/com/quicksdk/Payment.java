package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel SDK's billing (Payment): no money moves on this machine, so every order
 * answers unpaid (PayNotifier.onFailed) unless a test's own call set paid (setPaidForTest).
 */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private static boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For tests only: makes the following orders answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Answers at once with no payment screen and ignores activity, whereas the channel SDK shows
     * its own payment UI; the stub never reaches PayNotifier.onCancel.
     */
    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        QuickSDK.log("pay order " + orderInfo.getCpOrderID() + " goods " + orderInfo.getGoodsID()
                + " amount " + orderInfo.getAmount() + " role " + roleInfo.getGameRoleID()
                + " callback " + orderInfo.getCallbackUrl());
        final boolean isPaid = paid;
        final String channel = String.valueOf(Extend.getInstance().getChannelType());
        final QuickSDK sdk = QuickSDK.getInstance();
        QuickSDK.answer("pay " + orderInfo.getCpOrderID() + (isPaid ? " paid" : " unpaid"), sdk.payNotifier,
                new Runnable() {
                    @Override
                    public void run() {
                        if (isPaid) {
                            sdk.payNotifier.onSuccess("paid", orderInfo.getCpOrderID(), channel);
                        } else {
                            sdk.payNotifier.onFailed("unpaid", orderInfo.getCpOrderID(), channel);
                        }
                    }
                });
    }
}
