/*
 * Builds the request body for each server endpoint and hands it to HttpUtil.post together with the
 * caller's HttpCallBack, which later gets the reply on the UI thread. Every method starts from a
 * new RequestParams, whose constructor already fills the shared app and device fields. It then
 * adds its own keys, and most methods pass the result through addTongYongParameter. The boolean
 * given to post marks endpoints that need a logged-in user; for those, HttpUtil sends nothing and
 * logs out when no login is present. Every method returns at once, and all network work runs on a
 * background thread.
 */
package com.velleto.utils.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velleto.CzInfo;
import com.velleto.utils.CZLog;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;

public class ApiRequest {
    /**
     * Writes czimei and czoaid again with the current ConfigUtils values, turning null into an
     * empty string so both keys are always present. Because addBodyParameter replaces an existing
     * value, this overwrites what the RequestParams constructor stored. Both identifiers are also
     * logged, and the same object is returned so calls can be chained.
     */
    public static RequestParams addTongYongParameter(RequestParams params) {
        params.addBodyParameter("czimei", ConfigUtils.getUniquIMEI() == null ? "" : ConfigUtils.getUniquIMEI());
        params.addBodyParameter("czoaid", ConfigUtils.getUniquOAID() == null ? "" : ConfigUtils.getUniquOAID());
        CZLog.i("设备IMEI： " + ConfigUtils.getUniquIMEI());
        CZLog.i("设备OAID： " + ConfigUtils.getUniquOAID());
        return params;
    }

    /**
     * CzInfo overload used by requestAuthPay. Its result goes straight to HttpUtil.post, which
     * takes a RequestParams, so CzInfo must be a RequestParams subtype.
     */
    public static CzInfo addTongYongParameter(CzInfo info) {
        info.addBodyParameter("czimei", ConfigUtils.getUniquIMEI() == null ? "" : ConfigUtils.getUniquIMEI());
        info.addBodyParameter("czoaid", ConfigUtils.getUniquOAID() == null ? "" : ConfigUtils.getUniquOAID());
        CZLog.i("设备IMEI： " + ConfigUtils.getUniquIMEI());
        CZLog.i("设备OAID： " + ConfigUtils.getUniquOAID());
        return info;
    }

    /**
     * 获取SDK加密key
     *
     * @param httpCallBack
     */
    public static void getSDKParameter(HttpCallBack httpCallBack) {
        // The body holds only the constructor defaults plus the sign. Login is not required, so
        // the login check in HttpUtil is skipped.
        HttpUtil.post("api/home/get-relate-key", false, new RequestParams(), httpCallBack);
    }

