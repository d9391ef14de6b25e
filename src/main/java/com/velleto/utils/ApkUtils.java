/*
 * Reads manifest meta-data values and the current process name from system services.
 */
package com.velleto.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * 应用信息：manifest meta-data 与进程名。
 */
public class ApkUtils {

    /** meta-data 的值，没有时为 null */
    public static String getMetaDataFromApp(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData stays null. Values that are not strings are turned
            // into text by String.valueOf, so an integer 100 becomes "100".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks for the running process whose pid matches this one. If the list is null or has no
     * match, it falls back to the package name, which is the default name of an app's main
     * process.
     */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == Process.myPid()) {
                    return p.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
