/*
 * Sends a pre-order request. It copies the order fields from CzInfo into that object's own request
 * body and posts it with the current CzUser uid. The returned order id and callback address are
 * written back into the same CzInfo, which is then passed to the listener. A failure never reaches
 * the listener.
 */
package com.velleto.utils.payutils;

import android.content.Context;

import com.velleto.CzInfo;
import com.velleto.CzUser;
import com.velleto.utils.ThirdPartySdkUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;

import org.json.JSONObject;

/**
 * 向服务器预下单，取回 SDK 订单号与支付回调地址。
 */
public class PayUtils {

    public interface OrderFormListener {
        void onSuccess(CzInfo info);
    }

    public static void getOrderInfo(Context context, final CzInfo info, final OrderFormListener listener) {
        info.addBodyParameter("money", info.getMoney());
        info.addBodyParameter("product_id", info.getProductId());
        info.addBodyParameter("product_name", info.getProductName());
        info.addBodyParameter("product_des", info.getProductDes());
        info.addBodyParameter("cp_order", info.getCpOrder());
        info.addBodyParameter("ext", info.getExt());
        info.addBodyParameter("role_id", info.getRoleId());
        info.addBodyParameter("server_id", info.getRoleServerId());
        // CzUser.getUid stays null until a login has saved one, so this request expects the user
        // to be logged in already.
        ApiRequest.requestAuthPay(CzUser.getUid(), info, ThirdPartySdkUtils.PAY_TYPE, new HttpCallBack(context, true) {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                info.setSdkOrder(data.optString("order_id"));
                info.setpCallBack(data.optString("callback_url"));
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(String response) {
                // 错误信息已由 HttpCallBack 提示
            }
        });
    }
}
