/*
 * Lets the user set their gender by tapping one of two rows: the male row sends 1 and the female
 * row sends 2, together with the cached user's open id, in a user-change request. On success the
 * cached user is replaced with the server's result and the activity finishes with RESULT_OK; on
 * failure a toast shows the server message or a network error and the screen stays open. Analytics
 * page tracking runs under TAG in onResume and onPause.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserChangeRequest;
import com.brimerex.webservice.UserChangeResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_edit_gender)
public class EditGenderActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "EditGenderActivity";	

	@ViewInject(R.id.backBtn)
	private TextView mBackBtn;

	@ViewInject(R.id.male)
	private RelativeLayout rlMale;
	@ViewInject(R.id.female)
	private RelativeLayout rlFemale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindClickEvent();
	}

	private void bindClickEvent() {
		mBackBtn.setOnClickListener(this);
		rlFemale.setOnClickListener(this);
		rlMale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn: // 返回事件
			finish();
			break;

		case R.id.male:
			updateGender(1);
			break;

		case R.id.female:
			updateGender(2);
			break;

		default:
			break;
		}
	}
	/**
	 * The request carries only open id and gender; nick and sign are left unset here, unlike the
	 * nick and sign editors, which copy the cached gender and more.
	 */
	private void updateGender(int gender) {
		UserBean userBean = CacheUtils.getUser();
		UserChangeRequest req = new UserChangeRequest();
		req.setOpen_id(userBean.getOpen_id());
		req.setGender(gender);
		
		ApiHttpClient.callApi(this, req, new ApiCallback(){

			@Override
			public void onApiSuccess(BaseResponse response) {
				// Replacing the cache with the server's user means later CacheUtils.getUser calls
				// return the updated gender.
				UserChangeResponse resp = (UserChangeResponse)response;
				
				// 更新Cache
				CacheUtils.setUser(resp.getResult());
				setResult(RESULT_OK, null);
				finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				UserChangeResponse resp = (UserChangeResponse)response;
				ToastUtils.showToast(resp.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
			
		});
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
