/*
 * Modal loading dialog whose style, layout and text view are resolved by name at construction.
 * showDialog and dismissDialog check isShowing first, so repeated calls do nothing extra.
 */
package com.velleto.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velleto.utils.MResource;

/**
 * 网络请求时的加载框：布局 cz_progress_dialog，message 为 null 时显示布局中的默认文字
 */
public class CZProgressDialog extends Dialog {

    public CZProgressDialog(Context context, String message) {
        // The style id must be passed to super before any instance field exists, so a second
        // MResource is made for the later lookups.
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        MResource resource = new MResource(context);
        setContentView(resource.getLayoutId("cz_progress_dialog"));
        if (message != null) {
            ((TextView) findViewById(resource.getResId("tv_message"))).setText(message);
        }
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
