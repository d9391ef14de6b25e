/*
 * Register dialog that checks account and password are non-empty and asks the server to register.
 * On success it logs in with the same values through LoginUtil. The login result goes to the
 * game's onLogin as 0 or 1 with the message. The dialog closes only when login succeeds; a failed
 * registration leaves it open and makes no callback.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.utils.MResource;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

/**
 * ----------------> 账号注册，注册成功后直接登录
 */
public class DialogRegister extends DialogBase implements View.OnClickListener {

    private MResource mResource;
    private EditText etUserName, etUserPassword;

    public DialogRegister(Context context) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_register"));
        setFullScreen();
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etUserPassword = findViewById(mResource.getResId("et_user_password"));
        findViewById(mResource.getResId("btn_submit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are final so the anonymous callbacks can still read them after the request
        // returns.
        final String user = etUserName.getText().toString();
        final String password = etUserPassword.getText().toString();
        if (TextUtils.isEmpty(user)) {
            CzToast.show(mContext, "账号不能为空");
        } else if (TextUtils.isEmpty(password)) {
            CzToast.show(mContext, "密码不能为空");
        } else {
            ApiRequest.requesRegister(user, password, new HttpCallBack(mContext, true) {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Registration success is shown at once. The login that follows is a second
                    // request, so the game hears onLogin only after it finishes.
                    CzToast.show(mContext, "注册成功");
                    new LoginUtil(mContext, new LoginUtil.LoginLister() {
                        @Override
                        public void onLogin(boolean logState, String message) {
                            // When logState is true, LoginUtil has already stored the uid and
                            // tokens.
                            if (logState) {
                                CzManager.getCallBackListener().onLogin(0, message);
                                DialogRegister.this.dismiss();
                            } else {
                                CzManager.getCallBackListener().onLogin(1, message);
                            }
                        }
                    }).toLogin(0, user, password);
                }

                @Override
                public void onFailure(String errMsg) {
                }
            });
        }
    }
}
