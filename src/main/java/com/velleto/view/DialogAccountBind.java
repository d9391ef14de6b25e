/*
 * Shows a dialog where the user enters a phone number, a password and an SMS verification code,
 * either to register a phone account or to reset a password, as chosen by the constructor flag.
 * The code button checks the phone number and then calls ApiRequest.sendPhoneVc. The submit button
 * checks all three fields and calls ApiRequest.phoneRegist in "register" or "reset" mode. After a
 * successful registration the same phone and password go to LoginUtil, whose listener reports to
 * CzManager's callback listener (0 on success, 1 on failure) and closes the dialog only on
 * success. Views are looked up in onCreate, so onClick and the helpers depend on it having run.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

/**
 * ----------------> 手机账号-注册
 */
public class DialogAccountBind extends DialogBase implements View.OnClickListener {

    private final String TAG = "DialogAccountBind";
    private Context mContext;
    private MResource mResource;
    private EditText etUserName;
    private EditText etUserPassword, etUserVc;
    private ImageView ivPasswordState;
    /**
     * Starts as true, so the first tap on the eye icon switches the field to plain text;
     * changeLookState flips this flag together with the input type and the icon.
     */
    private boolean isLook = true; // 密码是否显示
    /**
     * true gives the register flow and server mode "register"; false retitles the dialog and sends
     * "reset".
     */
    private boolean mIsPhoneReg; // 判断是需要"注册","找回密码" 的弹框
    private LoginUtil mLoginUtil;

    public DialogAccountBind(Context context, boolean phoneReg) {
        // The style is resolved through a fresh MResource because instance fields cannot be used
        // before the super call returns.
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        // The back key cannot close this dialog; it is left through bt_go_login or a successful
        // login.
        setCancelable(false);// 设置不可点击返回
        mResource = new MResource(context);
        mContext = context;
        mIsPhoneReg = phoneReg;
        mLoginUtil = new LoginUtil(context, new LoginUtil.LoginLister() {
            @Override
            public void onLogin(boolean logState, String message) {
                // On true, code 0 is reported and the dialog closes; on false, code 1 is reported
                // and the dialog stays open for another try.
                if (logState) {
                    CzManager.getCallBackListener().onLogin(0, message);
                    DialogAccountBind.this.dismiss();
                } else {
                    CzManager.getCallBackListener().onLogin(1, message);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_bind"));
        // Needed here because the themed DialogBase constructor, unlike the one-argument one, does
        // not apply the full-screen layout.
        setFullScreen();
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etUserPassword = findViewById(mResource.getResId("et_user_password"));
        etUserVc = findViewById(mResource.getResId("et_user_vc"));
        findViewById(mResource.getResId("btn_submit")).setOnClickListener(this);
        findViewById(mResource.getResId("bt_go_login")).setOnClickListener(this);// 用户直接登陆
        findViewById(mResource.getResId("bt_vc")).setOnClickListener(this);
        ivPasswordState = findViewById(mResource.getResId("iv_password_state"));
        ivPasswordState.setOnClickListener(this);

        // Only reset mode changes the title; register mode keeps the layout's own text.
        if (!mIsPhoneReg) {
            TextView tvTitle = findViewById(mResource.getResId("tv_register_title"));
            tvTitle.setText("找回密码");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids come from MResource at runtime rather than as compile-time constants, so an if/else
        // chain stands in for a switch.
        if (id == mResource.getResId("btn_submit")) { //------> 注册请求
            toSumit();
        } else if (id == mResource.getResId("bt_go_login")) {//直接进入登录页面
            LoadUtils.showLogin(mContext);
            this.dismiss();
        } else if (id == mResource.getResId("iv_password_state")) {
            changeLookState();
        } else if (id == mResource.getResId("bt_vc")) { //---------> 发送手机验证码
            String phone = etUserName.getText().toString();
            // isEmpty is checked first, so RegexCheck never receives an empty string.
            if (!TextUtils.isEmpty(phone) && RegexCheck.isPhoneNumber(phone)) {
                sendPhoneVc(phone);
            } else {
                CzToast.show(mContext, "手机号码输入有误");
            }
        }
    }

    /**
     * ----------> 密码是否隐藏
     */
    private void changeLookState() {
        if (isLook) {
            etUserPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            ivPasswordState.setBackground(mContext.getResources()
                    .getDrawable(mResource.getResDraw("cz_password_state_false")));
            isLook = false;
        } else {
            // TYPE_TEXT_VARIATION_PASSWORD masks the input again, while TYPE_CLASS_TEXT alone
            // shows it in plain text.
            etUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordState.setBackground(mContext.getResources()
                    .getDrawable(mResource.getResDraw("cz_password_state_true")));
            isLook = true;
        }
    }

    /**
     * ---------------> 手机注册
     */
    private void toSumit() {
        // phone and password are final so that the anonymous callback can reuse them for the
        // follow-up login.
        final String phone = etUserName.getText().toString();
        final String password = etUserPassword.getText().toString();
        String vc = etUserVc.getText().toString();
        // The checks stop at the first failure, so only one toast appears: a valid phone with an
        // empty password and an empty code reports only the password.
        if (TextUtils.isEmpty(phone) || !RegexCheck.isPhoneNumber(phone)) {
            CzToast.show(mContext, "输入的手机格式有误");
        } else if (TextUtils.isEmpty(password)) {
            CzToast.show(mContext, "密码不能为空");
        } else if (TextUtils.isEmpty(vc)) {
            CzToast.show(mContext, "验证码不能为空");
        } else {
            ApiRequest.phoneRegist(phone, password, vc, mIsPhoneReg ? "register" : "reset", new HttpCallBack(mContext, true) {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (mIsPhoneReg) {
                        CzToast.show(mContext, "手机注册成功");
                        // The login uses exactly the credentials that were just registered, and
                        // its result arrives through the listener set up in the constructor.
                        mLoginUtil.toLogin(1, phone, password);
                    } else {
                        // After a reset the dialog stays open; the user reaches login through
                        // bt_go_login.
                        CzToast.show(mContext, "找回密码成功");
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                }
            });
        }
    }

    //=-----------------------------------------发送验证码-----------------------------------------//

    /**
     * ----------> 发送手机验证码
     */
    private void sendPhoneVc(final String phone) {
        // The device id is stored through ConfigUtils on every send, before the request is issued.
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ApiRequest.sendPhoneVc(phone, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                CzToast.show(mContext, "手机验证码发送成功");
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

}
