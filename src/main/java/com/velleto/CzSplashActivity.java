/*
 * Shows a splash layout that is looked up by name. One second after onCreate it calls the
 * subclass's onSplashStop.
 */
package com.velleto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.velleto.utils.MResource;

/**
 * 闪屏页：显示布局 cz_activity_splash，约 1 秒后调用子类的 onSplashStop()
 */
public abstract class CzSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MResource(this).getLayoutId("cz_activity_splash"));
        // A Handler built with no argument binds to the creating thread's looper, so onSplashStop
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, 1000);
    }

    public abstract void onSplashStop();
}
