/*
 * Base class for reply handlers passed to HttpUtil.post. It can show a progress dialog when
 * created, turns the raw reply into a JSONObject and routes it to onSuccess or onFailure, and
 * always closes the dialog afterwards. HttpUtil calls onResponse for HTTP 200 replies and calls
 * onFailure directly for network errors, both on the UI thread. HttpUtil also counts its retries
 * in retryCount.
 */
package com.velleto.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.velleto.CzManager;
import com.velleto.tools.CZProgressDialog;
import com.velleto.tools.CzToast;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

public abstract class HttpCallBack {
    private Context mContext;
    /**
     * The server's error text is toasted only while this is "2", which is the default. Any other
     * value passed to the second constructor turns the toast off.
     */
    private String showErro = "2";
    private boolean showdialog;
    private CZProgressDialog progressDialog;
    private boolean isLogin;
    // HttpUtil 网络异常后已重试的次数
    int retryCount;

    /**
     * The dialog is shown as soon as the callback is built. A null context skips the dialog even
     * when showDialog is true.
     */
    public HttpCallBack(Context context, boolean showDialog) {
        this.mContext = context;
        showErro = "2";
        showdialog = showDialog;
        if (showDialog && context != null) {
            progressDialog = new CZProgressDialog(context, null);
            progressDialog.showDialog();
        }
    }

    public HttpCallBack(Context context, boolean showDialog, String showErro) {
        this.mContext = context;
        this.showErro = showErro;
        showdialog = showDialog;
        if (showDialog && context != null) {
            progressDialog = new CZProgressDialog(context, null);
            progressDialog.showDialog();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissDialog();
            } catch (Exception e) {

            }
        }
    }

    public void onResponse(String response) {
        try {
            // This plain substring test runs before parsing, so any reply containing success
            // anywhere triggers SqLiteDBUtils.deleteData.
            if (response.contains("success"))
                SqLiteDBUtils.deleteData();
            JSONObject object = new JSONObject(response);
            // getString also converts numbers, so {"code":1} and {"code":"1"} both give "1". A
            // reply without code counts as "0" and goes to onFailure.
            String code = object.has("code") ? object.getString("code") : "0";
            if (object.has("error")) {
                String erro = object.getString("error");
                if ("2".equals(showErro))
                    CzToast.show(mContext, erro);
            }
            if (code.equals("1")) {
                onSuccess(object);
            } else {

                // 1002 时刷新 token，没有 refresh token 则登出
                switch (code) {
                    case "1002":
                        if (TextUtils.isEmpty(StoreUtils.getRefreshToken(mContext))) {
                            CzManager.logout(mContext);
                        } else {
                            LoginUtil.refreshToken(mContext);
                        }
                        break;
                }

                // Code 1002 also reaches this line after the token refresh or logout has been
                // started, so the caller still gets onFailure.
                onFailure(object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 应答不是 JSON 或回调出错时，调用方也要得到失败回调
            onFailure(response);
        } finally {
            dismissDialog();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void onFailure(String response);

    public abstract void onSuccess(JSONObject obj);
}
