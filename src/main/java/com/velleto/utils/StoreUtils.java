/*
 * Persists the logged-in account in a private SharedPreferences file. saveUserInfo writes all four
 * values in one edit, the getters return null for missing keys, and clearUserInfo wipes the whole
 * file.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录用户（SharedPreferences）。
 */
public class StoreUtils {

    private static final String NAME = "cz_user";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(Context context, String uid, String userName, String accessToken, String refreshToken) {
        // apply updates memory at once and writes to disk in the background, so a getter called
        // right afterwards already sees the new values.
        sp(context).edit().putString("uid", uid).putString("user_name", userName)
                .putString("access_token", accessToken).putString("refresh_token", refreshToken).apply();
    }

    public static void clearUserInfo(Context context) {
        // clear removes every key in this file, not only the four written above.
        sp(context).edit().clear().apply();
    }

    /** LoadUtils.recordExitGame 在判空前调用，context 为 null 时返回 null */
    public static String getUid(Context context) {
        return context == null ? null : sp(context).getString("uid", null);
    }

    public static String getDefaultUserName(Context context) {
        return sp(context).getString("user_name", null);
    }

    public static String getAccessToken(Context context) {
        return sp(context).getString("access_token", null);
    }

    public static String getRefreshToken(Context context) {
        return sp(context).getString("refresh_token", null);
    }
}
