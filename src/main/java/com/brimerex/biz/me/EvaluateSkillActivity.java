/*
 * Collects a star rating and comment for an order. The order id comes from the launching intent,
 * or -1 if absent. Rating changes update a satisfaction label, and the commit button sends the
 * rating, text and user open_id, returning RESULT_OK and closing on success.
 */
package com.brimerex.biz.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.EvaluateOrderRequest;

import cz.msebera.android.httpclient.Header;

/**
 * 评价技能
 *
 */
@ContentView(R.layout.activity_evaluate_order)
public class EvaluateSkillActivity extends BaseActivity{
	@ViewInject(R.id.ratingbar)
	private RatingBar mRatingBar;
	@ViewInject(R.id.tv_manyi)
	private TextView tv_manyi;
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;
	private int order_id;
	@ViewInject(R.id.txt_evaluate)
	private EditText txt_evaluate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_id = getIntent().getIntExtra("order_id", -1);
		setListener();
	}
	private void setListener() {
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates, so 3.5 stars shows "一般". Values outside 0–5 leave the label
				// unchanged.
				switch ((int) rating) {
				case 0:
					tv_manyi.setText("任务已完成，请评价");
					break;
				case 1:
					tv_manyi.setText("非常不满意");
					break;
				case 2:
					tv_manyi.setText("不满意");
					break;
				case 3:
					tv_manyi.setText("一般");
					break;
				case 4:
					tv_manyi.setText("满意");
					break;
				case 5:
					tv_manyi.setText("非常满意");
					break;
				}
			}
		});
	}
	@OnClick({R.id.iv_close,R.id.tv_commit})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_close: //关闭
			finish();
			break;
			
		case R.id.tv_commit: //提交评价
			commit();
			break;
		}
	}

	private void commit() {
		// Truncated to whole stars. commit does no validation, so a zero rating and empty text are
		// sent as they are.
		int num = (int) mRatingBar.getRating();
		String reason = txt_evaluate.getText().toString().trim();
		EvaluateOrderRequest request = new EvaluateOrderRequest();
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		request.setOrder_id(order_id);
		request.setReason(reason);
		request.setReason_num(num);
		// Errors show a toast and keep the screen open so the user can retry.
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			
			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("评价成功");
				setResult(Activity.RESULT_OK);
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
}
