/*
 * Holds the logged-in user's uid, token and real-name status in static fields shared by the whole
 * process. LoginUtil fills uid and token after a login or refresh and clears them on logout.
 * setVerifyInfo copies the server's verification reply.
 */
package com.velleto;

import org.json.JSONObject;

/**
 * 当前登录用户：uid、token 与实名信息。
 */
public class CzUser {

    private static String uid;
    private static String token;
    private static int verify_status;
    private static int age;
    private static int sex;

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        CzUser.uid = uid;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        CzUser.token = token;
    }

    public static int getVerify_status() {
        return verify_status;
    }

    public static void setVerify_status(int verify_status) {
        CzUser.verify_status = verify_status;
    }

    public static int getAge() {
        return age;
    }

    public static void setAge(int age) {
        CzUser.age = age;
    }

    /** 1 男，2 女，其它未知 */
    public static String getSex() {
        // Codes 1 and 2 map to the two labels. Code 0, which is the default before any
        // setVerifyInfo, and any other code give an empty string.
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    public static void setSex(int sex) {
        CzUser.sex = sex;
    }

    /** 保存服务器返回的实名信息（verify_status、age、sex） */
    public static void setVerifyInfo(JSONObject data) {
        // optInt returns 0 for a missing key, so an absent field resets the stored value to 0
        // instead of keeping the old one.
        setVerify_status(data.optInt("verify_status"));
        setAge(data.optInt("age"));
        setSex(data.optInt("sex"));
    }
}
