/*
 * Resolves resource ids at run time by name and type within the context's package, without
 * referring to a generated R class.
 */
package com.velleto.utils;

import android.content.Context;

/**
 * 按名字查找本包资源 id。
 */
public class MResource {

    private Context mContext;

    public MResource(Context context) {
        mContext = context;
    }

    private int get(String name, String type) {
        // getIdentifier returns 0 when nothing matches. A misspelt name therefore gives id 0 and
        // fails only later, when the id is used.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public int getResStyle(String name) {
        return get(name, "style");
    }

    public int getLayoutId(String name) {
        return get(name, "layout");
    }

    public int getResId(String name) {
        return get(name, "id");
    }

    public int getResDraw(String name) {
        return get(name, "drawable");
    }

    public int getResStr(String name) {
        return get(name, "string");
    }
}
