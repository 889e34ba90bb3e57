/*
 * Lets the signed-in user bind a mobile number in two steps: the code button asks the server to
 * send a verification code to the typed number, and the submit button then sends that number, the
 * typed code and the cached user's open id. The code button stays disabled from the tap until the
 * send call either fails, when it is re-enabled and the countdown view reset, or succeeds, when
 * the countdown starts. A successful bind replaces the cached user with the server's copy and
 * finishes with RESULT_OK.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.SMSCodeTimer;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserBindMobileRequest;
import com.brimerex.webservice.UserBindMobileResponse;
import com.brimerex.webservice.UserVerifyCodeSendRequest;
import com.brimerex.webservice.UserVerifyCodeSendResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_bind_mobile)
public class BindMobileActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "BindMobileActivity";
	
	@ViewInject(R.id.backBtn)
	private TextView mBackBtn;

	@ViewInject(R.id.headerTitle)
	private TextView tvHeaderTitle;

	@ViewInject(R.id.submitBtn)
	private TextView tvSubmitBtn;

	@ViewInject(R.id.mobile)
	private EditText etMobile;
	@ViewInject(R.id.code)
	private EditText etCode;
	@ViewInject(R.id.codeBtn)
	private Button bCodeBtn;
	
	/**
	 * Countdown shown on bCodeBtn after a code is sent; it is built in onCreate and driven only by
	 * the send-code callbacks.
	 */
	private SMSCodeTimer codeTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// bCodeBtn must already be set here, because the timer is handed the button it drives.
		codeTimeCount = new SMSCodeTimer(Constant.TIMER_TIME, 1, bCodeBtn);
		
		bindClickEvent();
		
		// 设置标题
		tvHeaderTitle.setText(getIntent().getStringExtra("title"));
	}

	private void bindClickEvent() {
		mBackBtn.setOnClickListener(this);
		bCodeBtn.setOnClickListener(this);
		tvSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn: // 返回事件
			finish();
			break;
		case R.id.codeBtn: 
			tapCodeBtn();
			break;
		case R.id.submitBtn: 
			tapSubmitBtn();
			break;
		default:
			break;
		}
	}
	private void tapSubmitBtn() {
		// The mobile and code fields are not checked locally; empty values go to the server, and
		// its message is shown on failure.
		UserBean userBean = CacheUtils.getUser();
		UserBindMobileRequest req = new UserBindMobileRequest();
		
		req.setOpen_id(userBean.getOpen_id());
		req.setVerify_code(etCode.getText().toString());
		req.setMobile(etMobile.getText().toString());
		
		ApiHttpClient.callApi(this, req, new ApiCallback(){

			@Override
			public void onApiSuccess(BaseResponse response) {
				// The cast relies on ApiHttpClient handing back the response type paired with this
				// request.
				UserBindMobileResponse resp = (UserBindMobileResponse)response;

				// 更新缓存里userbean
				CacheUtils.setUser(resp.getResult());
				
				// 返回上一个页面
				setResult(RESULT_OK, null);
				finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				UserBindMobileResponse resp = (UserBindMobileResponse)response;
				ToastUtils.showToast(resp.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
			
		});
	}
	private void tapCodeBtn() {
		// 发送验证码
		bCodeBtn.setEnabled(false);
		
		UserBean userBean = CacheUtils.getUser();
		UserVerifyCodeSendRequest req = new UserVerifyCodeSendRequest();
		
		req.setOpen_id(userBean.getOpen_id());
		req.setType(4);
		req.setMobile(etMobile.getText().toString());
		ApiHttpClient.callApi(this, req, new ApiCallback(){

			@Override
			public void onApiSuccess(BaseResponse response) {

				// 提交成功
				// 启动一分钟定时器
				codeTimeCount.start();
			}

			@Override
			public void onApiError(BaseResponse response) {
				// 提交失败
				codeTimeCount.setFinishView();
				bCodeBtn.setEnabled(true);
				
				UserVerifyCodeSendResponse resp = (UserVerifyCodeSendResponse)response;
				ToastUtils.showToast(resp.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				codeTimeCount.setFinishView();
				bCodeBtn.setEnabled(true);
				
				ToastUtils.showToast("网络异常");
			}
			
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired on TAG in onResume and onPause, so the tracked page time
		// covers the period the screen is in the foreground.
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
