/*
 * Applies a locale chosen from ConfigUtils to the context's resources.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 按 ConfigUtils.getLanguageType() 设置界面语言：1 简体，2 繁体，3 英文，其它跟随系统。
 */
public class MultiLanguageUtil {

    public static void setLanguage(Context context) {
        Locale locale;
        switch (ConfigUtils.getLanguageType()) {
            case 1: locale = Locale.SIMPLIFIED_CHINESE; break;
            case 2: locale = Locale.TRADITIONAL_CHINESE; break;
            case 3: locale = Locale.ENGLISH; break;
            default: locale = Locale.getDefault(); break;
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // The Configuration from getConfiguration is changed in place and pushed back with
        // updateConfiguration. Strings loaded afterwards use the new locale; text already on
        // screen does not change.
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
