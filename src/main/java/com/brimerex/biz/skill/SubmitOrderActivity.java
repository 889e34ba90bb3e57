/*
 * Lets the user confirm and place an order for a skill passed in the intent under "data". onCreate
 * fills the screen from that skill, then asks the server for the user's contact addresses and
 * shows the default one while a loading dialog is up. Taps open the time and address pickers,
 * whose answers come back through onActivityResult into the text views and mAdressBean.
 * submitOrder reads those views, checks the fields the service mode needs, and sends the order. On
 * success the payment screen opens, and its RESULT_OK makes this screen return RESULT_OK and
 * close.
 */
package com.brimerex.biz.skill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.AddressBean;
import com.brimerex.beans.SkillBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.CustomDialog;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.ContactAdressRequest;
import com.brimerex.webservice.ContactAdressResponse;
import com.brimerex.webservice.SubmitOrderRequest;
import com.brimerex.webservice.SubmitOrderResponse;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_submit_order)
public class SubmitOrderActivity extends BaseActivity {

	@ViewInject(R.id.tv_order_money)
	TextView tv_order_money;
	@ViewInject(R.id.layout_time)
	RelativeLayout layout_time;
	@ViewInject(R.id.tv_service_mode)
	TextView tv_service_mode;

	@ViewInject(R.id.tv_price)
	TextView tv_price;
	
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	
	@ViewInject(R.id.icon)
	RoundedImageView icon;
	
	@ViewInject(R.id.iv_head)
	ImageView iv_head;
	
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	
	@ViewInject(R.id.layout_address)
	LinearLayout layout_address;
	@ViewInject(R.id.tv_service_time)
	TextView tv_service_time;
	@ViewInject(R.id.tv_service_address)
	TextView tv_service_address;
	@ViewInject(R.id.txt_message)
	EditText txt_message; 
	@ViewInject(R.id.tv_submit)
	TextView tv_submit;
	
