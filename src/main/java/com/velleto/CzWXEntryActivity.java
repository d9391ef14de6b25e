/*
 * Hands the Intent that started this activity, or one re-delivered while it is on top, to
 * CzManager.onNewIntent. It then finishes at once, so no UI is ever shown.
 */
package com.velleto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信回调入口：把收到的 Intent 交给 SDK 后关闭
 */
public class CzWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CzManager.onNewIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CzManager.onNewIntent(intent);
        finish();
    }
}
