package com.velleto.utils.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 自定义WebChromeClient 继承与默认的WebChromeClient
 *
 */
public class MyWebChromeClient extends WebChromeClient {

    private Context context;

    public MyWebChromeClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The WebView is only made visible once progress reaches 100; this client never hides it.
        if (newProgress == 100) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {// 拦截js alert
        // Context is cast to Activity, so this client needs an Activity context. Alerts are not
        // shown while that Activity is finishing: the script's alert is then cancelled.
        if (!((Activity) context).isFinishing()) {
            show(message, url, result, context);
        } else {
            result.cancel();
        }
        // Returning true tells the WebView that this client handles the page dialog, so the script
        // waits for confirm or cancel from show().
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {// 拦截js beforeunload
        show(message, url, result, context);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {// 拦截js confirm
        show(message, url, result, context);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {// 拦截js prompt
        show(message, url, result, context);
        return true;
    }

    /**
     * The page URL becomes the dialog title. The positive button confirms the script's result; the
     * negative one, the back key or a tap outside cancels it.
     */
    private void show(String message, String title, final JsResult result,
                      Context context) {// 弹窗
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.create().show();
    }
}
