/*
 * A read-only screen that shows a refund's amount, reason, two contact texts and the refusal
 * reason, all taken from Intent string extras. The refusal row is hidden when ADIWebUtils.isNvl
 * holds for that reason.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;

public class RefundInfoActivity extends BaseActivity {
	
	/**
	 * Each value is read from the String extra of the matching name and shown in its TextView
	 * unchanged.
	 */
	private String mMoney,mReason,mTel400,mTelMsg,mRefuseReason;
	private TextView tvMoney,tvReason,tvTel400,tvTelMsg,tv_refuse_reason;
	private LinearLayout layout_refuse_reason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan_info);
		super.setLeft(0, "返回");
		super.setTitle("退款信息");
		mMoney = getIntent().getStringExtra("money");
		mReason = getIntent().getStringExtra("reason");
		mTel400 = getIntent().getStringExtra("tel400");
		mTelMsg = getIntent().getStringExtra("tel_msg");
		mRefuseReason = getIntent().getStringExtra("refuse_reason");
		tvMoney = (TextView) findViewById(R.id.money);
		tvReason = (TextView) findViewById(R.id.reason);
		tvTel400 = (TextView) findViewById(R.id.tel400);
		tvTelMsg = (TextView) findViewById(R.id.tel_msg);
		tv_refuse_reason = (TextView) findViewById(R.id.refuse_reason);
		layout_refuse_reason = (LinearLayout) findViewById(R.id.layout_refuse_reason);
		
		tvMoney.setText(mMoney);
		tvReason.setText(mReason);
		tvTel400.setText(mTel400);
		tvTelMsg.setText(mTelMsg);
		tv_refuse_reason.setText(mRefuseReason);
		
		// The refusal text is set before this check. When isNvl holds, the whole container is
		// hidden rather than only the text, so no blank row remains.
		if (ADIWebUtils.isNvl(mRefuseReason)) {
			layout_refuse_reason.setVisibility(View.GONE);
		}
		
	}
}
