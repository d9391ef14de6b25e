/*
 * Callback set the game implements to receive SDK outcomes; onInit and onLogin also carry a
 * message text.
 */
package com.velleto.Listener;

/**
 * 游戏接收 CzSDK 结果的回调，code 0 成功，1 失败。
 */
public interface CzListener {
    void onInit(int code, String message);

    void onLogin(int code, String message);

    void onLogout(int code);

    void onPay(int code);

    void onExit(int code);

    void onRole(int code);

    void onRealNameVerify(int code);
}
