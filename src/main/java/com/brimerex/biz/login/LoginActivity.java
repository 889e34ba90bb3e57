/*
 * Logs in with a mobile number and password. On success it caches the returned user, stores its
 * open_id in Constant.USER_ID, registers that id as the push alias and closes. The forgot-password
 * screen is opened with a title extra. Registration is started for a result, so a successful
 * registration closes this screen too. error_count counts API-level login failures for the life of
 * this activity, and from the fourth failure on a fixed message replaces the server's.
 */
package com.brimerex.biz.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserLogin1Request;
import com.brimerex.webservice.UserLogin1Response;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.Set;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";

	@ViewInject(R.id.backBtn)
	private TextView mBackBtn;
	@ViewInject(R.id.loginBtn)
	private TextView mLoginBtn;
	@ViewInject(R.id.registerBtn)
	private TextView mRegisterBtn;
	@ViewInject(R.id.username)
	private EditText mUsername;
	@ViewInject(R.id.password)
	private EditText mPassword;
	@ViewInject(R.id.forgetPwd)
	private TextView mForgetPwd;
	/**
	 * Incremented only in onApiError; network failures do not count.
	 */
	private int error_count=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindBackBtn();
		bindLoginBtn();
		bindRegisterBtn();
		bindForgetPwdBtn();
	}

	private void bindBackBtn() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void bindForgetPwdBtn() {
		mForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,ForgetPwdAcitivity.class);
				intent.putExtra("title", "忘记密码");
				startActivity(intent);
			}
		});
	}

	private void bindRegisterBtn() {
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginActivity.this,RegisterAcitivity.class);
				// This request code is matched in onActivityResult to close the login screen once
				// registration returns RESULT_OK.
				startActivityForResult(intent,Constant.REQUEST_CODE_REGISTER);
			}
		});
	}

	private void bindLoginBtn() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tapLoginBtn();
			}
		});
	}

	private void tapLoginBtn() {
		UserLogin1Request req=new UserLogin1Request();
		req.setMobile(mUsername.getText().toString());
		req.setPasswd(mPassword.getText().toString());
		ApiHttpClient.callApi(this,req, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				UserLogin1Response resp=(UserLogin1Response)response;
				// The user is cached and USER_ID set before finish, so screens shown after this
				// one see the logged-in state.
				CacheUtils.setUser(resp.getResult());
				Constant.USER_ID=resp.getResult().getOpen_id();
				ToastUtils.showToast("登录成功");
				// The alias registration is wrapped in try/catch, so an exception from it cannot
				// stop the toast that was already shown or the finish that follows.
				try{
					JPushInterface.setAlias(getApplicationContext(),resp.getResult().getOpen_id(), new TagAliasCallback() {
						@Override
						public void gotResult(int i, String s, Set<String> set) {
							// A nonzero result code from the push service means setting the alias
							// failed; it is only logged.
							if(i!=0){
								Log.e(TAG,String.format("jpush设置别名错误，错误编码：%d",i));
							}
						}
					});
				}catch(Exception e){

				}
				finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				// The check runs before the increment. With error_count starting at 0, the first
				// three failures see 0, 1 and 2 and show the server's message, and from the fourth
				// failure on the fixed message is shown.
				if(error_count>2){
					ToastUtils.showToast("您的账号或者密码已多次输入错误,请找回密码或者重新注册");
				}else{
					UserLogin1Response resp=(UserLogin1Response) response;
					ToastUtils.showToast(resp.getMessage());
				}
				error_count++;
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
									   byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A registration that returned RESULT_OK closes the login screen too, so the user goes
		// straight back to where login started.
		if(requestCode==Constant.REQUEST_CODE_REGISTER && resultCode==RESULT_OK){
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
