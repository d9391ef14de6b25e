package com.quicksdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's extensions (Extend): a fixed channel type and one extra function,
 * the real-name query (105). The channel holds no real-name record unless a test's own call set one,
 * so a query answers its callback's onFailed; other functions are not supported.
 */
public class Extend {
    /** The channel type this stand-in reports. */
    private static final int CHANNEL_TYPE = 1;
    private static final int REAL_NAME_QUERY = 105;
    private static final Extend INSTANCE = new Extend();
    private static JSONObject realName;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        QuickSDK.log("getChannelType " + CHANNEL_TYPE);
        return CHANNEL_TYPE;
    }

    /** For tests only: the channel's real-name record the query answers, e.g. {"verify_status":2}. */
    public static void setRealNameForTest(JSONObject record) {
        realName = record;
    }

    public boolean isFunctionSupported(int functionType) {
        QuickSDK.log("isFunctionSupported " + functionType + " " + (functionType == REAL_NAME_QUERY));
        return functionType == REAL_NAME_QUERY;
    }

    public void callFunctionWithParamsCallBack(Activity activity, final int functionType, final BaseCallBack callBack) {
        QuickSDK.log("callFunctionWithParamsCallBack " + functionType);
        final JSONObject record = functionType == REAL_NAME_QUERY ? realName : null;
        QuickSDK.answer("function " + functionType + (record == null ? " no answer" : " " + record), callBack, new Runnable() {
            @Override
            public void run() {
                if (record == null) {
                    callBack.onFailed("function " + functionType + " no answer");
                } else {
                    callBack.onSuccess(record);
                }
            }
        });
    }
}
