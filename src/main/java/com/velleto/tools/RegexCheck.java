/*
 * Checks mobile numbers: exactly 11 digits, a leading 1, and a second digit from 3 to 9.
 */
package com.velleto.tools;

/**
 * 输入格式校验。
 */
public class RegexCheck {

    /** 大陆手机号 */
    public static boolean isPhoneNumber(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }
}
