/*
 * Main game activity. In onCreate it records itself in a static field, creates the SDK manager,
 * and initialises the plugin manager with both the application and the activity. Each lifecycle
 * step, new intent and activity result is then forwarded to the SDK wrapper and then to the
 * plugins, in that order. Permission results and configuration changes go only to the SDK wrapper.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jallatro.game.PluginManager;
import com.jallatro.game.SDKManager;

/**
 * The game's activity. It creates the SDK wrapper and the plugins, and hands each lifecycle call
 * on to both.
 */
public class AppActivity extends Activity {

    /**
     * Set on every onCreate, so it refers to the most recently created instance.
     */
    public static AppActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // The returned instance is discarded; the call only makes sure getInstance has run before
        // onStart asks for the wrapper.
        SDKManager.getInstance();
        // Both init calls come before onCreate, so the plugins have the application and the
        // activity before their own onCreate runs.
        PluginManager.getInstance().init(getApplication());
        PluginManager.getInstance().init(this);
        PluginManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().getWrapper().onStart();
        PluginManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().getWrapper().onRestart();
        PluginManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().getWrapper().onResume();
        PluginManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().getWrapper().onPause();
        PluginManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().getWrapper().onStop();
        PluginManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // super runs first here, as in every forwarder, so the SDK and the plugins see each event
        // after the activity has handled it.
        super.onDestroy();
        SDKManager.getInstance().getWrapper().onDestroy();
        PluginManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().getWrapper().onNewIntent(intent);
        PluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().getWrapper().onActivityResult(requestCode, resultCode, data);
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.getInstance().getWrapper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().getWrapper().onConfigurationChanged(newConfig);
    }
}
