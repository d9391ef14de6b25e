package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service's client. initCrashReport records the app id and
 * installs nothing that uploads.
 */
public class CrashReport {

    private static String sAppId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
        Log.i("CrashReport", "initCrashReport appId:" + appId + " debug:" + isDebug);
    }

    public static String getAppID() {
        return sAppId;
    }
}