	/**
	 * Read once in onCreate from the "data" extra; onClick and submitOrder use it without a null
	 * check, so it must be present before any tap.
	 */
	private SkillBean mSkillBean;
	/**
	 * Chosen contact address: either the server's default from loadAddress or the pick returned by
	 * ContactAdressActivity. Its id is what goes into the order.
	 */
	private AddressBean mAdressBean;
	/**
	 * Loading dialog used only by loadAddress; created in onCreate and set to null in onDestroy.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must come before loadAddress, which shows this dialog straight away.
		mDialog = CustomDialog.createLoadingDialog(this);
		
		mSkillBean = (SkillBean) getIntent().getSerializableExtra("data");
		
		
		initTitle();
		updateView();
		loadAddress();
	}
	
	private void loadAddress()
	{
		mDialog.show();
		
		ContactAdressRequest request = new ContactAdressRequest();
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			
			@Override
			public void onApiSuccess(BaseResponse response) {
				// Null once the screen is destroyed; the answer can come after that.
				if (mDialog != null)
					mDialog.dismiss();
				ContactAdressResponse contactAdressResponse = (ContactAdressResponse)response;
				// Without a default address the field stays empty, so the user must pick one
				// before submitting unless the service is online.
				if (contactAdressResponse.getResult().getDef() != null){
					mAdressBean = contactAdressResponse.getResult().getDef();
					tv_service_address.setText(mAdressBean.getAddress());
				}
			}
			
			@Override
			public void onApiError(BaseResponse response) {
				if (mDialog != null)
					mDialog.dismiss();
				ToastUtils.showToast(response.getMessage());
			}
			
			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (mDialog != null)
					mDialog.dismiss();
				ToastUtils.showToast("网络异常");
			}
		});
	}

	private void updateView() {
		if (mSkillBean != null) {
			ImageHelper.displayCircleAvatar(mSkillBean.getUser().getAvatar(), iv_head);
			
			// Mode 1 keeps both the time and address rows, 2 hides the time row, and 3 hides the
			// address block; any other value leaves the layout's default text and both rows.
			switch (mSkillBean.getSwap_type()) {
			case 1:
				tv_service_mode.setText("上门服务");
				break;
			case 2:
				tv_service_mode.setText("快递服务");
				layout_time.setVisibility(View.GONE);
				break;
			case 3:
				tv_service_mode.setText("线上服务");
				layout_address.setVisibility(View.GONE);
				break;
			}
			// With a price of 50 and unit U this shows "50元" here and "50元/U" on the next line.
			tv_order_money.setText(mSkillBean.getPrice() + "元");
			tv_price.setText(mSkillBean.getPrice() + "元/" + mSkillBean.getUnit());
			tv_name.setText(mSkillBean.getUser().getNick());
			tv_content.setText(mSkillBean.getTitle());
			// Only the first large image is shown, and only when the list has at least one.
			if (mSkillBean.getImgs_big().size() > 0){
				ImageHelper.displayImage(mSkillBean.getImgs_big().get(0).getImg_url(), icon);
			}
		}
	}

	@OnClick({ R.id.tv_service_time, R.id.tv_service_address,
			R.id.tv_submit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_service_time: //选择时间
		{
			Intent intent = new Intent(this, SelectTimeActivity.class);
			// The picker receives the skill id; its choice returns under REQUESTCODE_SELECT_TIME.
			intent.putExtra("swap_id", mSkillBean.getSwap_id());
			startActivityForResult(intent, Constant.REQUESTCODE_SELECT_TIME);
			// Zero for both animations makes the picker appear without a transition.
			this.overridePendingTransition(0, 0);
		}
			break;
		case R.id.tv_service_address://选择联系方式
		{
			Intent intent = new Intent(this, ContactAdressActivity.class);
			// The current address id is passed only when one is held.
			if (mAdressBean != null){
				intent.putExtra("id", mAdressBean.getId());
			}
			startActivityForResult(intent, Constant.REQUESTCODE_SELECT_ADDRESS);
		}
			break;
		case R.id.tv_submit://提交订单
			submitOrder();
			break;
		default:
			break;
		}
	}
	
	private void submitOrder()
	{
		String time = tv_service_time.getText().toString().trim();
		String address = tv_service_address.getText().toString().trim();
		String msg = txt_message.getText().toString().trim();
		
		SubmitOrderRequest request = new SubmitOrderRequest();
		// Tracing the branches: mode 1 needs a time and an address, 2 skips the time check but
		// needs an address, and 3 needs a time and skips the address. An empty time under mode 1
		// or 3 returns here before the address is looked at.
		if (mSkillBean.getSwap_type() != 2 && ADIWebUtils.isNvl(time))
		{
			ToastUtils.showToast("请选择服务时间");
			return;
		}
		else if (mSkillBean.getSwap_type() != 3)
		{
			if (ADIWebUtils.isNvl(address))
			{
				ToastUtils.showToast("请选择地址");
				return;
			}
			// Only the address id is sent; the displayed address text serves just as the filled-in
			// check.
			request.setUser_address_id(mAdressBean.getId());
		} 
		
		
		request.setSwap_id(mSkillBean.getSwap_id());
		request.setComment(ADIWebUtils.nvl(msg));
		// The time is sent as shown, which is empty for mode 2 when nothing was picked.
		request.setService_time(time);
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("下单成功");
				SubmitOrderResponse submitOrderResponse = (SubmitOrderResponse)response;
				Intent intent = new Intent(SubmitOrderActivity.this,PayOrderActivity.class);
				intent.putExtra("data", submitOrderResponse.getResult());
				// PayOrderActivity's answer is handled under REQUESTCODE_FINISH in
				// onActivityResult.
				startActivityForResult(intent, Constant.REQUESTCODE_FINISH);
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

	private void initTitle() {
		super.setLeft(0, "返回");
		super.setTitle("提交订单");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == Constant.REQUESTCODE_SELECT_ADDRESS && resultCode == RESULT_OK){//选择联系方式
			// A null address clears the text, so a later submit asks for an address again where
			// the mode needs one.
			mAdressBean = (AddressBean) data.getSerializableExtra("data");
			if (mAdressBean != null){
				tv_service_address.setText(mAdressBean.getAddress());
			}
			else
			{
				tv_service_address.setText("");
			}
		}else if (requestCode == Constant.REQUESTCODE_SELECT_TIME && resultCode == RESULT_OK){//时间选择
			String time = data.getStringExtra("time");
			tv_service_time.setText(time);
		}
		else if (requestCode == Constant.REQUESTCODE_FINISH && resultCode == RESULT_OK){//下单返回
			// Passes the completed payment back to whoever opened this screen.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
	}
}
