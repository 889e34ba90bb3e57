/*
 * Lets the user write a comment that confirms a finished task and sends it with the task id from
 * the intent; tapping close leaves without sending.
 */
package com.brimerex.biz.task;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.SureTaskRequest;

import cz.msebera.android.httpclient.Header;

/**
 * 评价任务
 * */
@ContentView(R.layout.activity_evaluate_task)
public class EvaluateTaskActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;
	@ViewInject(R.id.txt_evaluate)
	private EditText txt_evaluate;
	
	/**
	 * From the "task_id" extra, or -1 when that extra is absent; it is sent unchanged.
	 */
	private int task_id;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		task_id = getIntent().getIntExtra("task_id", -1);
	}
	
	
	@OnClick({R.id.iv_close, R.id.tv_commit})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_close: //关闭
			// Closing sets no result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.tv_commit://提交评价
			commit();
			break;

		default:
			break;
		}
	}
	
	private void commit()
	{
		String evaluate = txt_evaluate.getText().toString().trim();
		// An empty comment is replaced with a fixed praise text, so a comment is always sent.
		if (ADIWebUtils.isNvl(evaluate))
		{
			evaluate = "好评 ! 任务完成的非常漂亮";
		}
		
		SureTaskRequest sureTaskRequest = new SureTaskRequest();
		sureTaskRequest.setTask_id(task_id);
		sureTaskRequest.setOpen_id(Constant.USER_ID);
		sureTaskRequest.setComment(evaluate);
		
		ApiHttpClient.callApi(this, sureTaskRequest, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("确认成功");
				// RESULT_OK tells the caller the task was confirmed; on either error the screen
				// stays open for another try.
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
	
	
}
