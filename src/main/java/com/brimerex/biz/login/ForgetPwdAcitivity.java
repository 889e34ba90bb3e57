/*
 * Resets a password through phone verification: the user asks for an SMS code, enters it with a
 * new password and submits a change-password request, and success closes the screen. The header
 * title comes from the launching intent's "title" extra. If a cached user exists, the mobile field
 * is filled with its number and locked; otherwise it stays editable. The code button is disabled
 * while a code request is in flight. On success SMSCodeTimer starts its countdown on that button,
 * and on either kind of failure the timer's finished view is restored and the button is enabled
 * again. mPwdHidden records whether the password field is masked.
 */
package com.brimerex.biz.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.SMSCodeTimer;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserChangePasswdRequest;
import com.brimerex.webservice.UserChangePasswdResponse;
import com.brimerex.webservice.UserVerifyCodeSendRequest;
import com.brimerex.webservice.UserVerifyCodeSendResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdAcitivity extends BaseActivity {

    private static final String TAG = "ForgetPwdActivity";

    @ViewInject(R.id.backBtn)
    private TextView tvBackBtn;

    @ViewInject(R.id.mobile)
    private EditText etMobile;

    @ViewInject(R.id.codeBtn)
    private Button bCodeBtn;
    @ViewInject(R.id.code)
    private EditText etCode;

    @ViewInject(R.id.pwd)
    private EditText etPwd;
    @ViewInject(R.id.eyeBtn)
    private ImageView ivEyeBtn;

    @ViewInject(R.id.headerTitle)
    private TextView tvHeaderTitle;

    /**
     * Built once in onCreate and bound to bCodeBtn; each code request reuses it.
     */
    private SMSCodeTimer codeTimeCount;

    /**
     * Starts true to match the masked state of the password field; showOrHide flips it on every
     * tap.
     */
    private boolean mPwdHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvHeaderTitle.setText(getIntent().getStringExtra("title"));
        codeTimeCount = new SMSCodeTimer(Constant.TIMER_TIME, 1L, bCodeBtn);
        // With a logged-in user, the number is fixed to the account's mobile, so the code and the
        // reset go to that account.
        if (CacheUtils.getUser() != null) {
            etMobile.setText(CacheUtils.getUser().getMobile());
            etMobile.setEnabled(false);
        } else {
            etMobile.setEnabled(true);
        }
    }

    @OnClick({R.id.backBtn, R.id.codeBtn, R.id.submitBtn, R.id.eyeBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.codeBtn:
                tapCodeBtn();
                break;
            case R.id.submitBtn:
                // The submit button runs the password-change flow.
                tapRegisterBtn();
                break;
            case R.id.eyeBtn:
                showOrHide();
                break;
            default:
                break;
        }
    }

    private void tapRegisterBtn() {
        // Fields are checked in order (mobile, code, password), and the first one that is empty
        // after trimming stops the submit with its own toast.
        if (ADIWebUtils.isNvl(etMobile.getText().toString().trim())) {
            ToastUtils.showToast("请输入手机号码");
        } else if (ADIWebUtils.isNvl(etCode.getText().toString().trim())) {
            ToastUtils.showToast("请输入验证码");
        } else if (ADIWebUtils.isNvl(etPwd.getText().toString().trim())) {
            ToastUtils.showToast("请输入密码");
        } else {
            UserChangePasswdRequest req = new UserChangePasswdRequest();
            req.setMobile(etMobile.getText().toString());
            req.setVerify_code(etCode.getText().toString());
            req.setPasswd(etPwd.getText().toString());
            ApiHttpClient.callApi(this, req, new ApiCallback() {
                @Override
                public void onApiSuccess(BaseResponse response) {
                    UserChangePasswdResponse response1 = (UserChangePasswdResponse) response;
                    ToastUtils.showToast("密码修改成功");
                    // The qualified this is needed because plain this here is the anonymous
                    // callback, not the activity.
                    ForgetPwdAcitivity.this.finish();
                }

                @Override
                public void onApiError(BaseResponse response) {
                    UserChangePasswdResponse resp = (UserChangePasswdResponse) response;
                    ToastUtils.showToast(resp.getMessage());
                }

                @Override
                public void onRequestError(int statusCode, Header[] headers,
                                           byte[] responseBody, Throwable error) {
                    ToastUtils.showToast("网络异常");
                }
            });
        }
    }

    private void tapCodeBtn() {
        // The button is disabled before the request goes out, so repeated taps cannot send a
        // second request while the first is pending.
        bCodeBtn.setEnabled(false);
        UserVerifyCodeSendRequest req = new UserVerifyCodeSendRequest();
        req.setType(3);
        req.setMobile(etMobile.getText().toString());
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // The button stays disabled here and the timer takes over its display for the
                // countdown.
                codeTimeCount.start();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // On an API error the finished view is restored and the button re-enabled, so the
                // user can ask for a code again right away.
                codeTimeCount.setFinishView();
                bCodeBtn.setEnabled(true);
                UserVerifyCodeSendResponse resp = (UserVerifyCodeSendResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers,
                                       byte[] responseBody, Throwable error) {
                // A network failure gets the same recovery as an API error, plus a generic
                // network-error toast.
                codeTimeCount.setFinishView();
                bCodeBtn.setEnabled(true);
                ToastUtils.showToast("网络异常");
            }
        });
    }

    private void showOrHide() {
        if (mPwdHidden) {
            // HideReturnsTransformationMethod shows the characters in plain text, and the eye icon
            // changes to its other state to match.
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEyeBtn.setImageResource(R.drawable.icon_eye_d);
            mPwdHidden = false;
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEyeBtn.setImageResource(R.drawable.icon_eye);
            mPwdHidden = true;
        }
        // postInvalidate queues a redraw so the new transformation shows.
        etPwd.postInvalidate();

        // The cursor is moved to the end of the text after the switch, so typing continues after
        // the existing characters.
        Editable etext = etPwd.getText();
        if (etext instanceof Spannable) {
            Spannable spanText = (Spannable) etext;
            Selection.setSelection(spanText, etext.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); //统计页面
        MobclickAgent.onPause(this);
    }
}
