/*
 * Splash screen whose stop callback opens the main demo activity and closes itself.
 */
package com.cz.test;

import android.content.Intent;

import com.velleto.CzSplashActivity;

public class SplashActivity extends CzSplashActivity {

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, VelleToMainActivity.class));
        finish();//关闭欢迎界面
    }
}
