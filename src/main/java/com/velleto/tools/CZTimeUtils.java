/*
 * Returns the current Unix time in whole seconds as a decimal string.
 */
package com.velleto.tools;

/**
 * 时间工具。
 */
public class CZTimeUtils {

    /** 当前时间的 10 位秒数 */
    public static String getTenTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
