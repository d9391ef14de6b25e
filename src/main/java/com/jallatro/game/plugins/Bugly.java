/*
 * Starts crash reporting when init receives the Application, using the app id from BuildConfig
 * with debug mode off.
 */
package com.jallatro.game.plugins;

import android.app.Application;

import com.ralronex.game.yxw.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash reporting, started with the application.
 */
public class Bugly extends Plugin {

    @Override
    public void init(Application application) {
        CrashReport.initCrashReport(application, BuildConfig.BUGLY_APPID, false);
    }
}
