/*
 * Process-wide store of SDK settings and device facts, kept in static fields. Setters must run
 * before anything reads them, because every getter returns null, or 0 for languageType, until its
 * setter is called. Nothing here validates or synchronizes the values. A later set simply
 * overwrites the earlier one for every reader.
 */
package com.velleto.utils;

/**
 * SDK 运行时配置（manifest 与设备信息），请求参数由此读取。
 */
public class ConfigUtils {

    private static String appId;
    private static String appKey;
    /**
     * LoginUtil.refreshToken sends clientId and clientSecret along with the refresh token, so both
     * must be set before a token refresh.
     */
    private static String clientId;
    private static String clientSecret;
    /**
     * MultiLanguageUtil.setLanguage reads this value. 1, 2 and 3 pick a locale; any other value,
     * including the default 0, follows the system.
     */
    private static int languageType;
    private static String networkState;
    private static String wifiNameAndID;
    private static String packageName;
    private static String promoteId;
    private static String uniqueID;
    private static String uniquIMEI;
    private static String uniquOAID;
    private static String macAdderess;
    private static String serverUrl;
    /**
     * Holds one order id at a time. SqLiteDBUtils.insertData stores whatever value is current, so
     * it must be set for the payment in progress before inserting.
     */
    private static String orderId;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        ConfigUtils.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        ConfigUtils.appKey = appKey;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ConfigUtils.clientId = clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret) {
        ConfigUtils.clientSecret = clientSecret;
    }

    public static int getLanguageType() {
        return languageType;
    }

    public static void setLanguageType(int languageType) {
        ConfigUtils.languageType = languageType;
    }

    public static String getNetworkState() {
        return networkState;
    }

    public static void setNetworkState(String networkState) {
        ConfigUtils.networkState = networkState;
    }

    public static String getWifiNameAndID() {
        return wifiNameAndID;
    }

    public static void setWifiNameAndID(String wifiNameAndID) {
        ConfigUtils.wifiNameAndID = wifiNameAndID;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        ConfigUtils.packageName = packageName;
    }

    public static String getPromoteId() {
        return promoteId;
    }

    public static void setPromoteId(String promoteId) {
        ConfigUtils.promoteId = promoteId;
    }

    public static String getUniqueID() {
        return uniqueID;
    }

    public static void setUniqueID(String uniqueID) {
        ConfigUtils.uniqueID = uniqueID;
    }

    public static String getUniquIMEI() {
        return uniquIMEI;
    }

    public static void setUniquIMEI(String uniquIMEI) {
        ConfigUtils.uniquIMEI = uniquIMEI;
    }

    public static String getUniquOAID() {
        return uniquOAID;
    }

    public static void setUniquOAID(String uniquOAID) {
        ConfigUtils.uniquOAID = uniquOAID;
    }

    public static String getMacAdderess() {
        return macAdderess;
    }

    public static void setMacAdderess(String macAdderess) {
        ConfigUtils.macAdderess = macAdderess;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        ConfigUtils.serverUrl = serverUrl;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        ConfigUtils.orderId = orderId;
    }
}
