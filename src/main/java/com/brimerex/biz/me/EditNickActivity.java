/*
 * Edits the user's nickname: the text field is prefilled from the cached user, and the save button
 * checks the text and sends it with the cached open id and gender in a user-change request. A
 * blank nick is stopped locally with a toast, and no request is made. On success the cached user
 * is replaced with the server's result and the activity finishes with RESULT_OK; failures show a
 * toast and keep the screen open for another edit.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserChangeRequest;
import com.brimerex.webservice.UserChangeResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_edit_nick)
public class EditNickActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "EditNickActivity";
	
	@ViewInject(R.id.backBtn)
	private TextView mBackBtn;
	@ViewInject(R.id.saveBtn)
	private TextView mSaveBtn;

	@ViewInject(R.id.nick)
	private EditText etNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindClickEvent();
	}

	private void bindClickEvent() {
		mBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		
		// Besides wiring clicks, this fills the field with the cached nick, so saving without
		// edits resends the current value.
		UserBean userBean = CacheUtils.getUser();
		etNick.setText(userBean.getNick());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn: // 返回事件
			finish();
			break;
		case R.id.saveBtn:
			updateNick(etNick.getText().toString());
			break;
			
		default:
			break;
		}
	}
	private void updateNick(String nick) {
		// Rejects the text before any network call when ADIWebUtils.isNvl flags it, as the toast
		// says the nick cannot be empty.
		if(ADIWebUtils.isNvl(nick)) {
			ToastUtils.showToast("不能为空");
			return;
		}
		
		UserBean userBean = CacheUtils.getUser();
		UserChangeRequest req = new UserChangeRequest();
		req.setOpen_id(userBean.getOpen_id());
		// The cached gender is sent along with the new nick, so the request carries the current
		// gender rather than leaving it unset.
		req.setGender(userBean.getGender());
		req.setNick(nick); // 设置为新的昵称
		ApiHttpClient.callApi(this, req, new ApiCallback(){

			@Override
			public void onApiSuccess(BaseResponse response) {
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
