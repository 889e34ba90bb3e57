/*
 * Collects feedback text. The title bar's right button calls fankui, which rejects blank input and
 * otherwise sends the trimmed text, thanking the user and closing on success.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.FankuiRequest;

import cz.msebera.android.httpclient.Header;

/**
 * 意见反馈 
 *
 */
@ContentView(R.layout.activity_fankui)
public class FankuiActivity extends BaseActivity{
	@ViewInject(R.id.txt_content)
	private EditText txt_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
	}
	/**
	 * 初始化头部
	 */
	private void initTitle() {
		super.setLeft(0, "返回");
		// The right title button is the confirm action that onClick routes to fankui.
		super.setRight(0, "确认");
		super.setTitle("意见反馈");
		
	}
	@OnClick({R.id.tv_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_right:
			fankui();
			break;

		}
	}
	/**
	 * 意见反馈
	 */
	private void fankui() {
		String content = txt_content.getText().toString().trim();
		// Content is trimmed first, so input made only of whitespace counts as empty.
		if(ADIWebUtils.isNvl(content)){
			ToastUtils.showToast("请输入反馈内容");
			return;
		} 
		FankuiRequest request = new FankuiRequest();
		request.setContent(content);
		// Network and API errors show a toast and keep the screen open, so the text is not lost.
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			
			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("感谢您的反馈");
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
