/*
 * Logs in to the SDK server either with a channel's token or with an account and password. Both
 * paths share one callback that saves uid, user name and tokens in StoreUtils and uid and token in
 * CzUser, then tells the LoginLister. isLogin and getAuthorization read token state only from
 * StoreUtils. refreshToken replaces that state, or logs out through CzManager on failure.
 */
package com.velleto.utils.login;

import android.content.Context;
import android.text.TextUtils;

import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;

import org.json.JSONObject;

/**
 * 登录到 CzSDK 服务器，并保存返回的 uid 与 token。
 */
public class LoginUtil {

    public interface LoginLister {
        void onLogin(boolean success, String message);
    }

    private Context mContext;
    private LoginLister lister;

    public LoginUtil(Context context, LoginLister lister) {
        mContext = context;
        this.lister = lister;
    }

    /** 渠道登录后，用渠道的用户信息换取 CzSDK 账号；参数顺序与 ApiRequest.getSDKInfo 一致 */
    public void getSDKInfo(String token, String aToken, String userName, String channelId, String other, String type) {
        ApiRequest.getSDKInfo(token, aToken, userName, channelId, other, type, loginCallBack());
    }

    /** 账号或手机号密码登录 */
    public void toLogin(int type, String user, String password) {
        ApiRequest.sendLoginInfo(user, password, loginCallBack());
    }

    private HttpCallBack loginCallBack() {
        return new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject result) {
                // Saving happens before the listener is told, so code reacting to success already
                // sees the new token.
                saveLogin(mContext, result.optJSONObject("data"));
                lister.onLogin(true, "登录成功");
            }

            @Override
            public void onFailure(String response) {
                lister.onLogin(false, response);
            }
        };
    }

    private static void saveLogin(Context context, JSONObject data) {
        // The uid is written both to preferences and to CzUser. optString gives an empty string
        // for a missing field, so an absent access token is stored as "" and isLogin then returns
        // false.
        StoreUtils.saveUserInfo(context, data.optString("uid"), data.optString("user_name"),
                data.optString("access_token"), data.optString("refresh_token"));
        CzUser.setUid(data.optString("uid"));
        CzUser.setToken(data.optString("access_token"));
    }

    public static boolean isLogin(Context context) {
        // Login state rests only on a non-empty stored access token; null or "" means logged out.
        return !TextUtils.isEmpty(StoreUtils.getAccessToken(context));
    }

    /** 清除本地登录信息；HttpUtil 在子线程调用，不碰界面 */
    public static void logout(Context context) {
        StoreUtils.clearUserInfo(context);
        CzUser.setUid(null);
        CzUser.setToken(null);
    }

    public static String getAuthorization(Context context) {
        String token = StoreUtils.getAccessToken(context);
        // With a stored token "abc" the result is "Bearer abc"; with none it is the empty string.
        return TextUtils.isEmpty(token) ? "" : "Bearer " + token;
    }

    /** 用 refresh token 换新 token，失败则登出 */
    public static void refreshToken(final Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("refresh_token", StoreUtils.getRefreshToken(context));
        HttpUtil.post("api/oauth/token", false, ApiRequest.addTongYongParameter(params), new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject result) {
                saveLogin(context, result.optJSONObject("data"));
            }

            @Override
            public void onFailure(String response) {
                // Every refresh failure goes to CzManager.logout, not to the local logout method.
                CzManager.logout(context);
            }
        });
    }
}
