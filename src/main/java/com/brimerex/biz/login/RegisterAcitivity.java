/*
 * Runs the sign-up screen, which has two server calls: one asks for an SMS verification code and
 * one registers with mobile, code and password. tapCodeBtn disables the code button and hands it
 * to codeTimeCount for the countdown. It re-enables the button itself only when the request fails.
 * tapRegisterBtn checks the three fields locally first. On success it stores the returned user in
 * CacheUtils and Constant.USER_ID, registers that open_id as the JPush alias, and finishes with
 * RESULT_OK. The eye button toggles password masking, and onResume/onPause report page views to
 * Umeng analytics.
 */
package com.brimerex.biz.login;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.brimerex.webservice.UserRegisterRequest;
import com.brimerex.webservice.UserRegisterResponse;
import com.brimerex.webservice.UserVerifyCodeSendRequest;
import com.brimerex.webservice.UserVerifyCodeSendResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.Set;

@ContentView(R.layout.activity_register)
public class RegisterAcitivity extends BaseActivity {

    /**
     * Serves as both the Logcat tag for alias errors and the page name sent to MobclickAgent.
     */
    private static final String TAG = "RegisterActivity";

    @ViewInject(R.id.backBtn)
    private TextView tvBackBtn;

    @ViewInject(R.id.mobile)
    private EditText etMobile;//手机号

    @ViewInject(R.id.code)
    private EditText etCode;//验证码

    @ViewInject(R.id.pwd)
    private EditText etPwd;//密码

    @ViewInject(R.id.codeBtn)
    private Button bCodeBtn;//获取验证码

    @ViewInject(R.id.eyeBtn)
    private ImageView ivEyeBtn;

    /**
     * Starts true, so the first tap on the eye button unmasks the password and the next one masks
     * it again.
     */
    private boolean mPwdHidden = true;
    private SMSCodeTimer codeTimeCount;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Built once and reused for every code request; it is given bCodeBtn so the countdown can
        // drive that button.
        codeTimeCount = new SMSCodeTimer(Constant.TIMER_TIME, 1, bCodeBtn);
    }

    @OnClick({R.id.codeBtn, R.id.submitBtn, R.id.eyeBtn, R.id.backBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codeBtn://发送验证码
                tapCodeBtn();
                break;
            case R.id.submitBtn://立即注册
                tapRegisterBtn();
                break;
            case R.id.eyeBtn:
                showOrHide();
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    //立即注册
    private void tapRegisterBtn() {
        // The three values are trimmed, so input made only of spaces is rejected by the checks
        // below, and surrounding spaces never reach the server.
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The checks run in order and stop at the first failure, which shows its own toast and
        // sends no request.
        if (ADIWebUtils.isNvl(mobile)) {
            ToastUtils.showToast("请输入手机号码");
        } else if (ADIWebUtils.isNvl(code)) {
            ToastUtils.showToast("请输入验证码");
        } else if (ADIWebUtils.isNvl(pwd)) {
            ToastUtils.showToast("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 26) {
            ToastUtils.showToast("密码仅支持6到26位");
        } else {
            UserRegisterRequest req = new UserRegisterRequest();
            req.setMobile(mobile);
            req.setVerify_code(code);
            req.setPasswd(pwd);
            ApiHttpClient.callApi(RegisterAcitivity.this, req, new ApiCallback() {
                @Override
                public void onApiSuccess(BaseResponse response) {
                    UserRegisterResponse resp = (UserRegisterResponse) response;
                    // The user is cached and USER_ID is set before finish(), so screens resumed
                    // after this one see the logged-in user.
                    CacheUtils.setUser(resp.getResult());
                    Constant.USER_ID = resp.getResult().getOpen_id();
                    // RESULT_OK goes to the caller that started this screen for a result; on API
                    // or network errors nothing is set and the screen stays open.
                    setResult(RESULT_OK, null);
                    //设置将alias 设置为用户唯一的id
                    try {
                        // The alias is the server's open_id. A non-zero result code is only
                        // logged, and any exception thrown here is caught so that finish() still
                        // runs.
                        JPushInterface.setAlias(getApplicationContext(), resp.getResult().getOpen_id(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String s, Set<String> set) {
                                if (responseCode != 0) {
                                    Log.e(TAG, String.format("jpush设置别名错误，错误编码：%d", responseCode));
                                }
                            }
                        });
                    } catch (Exception e) {
                    }

                    finish();
                }

                @Override
                public void onApiError(BaseResponse response) {
                    // The server's message is shown as-is, and the form keeps its contents so the
                    // user can correct and resubmit.
                    UserRegisterResponse resp = (UserRegisterResponse) response;
                    ToastUtils.showToast(resp.getMessage());
                }

                @Override
                public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.showToast("网络异常");
                }
            });
        }
    }

    //获取验证码
    private void tapCodeBtn() {
        // The button is disabled before the request is sent, so repeated taps cannot start a
        // second request while one is pending.
        bCodeBtn.setEnabled(false);
        UserVerifyCodeSendRequest req = new UserVerifyCodeSendRequest();
        req.setType(1); //注册
        req.setMobile(etMobile.getText().toString());
        ApiHttpClient.callApi(RegisterAcitivity.this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // The countdown starts only after the server accepts the request.
                codeTimeCount.start();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // On either failure path the timer view is reset and the button re-enabled, so the
                // user can ask again at once.
                codeTimeCount.setFinishView();
                bCodeBtn.setEnabled(true);
                UserVerifyCodeSendResponse resp = (UserVerifyCodeSendResponse) response;
                ToastUtils.showToast(resp.getMessage());

            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                codeTimeCount.setFinishView();
                bCodeBtn.setEnabled(true);
                ToastUtils.showToast("网络异常");
            }
        });

    }

    private void showOrHide() {
        // Each call flips mPwdHidden and swaps both the transformation method and the eye icon to
        // match the new state.
        if (mPwdHidden) {
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEyeBtn.setImageResource(R.drawable.icon_eye_d);
            mPwdHidden = false;
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEyeBtn.setImageResource(R.drawable.icon_eye);
            mPwdHidden = true;
        }
        etPwd.postInvalidate();
        // Moving the selection to the text's length puts the cursor after the last character once
        // the display has changed.
        CharSequence charSequence = etPwd.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, both keyed by TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
