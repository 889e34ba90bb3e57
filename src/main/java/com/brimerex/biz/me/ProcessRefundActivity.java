/*
 * Shows the refund amount and reason passed in the launching Intent and lets the seller accept or
 * reject the refund. Accepting sends a SwapConfirmRefundRequest at once. Rejecting first opens
 * RefuseRefundActivity to collect a reason, and onActivityResult sends a SwapRejectRefundRequest
 * with it only when that screen returns RESULT_OK. Either success sets RESULT_OK and finishes; API
 * and network errors only show a toast and keep the screen open.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.SwapConfirmRefundRequest;
import com.brimerex.webservice.SwapRejectRefundRequest;

import cz.msebera.android.httpclient.Header;

public class ProcessRefundActivity extends BaseActivity {

	private String mMoney,mReason;
	private Button bRejectBtn,bAgreeBtn;
	/**
	 * Falls back to 0 when the Intent has no order_id extra, and that 0 is then sent in both
	 * requests unchanged.
	 */
	private int mOrderId;
	private UserBean mUser;
	
	private TextView tvMoney,tvReason;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan_process);
		super.setLeft(0, "返回");
		super.setTitle("退款处理");
		
		mMoney = getIntent().getStringExtra("money");
		mReason = getIntent().getStringExtra("reason");
		mOrderId = getIntent().getIntExtra("order_id", 0);
		// The cached user supplies the open_id that both refund requests send along with the order
		// id.
		mUser =  CacheUtils.getUser();
		
		bRejectBtn = (Button) findViewById(R.id.reject_btn);
		bAgreeBtn = (Button) findViewById(R.id.agree_btn);
		tvMoney = (TextView) findViewById(R.id.money);
		tvReason = (TextView) findViewById(R.id.reason);
		tvMoney.setText(mMoney);
		tvReason.setText(mReason);
		bAgreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAgreeBtnClick();
			}
		});
		
		// Rejecting happens in two steps: this handler only collects a reason, and the request is
		// sent later from onActivityResult under request code 1.
		bRejectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProcessRefundActivity.this, RefuseRefundActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
	}
	
	/**
	 * Called only from onActivityResult, with the reason typed in RefuseRefundActivity, not from a
	 * button directly.
	 */
	private void onRejectBtnClick(String reason) {
		SwapRejectRefundRequest request = new  SwapRejectRefundRequest();
		request.setOrder_id(mOrderId);
		request.setOpen_id(mUser.getOpen_id());
		request.setReason(reason);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("拒绝退款操作成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}
	
	private void onAgreeBtnClick() {
		SwapConfirmRefundRequest request = new  SwapConfirmRefundRequest();
		request.setOrder_id(mOrderId);
		request.setOpen_id(mUser.getOpen_id());
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("同意退款操作成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The refuse_reason key must match the extra that RefuseRefundActivity puts in its
			// result Intent; its back button finishes without RESULT_OK, so nothing is sent then.
			onRejectBtnClick(data.getStringExtra("refuse_reason"));
		}
	}
}
