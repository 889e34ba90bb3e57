/*
 * Lets the user withdraw their whole cached balance to an account they type in. onCreate reads the
 * user from CacheUtils and shows the balance. A click on the OK button sends a withdraw request.
 * On success the returned user replaces the cached one, and the screen finishes with RESULT_OK,
 * which ExchangeHomeActivity checks before redrawing its balance.
 */
package com.brimerex.biz.exchange;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserWithdrawCashRequest;
import com.brimerex.webservice.UserWithdrawCashResponse;

import cz.msebera.android.httpclient.Header;

/**
 * 兑换
 * 
 */
public class ExchangeActivity extends BaseActivity implements View.OnClickListener {
	private EditText etAccount;
	private TextView tvMoney;
	private TextView tvOkBtn;
	private UserBean mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);

		initTitle();

		// mUser is read only once, here, and onClick later takes its open id and balance, so a
		// change made to the cached user after this point is not seen.
		mUser = CacheUtils.getUser();

		// 控件
		etAccount = (EditText) findViewById(R.id.account);
		tvMoney = (TextView) findViewById(R.id.money);
		tvMoney.setText("￥" + mUser.getBalance());

		tvOkBtn = (TextView) findViewById(R.id.ok_btn);
		// Only the OK button registers this listener, so onClick does not check the view id.
		tvOkBtn.setOnClickListener(this);
	}

	private void initTitle() {
		super.setTitle("提现");

		super.setLeft(0, "返回");
	}

	@Override
	public void onClick(View v) {
		UserWithdrawCashRequest req = new UserWithdrawCashRequest();
		req.setOpen_id(mUser.getOpen_id());
		req.setAccount(etAccount.getText().toString());
		// The amount is the whole cached balance, not a value typed on screen; a cached balance of
		// 50 requests 50.
		req.setAmount(mUser.getBalance());

		ApiHttpClient.callApi(this, req, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				UserWithdrawCashResponse resp = (UserWithdrawCashResponse) response;
				// The cache is updated before finishing so the caller can read the new balance
				// from CacheUtils in its onActivityResult.
				CacheUtils.setUser(resp.getResult());

				// 返回到前一个页面，带结果
				ExchangeActivity.this.setResult(RESULT_OK);
				ExchangeActivity.this.finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("哎呀，网络不好请重试");
			}
		});
	}
}
