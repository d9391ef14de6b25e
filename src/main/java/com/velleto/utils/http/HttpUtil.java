/*
 * Sends a form-encoded POST for one RequestParams on a new background thread and delivers the
 * result to an HttpCallBack on the UI thread. A request that needs login is dropped, with a
 * logout, when LoginUtil reports no login. Otherwise the path is resolved against the server URL
 * and the signed body is written. An HTTP 200 body goes to onResponse, and any other status goes
 * to onFailure with the network error text. Exceptions lead to delayed retries that reuse the same
 * callback, whose retryCount limits them. The callback's context must be an Activity, because
 * every result is posted through runOnUiThread.
 */
package com.velleto.utils.http;

import android.app.Activity;
import android.os.Handler;

import com.velleto.tools.CzToast;
import com.velleto.utils.CZLog;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.login.LoginUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpUtil {
    // 超时时间

    private static final int TimeoutTime = 8000;
    // 网络异常时的重试次数
    private static final int RetryTimes = 3;

    public static void post(final String urlStr, final boolean isNeedLogin, final RequestParams requestParams,
                            final HttpCallBack httpCallBack) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL postUrl;
                    try {
                        // 需要登录但未登录时直接登出
                        if (isNeedLogin && !LoginUtil.isLogin(httpCallBack.getContext())) {
                            // Only the dialog is closed here; neither onSuccess nor onFailure is
                            // called.
                            httpCallBack.dismissDialog();
                            LoginUtil.logout(httpCallBack.getContext());
                            return;
                        }

                        // 地址不含http时拼接服务器地址
                        if (!urlStr.contains("http")) {
                            // The check is contains, not startsWith, so any string with http
                            // anywhere in it is used unchanged as a full URL.
                            postUrl = new URL(ConfigUtils.getServerUrl()
                                    + urlStr);

                        } else {
                            postUrl = new URL(urlStr);

                        }
                        CZLog.d("发送接口start" + postUrl);
                        conn = (HttpURLConnection) postUrl.openConnection();
                        // 提交模式
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("SdkVersion", "1.0.0");
                        // This header is sent on every request, including those that do not need
                        // login.
                        conn.setRequestProperty("Authorization", LoginUtil.getAuthorization(httpCallBack.getContext()));
                        conn.setDoOutput(true);// 允许输出
                        conn.setDoInput(true);
                        conn.setUseCaches(false);// 不使用Cache
                        conn.setReadTimeout(TimeoutTime);// 设置超时
                        conn.connect();
                        // getUrlStr encodes the fields and adds the sign at this moment, so every
                        // parameter must be added before post is called.
                        String param = requestParams.getUrlStr();
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(conn
                                .getOutputStream(), "UTF-8"));
                        bufferedWriter.write(param);
                        bufferedWriter.close();
                        CZLog.d("发送接口" + postUrl);
                        CZLog.d("查看参数：" + requestParams.getStringParameter().keySet());
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {// 请求成功

                            InputStream inputStream = conn.getInputStream();
                            // Reads in 512 KB chunks until read returns -1. The whole reply is
                            // held in memory before it is passed on.
                            byte[] buffer = new byte[1024 * 512];// 读取缓冲区
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int len = -1;
                            while ((len = inputStream.read(buffer)) > -1) {// 当有数据的时候写到字节输出流
                                byteArrayOutputStream.write(buffer, 0, len); // 写入字节数组输出流
                            }
                            String result = byteArrayOutputStream.toString();
                            CZLog.d("result=============" + result);
                            dataCallback(httpCallBack, result);
                        } else {
                            // A non-200 status is not retried; it fails at once with the same
                            // network error text.
                            dataErrCallback(httpCallBack, networkError(httpCallBack));
                        }
                    } catch (Exception e) {
                        // 网络异常，3秒后提示并重试；重试 RetryTimes 次后仍失败则回调失败
                        if (httpCallBack.retryCount++ >= RetryTimes) {
                            dataErrCallback(httpCallBack, networkError(httpCallBack));
                            return;
                        }
                        ((Activity) httpCallBack.getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                // The Handler is created inside runOnUiThread, so it is tied to
                                // the main looper. After 3000 ms it shows the toast and calls post
                                // again, which starts a new thread with the same httpCallBack and
                                // therefore the same retryCount.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CzToast.show(httpCallBack.getContext(), networkError(httpCallBack));
                                        HttpUtil.post(urlStr, isNeedLogin, requestParams, httpCallBack);
                                    }
                                }, 3000);

                            }
                        });
                    }
                } finally {
                    if (conn != null) {
                        // The connection is closed on every path, including the early return for a
                        // missing login and after a retry has been scheduled.
                        conn.disconnect();
                    }
                }
            }
        }).start();

    }

    private static String networkError(HttpCallBack httpCallBack) {
        // Looks up the string resource named newwork_error through MResource for the callback's
        // context.
        return httpCallBack.getContext().getResources().getString(new MResource(httpCallBack.getContext()).getResStr("newwork_error"));
    }

    private static void dataCallback(final HttpCallBack httpCallBack, final String result) {
        ((Activity) httpCallBack.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // onResponse parses the reply, chooses onSuccess or onFailure, and closes the
                // dialog.
                httpCallBack.onResponse(result);
                CZLog.d("result=============" + result);
            }
        });
    }

    private static void dataErrCallback(final HttpCallBack httpCallBack, final String result) {
        ((Activity) httpCallBack.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // On this path the message is toasted here, the dialog is closed, and then
                // onFailure runs; onResponse is never called.
                CzToast.show(httpCallBack.getContext(), result);
                httpCallBack.dismissDialog();
                httpCallBack.onFailure(result);
            }
        });
    }

}