    /**
     * 账号注册
     *
     * @param username
     * @param password
     * @param httpCallBack
     */
    public static void requesRegister(String username, String password, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", username);
        params.addBodyParameter("password", password);
        // channel was already set by the constructor from the same getPromoteId call; this put
        // just replaces it with the same value.
        params.addBodyParameter("channel", ConfigUtils.getPromoteId());
        HttpUtil.post("api/user/register", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * Any null argument is dropped from the body, because addBodyParameter ignores null values, so
     * the server sees that key as missing rather than empty.
     */
    public static void getSDKInfo(String token, String aToken, String userName, String channelId, String other, String type, HttpCallBack httpCallBack) {
        CZLog.i("loading........... ");
        RequestParams params = new RequestParams();
        params.addBodyParameter("openid", token);
        params.addBodyParameter("access_token", aToken);
        // Only a mask is logged: an empty or null token logs an empty string, and any other value
        // logs ******, so the real token is never written to the log.
        CZLog.i("access_token " + (TextUtils.isEmpty(aToken) ? "" : "******"));
        params.addBodyParameter("nick_name", userName);
        params.addBodyParameter("channel_id", channelId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("other", other);
        CZLog.i("post api/user/check-auth2-user");
        HttpUtil.post("api/user/check-auth2-user", false,
                addTongYongParameter(params), httpCallBack);
    }

    /**
     * 发送账户密码登录
     *
     * @param userName
     * @param password
     */
    public static void sendLoginInfo(String userName, String password, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        // OAuth 2 password grant: client_id and client_secret from ConfigUtils identify the app,
        // and username and password identify the user. The reply is handled entirely by the
        // callback.
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", password);
        HttpUtil.post("api/oauth/token", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 获取uid
     *
     * @param content
     * @param callBack
     */
    public static void getUid(Context content, HttpCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sdk_type", "android");
        params.addBodyParameter("driver", DeviceUtils.getDrivceName());
        // device_id, _deviceid and _imei all carry the same getUniqueID value. device_id here just
        // replaces the value the constructor set.
        params.addBodyParameter("device_id", ConfigUtils.getUniqueID());
        params.addBodyParameter("channel", ConfigUtils.getPromoteId());
        params.addBodyParameter("_deviceid", ConfigUtils.getUniqueID());
        params.addBodyParameter("_imei", ConfigUtils.getUniqueID());
        params.addBodyParameter("_androidid", DeviceUtils.getAndroidId(content));
        // _app_version and _lib_version are fixed strings and are not read from the installed
        // package.
        params.addBodyParameter("_app_version", "1.0.0");
        params.addBodyParameter("_ryosversion", Build.VERSION.RELEASE);
        params.addBodyParameter("_lib_version", "1.0.0");
        HttpUtil.post("api/user/verification", false, addTongYongParameter(params), callBack);

    }

    /**
     * 发送角色信息
     *
     * @param uid
     * @param info
     * @param httpCallBack
     */
    public static void requestCreateRole(String uid, CzInfo info, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("role_id", info.getRoleId());
        params.addBodyParameter("role_name", info.getRoleName());
        // Keys can be added after addTongYongParameter without changing the result, because the
        // params keep keys sorted and the sign is only computed when HttpUtil sends the body.
        RequestParams pa = addTongYongParameter(params);
        // An optional role field is sent only when it is neither empty nor "0". A null or "0"
        // level leaves role_level out, while "15" is sent as role_level=15. The same rule covers
        // vip_level, server_id and rolepower.
        if (!TextUtils.isEmpty(info.getRoleLevel()) && !info.getRoleLevel().equals("0"))
            pa.addBodyParameter("role_level", info.getRoleLevel());
        if (!TextUtils.isEmpty(info.getRoleVip()) && !info.getRoleVip().equals("0"))
            pa.addBodyParameter("vip_level", info.getRoleVip());
        if (!TextUtils.isEmpty(info.getRoleServerId())
                && !info.getRoleServerId().equals("0"))
            pa.addBodyParameter("server_id", info.getRoleServerId());

        if (!TextUtils.isEmpty(info.getRolePower())
                && !info.getRolePower().equals("0")) {
            pa.addBodyParameter("rolepower", info.getRolePower());
            // Logged with android.util.Log under the tag test, not through CZLog.
            Log.i("test", "RolePower:" + info.getRolePower());
        }
        // Because login is required here, a missing login makes HttpUtil close the dialog and log
        // out, and neither onSuccess nor onFailure runs.
        HttpUtil.post("api/home/create-role", true, pa, httpCallBack);
    }

    /**
     * 角色退出或者注销
     *
     * @param uid
     * @param user
     * @param httpCallBack
     */
    public static void roleExitOrLogout(String uid, String user, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("user", user);
        HttpUtil.post("api/user/logout", true, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 二次支付请求
     *
     * @param uid
     * @param cporder
     * @param httpCallBack
     */
    public static void requestSwitchPay(String uid, String cporder, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("money", cporder);
        HttpUtil.post("/api/third/check-order", true, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 支付预下单
     *
     * @param uid
     * @param info
     * @param httpCallBack
     */
    public static void requestAuthPay(String uid, CzInfo info, String pay_type, HttpCallBack httpCallBack) {
        // Unlike the other methods, this one writes pay_type, uid and trade_type into the caller's
        // own CzInfo, so that object still holds these keys after the call.
        info.addBodyParameter("pay_type", pay_type);
        info.addBodyParameter("uid", uid);
        info.addBodyParameter("trade_type", "app");
        HttpUtil.post("api/pay/preloaded", true,
                addTongYongParameter(info), httpCallBack);
    }

    /**
     * 验证支付信息
     *
     * @param httpCallBack
     */
    public static void sendPayData(boolean ishave, String purchaseData, String productId, String payment, String dataSignature, String other2, String type, HttpCallBack httpCallBack) {
        RequestParams parms = new RequestParams();
        // Some values go under two keys each: purchaseData as purchaseData and data, productId as
        // order and cporder, and payment as payment and orderAmount.
        parms.addBodyParameter("purchaseData", purchaseData);
        parms.addBodyParameter("data", purchaseData);
        parms.addBodyParameter("payment", payment);
        parms.addBodyParameter("dataSignature", dataSignature);
        parms.addBodyParameter("order", productId);
        parms.addBodyParameter("cporder", productId);
        parms.addBodyParameter("orderAmount", payment);
        parms.addBodyParameter("other", other2);
        RequestParams tongyong = addTongYongParameter(parms);
        // The product id is stored in ConfigUtils before anything is sent, whatever the type is.
        ConfigUtils.setOrderId(productId);
        // When ishave is false, the full body, including the common fields, is stored with its
        // type through SqLiteDBUtils.insertData. HttpCallBack.onResponse calls
        // SqLiteDBUtils.deleteData whenever a reply contains success. Passing true skips the
        // insert.
        if (!ishave) SqLiteDBUtils.insertData(tongyong, type);
        // type chooses the verification endpoint, and only "14", "11" and "12" are handled. Any
        // other value posts nothing, so the callback is never invoked and any dialog it opened is
        // not closed on this path.
        switch (type) {
            case "14":
                HttpUtil.post("api/callpay/verifySams", true, tongyong, httpCallBack);
                break;
            case "11":
                HttpUtil.post("api/callpay/googlePay", true, tongyong, httpCallBack);
                break;
            case "12":
                HttpUtil.post("api/callpay/paypalH5Pay", true, tongyong, httpCallBack);
                break;
        }

    }

    /**
     * 注册时第二次填写账号密码绑定弹窗
     *
     * @param user
     * @param password
     * @param openid
     * @param access_token
     * @param nick_name
     * @param type
     * @param httpCallBack
     */
    public static void bindAccount(String user, String password, String openid, String access_token, String nick_name, String type, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", user);
        params.addBodyParameter("password", password);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("nick_name", nick_name);
        params.addBodyParameter("type", type);
        HttpUtil.post("api/user/post-user-bind", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 游戏中二次绑定
     *
     * @param user
     * @param password
     * @param openid
     * @param access_token
     * @param nick_name
     * @param type
     * @param httpCallBack
     */
    public static void secondBindAccount(String user, String password, String openid, String access_token, String nick_name, String type, String uid, String ext, String reg_type, HttpCallBack httpCallBack) {
        // Sends the same fields as bindAccount plus uid, ext and reg_type. Any of them that is
        // null is left out of the body.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", user);
        params.addBodyParameter("password", password);
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("nick_name", nick_name);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("ext", ext);
        params.addBodyParameter("reg_type", reg_type);
        params.addBodyParameter("type", type);
        HttpUtil.post("api/user/post-second-bind", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 活动获取
     *
     * @param httpCallBack
     */
    public static void getActivityData(HttpCallBack httpCallBack) {
        // Like getNoticeData, this skips addTongYongParameter. The constructor already sets czimei
        // and czoaid, so the identifiers are still sent.
        HttpUtil.post("api/third/get-activity", false, new RequestParams(), httpCallBack);
    }

    /**
     * 获取临时公告
     *
     * @param httpCallBack
     */
    public static void getNoticeData(HttpCallBack httpCallBack) {
        HttpUtil.post("api/third/get-notice", false, new RequestParams(), httpCallBack);
    }

    /**
     * 向手机号发送验证码
     *
     * @param phone
     * @param httpCallBack
     */
    public static void sendPhoneVc(String phone, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        HttpUtil.post("api/user/phone-send-code", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 提交手机号 密码
     *
     * @param phone
     * @param password
     * @param vc
     */
    public static void phoneRegist(String phone, String password, String vc, String type, HttpCallBack httpCallBack) {
        // vc is sent under the key code and type under action_type.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("action_type", type);
        params.addBodyParameter("code", vc);
        HttpUtil.post("api/user/phone-action", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 手机号认证
     *
     * @param accname
     * @param phone
     * @param psw
     * @param vc
     * @param httpCallBack
     */
    public static void phoneBind(String accname, String phone, String psw, String vc, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", accname);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", psw);
        params.addBodyParameter("code", vc);
        // This path has no api/ prefix, but it contains no http, so HttpUtil still joins it to the
        // configured server URL.
        HttpUtil.post("chengzi/phonebind", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 热门游戏列表
     *
     * @param uid
     * @param httpCallBack
     */
    public static void topGame(String uid, HttpCallBack httpCallBack) {
        // topGame and recentGame send the same body and differ only in the endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        HttpUtil.post("api/game/hotgame", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 新游列表
     *
     * @param uid
     * @param httpCallBack
     */
    public static void recentGame(String uid, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        HttpUtil.post("api/game/newgame", false, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 上传实名信息
     *
     * @param name
     * @param number
     * @param user
     * @param httpCallBack
     */
    public static void sendVerifyInfo(String name, String number, String user, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", name);
        params.addBodyParameter("id_no", number);
        params.addBodyParameter("user", user);
        // Both certification calls need a login. Without one, the request is dropped and the user
        // is logged out.
        HttpUtil.post("api/user/certification", true, addTongYongParameter(params), httpCallBack);
    }

    /**
     * 获取实名信息
     *
     * @param user
     * @param httpCallBack
     */
    public static void getVerifyInfo(String user, HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", user);
        HttpUtil.post("api/user/getCertification", true, addTongYongParameter(params), httpCallBack);
    }
}
