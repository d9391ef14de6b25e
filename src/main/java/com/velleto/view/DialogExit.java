/*
 * Exit confirmation dialog. It resolves its layout and views by name in onCreate and shows an
 * optional message. On confirm it passes the isExit flag to LoadUtils.recordExitGame; cancel only
 * closes the dialog.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;

/**
 * ----------------> 退出游戏确认框，message 为 null 时显示布局中的默认文字
 */
public class DialogExit extends DialogBase implements View.OnClickListener {

    private MResource mResource;
    private boolean mIsExit;
    private String mMessage;

    public DialogExit(Context context, boolean isExit) {
        this(context, isExit, null);
    }

    public DialogExit(Context context, boolean isExit, String message) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        mIsExit = isExit;
        // The message is kept until onCreate, because the text view exists only after
        // setContentView.
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_exit"));
        setFullScreen();
        if (mMessage != null) {
            ((TextView) findViewById(mResource.getResId("tv_message"))).setText(mMessage);
        }
        findViewById(mResource.getResId("btn_confirm")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 先关闭弹框，再上报退出（退出时会结束 Activity）
        dismiss();
        // Any other clicked view, which here can only be the cancel button, just closes the
        // dialog.
        if (v.getId() == mResource.getResId("btn_confirm")) {
            LoadUtils.recordExitGame(mIsExit);
        }
    }
}
