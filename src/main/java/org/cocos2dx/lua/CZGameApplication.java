/*
 * Application subclass that only runs CzApplication's startup.
 */
package org.cocos2dx.lua;

import com.velleto.CzApplication;

public class CZGameApplication extends CzApplication {

    public void onCreate() {
        super.onCreate();

    }
}
