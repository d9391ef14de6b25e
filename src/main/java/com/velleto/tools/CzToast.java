/*
 * Shows a short Toast, wrapping its creation in a Runnable so the same code can run inline or be
 * posted.
 */
package com.velleto.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * SDK的Toast提示，可在任意线程调用（非主线程时转到主线程显示）
 */
public class CzToast {

    public static void show(final Context context, final String message) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Equal loopers mean the caller is on the UI thread. A background caller posts to the main
        // looper, so the toast appears after show has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
