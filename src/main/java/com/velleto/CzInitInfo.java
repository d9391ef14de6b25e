/*
 * Holds the app id and key given through its setters, while the client id, client secret and
 * language type are fixed return values.
 */
package com.velleto;

/**
 * 初始化参数：AppId、AppKey 来自 manifest，其余为默认值。
 */
public class CzInitInfo {

    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getClientId() {
        return "android";
    }

    public String getClientSecret() {
        return "android_secret";
    }

    /** 1 简体中文 */
    public int getLanguageType() {
        return 1;
    }

    @Override
    public String toString() {
        // The app key and the client secret are left out of this text.
        return "CzInitInfo{appId=" + appId + ", clientId=" + getClientId() + ", languageType=" + getLanguageType() + "}";
    }
}
