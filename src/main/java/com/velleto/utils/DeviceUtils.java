/*
 * Gathers device identifiers: a MAC address from the network interfaces, an MD5 of ANDROID_ID, the
 * IMEI when the phone-state permission is granted, and the model name.
 */
package com.velleto.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.velleto.tools.Md5;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备标识。
 */
public class DeviceUtils {

    /** 第一块非回环网卡的 MAC 地址，没有时为 null */
    public static String getLocalMacAddressFromIp() {
        try {
            // Interfaces are walked in system order, and the first non-loopback one with a
            // hardware address wins. Any exception is printed and gives null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Bytes are joined as two-digit lowercase hex with colons, so 0x0A, 0xFF
                    // becomes "0a:ff".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 由 ANDROID_ID 得出的稳定设备号 */
    public static String getDeviceId(Context context) {
        // String.valueOf turns a null ANDROID_ID into the text "null", so MD5 always receives a
        // non-null string.
        return Md5.MD5(String.valueOf(getAndroidId(context)));
    }

    /** 本包不带 OAID 提供方 */
    public static String getOAID(Context context) {
        return "";
    }

    public static String getIMEI(Context context) {
        // Without READ_PHONE_STATE, getImei is never called and an empty string is returned
        // instead.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getImei();
    }

    public static String getDrivceName() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
