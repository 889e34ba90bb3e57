/*
 * Shows the user's balance and opens the withdraw and withdrawal-history screens. On create it
 * asks the server for fresh user info, stores the result in CacheUtils and shows the balance read
 * back from the cache. The withdraw screen is started with EXCHANGE_REQ. When it returns
 * RESULT_OK, the balance is redrawn from the cache, which that screen has already updated, and
 * then the history list opens. The history button opens that list directly.
 */
package com.brimerex.biz.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserInfoRequest;
import com.brimerex.webservice.UserInfoResponse;

import cz.msebera.android.httpclient.Header;

/**
 * 余额
 */
public class ExchangeHomeActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvMoney;

	/**
	 * Request code that ties the result in onActivityResult to the withdraw screen started by
	 * onExchangeBtnClick.
	 */
	public static final int EXCHANGE_REQ = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_home);

		initTitle();

		// tvMoney must be set before loadData runs, because the success callback writes the
		// balance into it.
		tvMoney = (TextView) findViewById(R.id.money);

		TextView tvExchangeBtn = (TextView) findViewById(R.id.exchange_btn);
		tvExchangeBtn.setOnClickListener(this);

		TextView tvExchangeListBtn = (TextView) findViewById(R.id.exchange_list_btn);
		tvExchangeListBtn.setOnClickListener(this);

		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both checks must pass; any other result, such as the default RESULT_CANCELED after
		// pressing back, leaves the shown balance as it was.
		if (requestCode == EXCHANGE_REQ && resultCode == RESULT_OK) {
			UserBean user = CacheUtils.getUser();
			TextView tvMoney = (TextView) findViewById(R.id.money);
			tvMoney.setText("￥" + user.getBalance());

			// After a successful withdrawal the history list opens straight away, as if its button
			// had been clicked.
			onExchangeListBtnClick();
		}
	}

	public void loadData() {
		UserBean user = CacheUtils.getUser();

		UserInfoRequest req = new UserInfoRequest();
		req.setOpen_id(user.getOpen_id());

		ApiHttpClient.callApi(this, req, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				UserInfoResponse info = (UserInfoResponse) response;
				CacheUtils.setUser(info.getResult());

				// The balance is read back from the cache just written, so the view shows what
				// CacheUtils now holds.
				UserBean user = CacheUtils.getUser();
				tvMoney.setText("￥" + user.getBalance());
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	private void initTitle() {
		super.setTitle("余额");

		super.setLeft(0, "返回");
	}

	@Override
	public void onClick(final View v) {
		// Only the two buttons bound in onCreate reach here; any other id matches no case and does
		// nothing.
		switch (v.getId()) {
			case R.id.exchange_btn: {
				onExchangeBtnClick();
				break;
			}

			case R.id.exchange_list_btn: {
				onExchangeListBtnClick();
				break;
			}
		}
	}

	private void onExchangeBtnClick() {
		// 打开提现页面
		Intent intent = new Intent(this, ExchangeActivity.class);
		startActivityForResult(intent, EXCHANGE_REQ);
	}

	private void onExchangeListBtnClick() {
		// 打开提现列表
		Intent intent = new Intent(this, ExchangeListActivity.class);
		startActivity(intent);
	}
}
