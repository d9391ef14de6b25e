/*
 * Abstract hook through which activity teardown and activity results reach a third-party login.
 * Callers must null-check getmLoginListener.
 */
package com.velleto.Listener;

import android.content.Intent;

/**
 * 第三方登录的生命周期监听；未设置时为 null。
 */
public abstract class CZOnLoginListener {

    private static CZOnLoginListener mLoginListener;

    public static CZOnLoginListener getmLoginListener() {
        return mLoginListener;
    }

    public abstract void onDestroy();

    public abstract void sendActivityResult(int requestCode, int resultCode, Intent data);
}
