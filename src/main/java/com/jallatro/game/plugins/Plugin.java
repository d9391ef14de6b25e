/*
 * Subclasses override only the hooks they need, since each defaults to an empty body. The two init
 * overloads let a plugin start from the Application or from an Activity, and execute reaches
 * methods by name at run time.
 */
package com.jallatro.game.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Base of the plugins that PluginManager loads. The lifecycle calls do nothing unless a plugin
 * overrides them; execute calls a plugin's public method by name.
 */
public abstract class Plugin {

    public void init(Activity activity) {}

    public void init(Application application) {}

    public void onCreate() {}

    public void onDestroy() {}

    public void onPause() {}

    public void onResume() {}

    public void onStop() {}

    public void onStart() {}

    public void onNewIntent(Intent intent) {}

    public void onRestart() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Calls this plugin's public method named methodName that takes args.size() arguments, with
     * the args in order. A failure is printed.
     */
    public void execute(String methodName, Vector args) {
        try {
            // The first public method, inherited ones included, with the right name and count wins
            // whatever its types; args go in unconverted, so a mismatched type makes invoke throw.
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.size()) {
                    method.invoke(this, args.toArray());
                    return;
                }
            }
            // Thrown so that the catch below prints a missing method like any other failure.
            throw new NoSuchMethodException(getClass().getName() + "." + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
