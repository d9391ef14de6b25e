package com.quicksdk;

import android.app.Activity;

/**
 * Stand-in for the channel SDK's extensions (Extend): a fixed channel type and no extra functions,
 * so a function call answers its callback's onFailed.
 */
public class Extend {
    /** The channel type this stand-in reports. */
    private static final int CHANNEL_TYPE = 1;
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        QuickSDK.log("getChannelType " + CHANNEL_TYPE);
        return CHANNEL_TYPE;
    }

    public boolean isFunctionSupported(int functionType) {
        QuickSDK.log("isFunctionSupported " + functionType + " false");
        return false;
    }

    public void callFunctionWithParamsCallBack(Activity activity, final int functionType, final BaseCallBack callBack) {
        QuickSDK.log("callFunctionWithParamsCallBack " + functionType);
        QuickSDK.answer("function " + functionType + " not supported", callBack, new Runnable() {
            @Override
            public void run() {
                callBack.onFailed("function " + functionType + " not supported");
            }
        });
    }
}
