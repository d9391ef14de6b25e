/*
 * Requests READ_PHONE_STATE at run time with request code 1. The grant arrives in the activity's
 * onRequestPermissionsResult with that code.
 */
package com.velleto.utils.permission;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * 运行时权限申请。
 */
public class PermissionChecker {

    private static final int REQUEST_READ_PHONE_STATE = 1;
    private static PermissionChecker instance;

    public static PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    public static void requestReadPhoneState(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
    }
}
