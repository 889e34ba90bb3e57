/*
 * Edits the user's signature: the field is prefilled from the cached user, and save sends the
 * typed text with the cached open id, gender and nick in a user-change request. Unlike the nick
 * editor, there is no blank check, so an empty field is sent as an empty signature. On success the
 * cached user is replaced with the server's result and the activity finishes with RESULT_OK; a
 * server error or network failure shows a toast and keeps the screen open.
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
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserChangeRequest;
import com.brimerex.webservice.UserChangeResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_edit_sign)
public class EditSignActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "EditSignActivity";	
	@ViewInject(R.id.backBtn)
	private TextView mBackBtn;
	@ViewInject(R.id.saveBtn)
	private TextView mSaveBtn;

	@ViewInject(R.id.sign)
	private EditText etSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindClickEvent();
	}

	private void bindClickEvent() {
		mBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		
		UserBean userBean = CacheUtils.getUser();
		// Prefilling from the cache means a save without edits resends the current signature.
		etSign.setText(userBean.getSign());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn: // 返回事件
			finish();
			break;
		case R.id.saveBtn:
			updateSign(etSign.getText().toString());
			break;
			
		default:
			break;
		}
	}
	private void updateSign(String sign) {
		UserBean userBean = CacheUtils.getUser();
		UserChangeRequest req = new UserChangeRequest();
		req.setOpen_id(userBean.getOpen_id());
		// Gender and nick are copied from the cache so the request holds the current values next
		// to the new signature.
		req.setGender(userBean.getGender());
		req.setNick(userBean.getNick());
		req.setUser_sign(sign); // 设置为新的签名
		ApiHttpClient.callApi(this, req, new ApiCallback(){

			@Override
			public void onApiSuccess(BaseResponse response) {
				UserChangeResponse resp = (UserChangeResponse)response;
				
				// 更新Cache
				CacheUtils.setUser(resp.getResult());
				// No data is returned with RESULT_OK; the new signature reaches the caller only
				// through the cache updated just above.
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
