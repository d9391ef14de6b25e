/*
 * A base Dialog that keeps the creating Context, applies MultiLanguageUtil's language and lets
 * touches outside cancel it. It also offers a full-width layout. getActivity and dismiss cast the
 * Context to Activity, so subclasses must be built with an Activity. dismiss does nothing once
 * that Activity is destroyed or finishing.
 */
package com.velleto.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velleto.utils.DensityUtils;
import com.velleto.utils.MultiLanguageUtil;

/**
 * Dialog基类，一些公用方法
 *
 */
public class DialogBase extends Dialog {
    Context mContext;

    public DialogBase(Context context) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(true);
        // Only this constructor applies the full-screen layout at once; the themed one leaves it
        // to subclasses.
        setFullScreen();
        MultiLanguageUtil.setLanguage(context);
    }


    public DialogBase(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setCanceledOnTouchOutside(true);
        MultiLanguageUtil.setLanguage(context);
    }

    public Activity getActivity() {
        return (Activity) mContext;
    }


    /**
     * 关闭Dialog的重写方法：
     * --- Activity 已销毁或正在结束时不执行关闭。
     */
    @Override
    public void dismiss() {
        Activity activity = (Activity) mContext;
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    public void setFullScreen() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//Gravity.BOTTOM 让dialog在最下方
        WindowManager.LayoutParams wl = window.getAttributes();
        // wl is the window's own attributes object read after setGravity, so this CENTER replaces
        // the BOTTOM that was just set.
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        //去除padding
        View view = window.getDecorView();
        view.setPadding(DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0), DensityUtils.dip2px(mContext, 0));

        // In portrait the height wraps the content; in landscape the dialog fills the screen
        // height.
        if (DensityUtils.isScreenOriatationPortrait(mContext)) {
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(wl);
    }
}
