package com.velleto;

import android.app.Application;

/**
 * CzSDK 的 Application，游戏的 Application 继承它并保留 onCreate
 */
public class CzApplication extends Application {
}
