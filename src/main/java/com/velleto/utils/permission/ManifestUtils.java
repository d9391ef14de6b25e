/*
 * Checks whether the given Activity already holds the READ_PHONE_STATE permission; only when it
 * does not does it go through PermissionChecker to request it, and otherwise it just logs.
 */
package com.velleto.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class ManifestUtils {

    /**
     * ------------------> 动态获取手机读取权限权限
     */
    public static void checkSelfPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.i("test", "-------> 需要动态获取权限");
            PermissionChecker.getInstance();
            // The request is made against the passed Activity, so callers must hand in a live
            // Activity rather than another Context.
            PermissionChecker.requestReadPhoneState(activity);
        } else {
            Log.i("test", "-------> 不需要动态获取权限");
        }
    }
}
