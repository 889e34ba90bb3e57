/*
 * Lets the user cancel one order with a typed reason: the order id comes from the "order_id"
 * extra, the open id from the user cached at creation, and the OK button posts both with the
 * reason text. Success shows a toast and finishes with RESULT_OK; a server error shows its message
 * and a network failure a fixed toast, and both leave the screen open for another try.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CancleOrderRequest;

import cz.msebera.android.httpclient.Header;

public class CancelOrderActivity extends BaseActivity {

	UserBean mUser;
	int mOrderId;
	
	Button bOkBtn;
	EditText etReason;
	ImageView ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContent
		setContentView(R.layout.activity_cancel_order);
		
		// Read once here, so later changes to the cached user are not seen by this screen.
		mUser = CacheUtils.getUser();
		
		// A missing extra gives 0, which is still sent as the order id.
		mOrderId = getIntent().getIntExtra("order_id", 0);
		
		etReason = (EditText)findViewById(R.id.reason);
		bOkBtn = (Button)findViewById(R.id.ok_btn);
		ivBack = (ImageView)findViewById(R.id.iv_back);
		
		ivBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		bOkBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onOkBtnClick();
			}	
		});		
	}
	
	private void onOkBtnClick() {
		CancleOrderRequest request = new CancleOrderRequest();
		request.setOrder_id(mOrderId);
		request.setOpen_id(mUser.getOpen_id());
		// The reason is sent as typed, even when empty.
		request.setReason(etReason.getText().toString());
		ApiHttpClient.callApi(this, request, new ApiCallback(){

			@Override
			public void onApiSuccess(BaseResponse response) {
				// 取消成功
				ToastUtils.showToast("取消订单成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onApiError(BaseResponse response) {
				// 失败
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 异常
				ToastUtils.showToast("网络异常");
			}
			
		});
	}
}
