/*
 * Real-name form dialog that reads a name and an ID number and checks only that both are
 * non-empty. It posts them with the stored user name. On success it stores the returned status in
 * CzUser, reports 0 to the game and closes. On failure it reports 1 and stays open for another
 * try.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CzToast;
import com.velleto.utils.MResource;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;

import org.json.JSONObject;

/**
 * ----------------> 实名认证：姓名 + 身份证号，结果存入 CzUser
 */
public class DialogRealName extends DialogBase implements View.OnClickListener {

    private MResource mResource;
    private EditText etName, etIdNo;

    public DialogRealName(Context context) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_real_name"));
        setFullScreen();
        // The fields are found in onCreate, so onClick must not run before the dialog is created.
        // The only click listener is also set here, which ensures that.
        etName = findViewById(mResource.getResId("et_real_name"));
        etIdNo = findViewById(mResource.getResId("et_id_no"));
        findViewById(mResource.getResId("btn_submit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = etName.getText().toString();
        String idNo = etIdNo.getText().toString();
        if (TextUtils.isEmpty(name)) {
            CzToast.show(mContext, "姓名不能为空");
        } else if (TextUtils.isEmpty(idNo)) {
            CzToast.show(mContext, "身份证号不能为空");
        } else {
            ApiRequest.sendVerifyInfo(name, idNo, StoreUtils.getDefaultUserName(mContext), new HttpCallBack(mContext, true) {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // CzUser is updated before the game's onRealNameVerify(0), so the game's
                    // handler already reads the new status.
                    CzUser.setVerifyInfo(jsonObject.optJSONObject("data"));
                    CzManager.getCallBackListener().onRealNameVerify(0);
                    DialogRealName.this.dismiss();
                }

                @Override
                public void onFailure(String errMsg) {
                    CzManager.getCallBackListener().onRealNameVerify(1);
                }
            });
        }
    }
}
