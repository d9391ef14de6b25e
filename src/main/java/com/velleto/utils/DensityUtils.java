/*
 * Converts dp to pixels and reports whether the screen is in portrait.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 尺寸与屏幕方向。
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.0, which becomes 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
