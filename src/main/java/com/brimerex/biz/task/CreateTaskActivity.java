/*
 * Collects a new task's title, details, start and end times and reward, and posts it to the server
 * when the confirm button is tapped. initView sets the start to 30 minutes from now and the end to
 * 24 hours from now; date and hour popups then rewrite the shown text, and createTask builds the
 * times from those text views. The reward comes back from SelectTaskRewardActivity either as a
 * listed reward id or as a typed name, held in reward_id and reward_name. On success the screen
 * closes with RESULTCODE_CREATETASK. Page analytics are started in onResume and ended in onPause.
 */
package com.brimerex.biz.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.RewardBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.LogUitl;
import com.brimerex.utils.SoftInputUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.DateChoosePoP;
import com.brimerex.views.HourChoosePoP;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CreateTaskRequest;
import com.brimerex.webservice.CreateTaskResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.activity_create_task)
public class CreateTaskActivity extends BaseActivity {
	private static final String TAG = "CreateTaskActivity";
	@ViewInject(R.id.layout_main)
	private LinearLayout layout_main;
	
	@ViewInject(R.id.txt_title)
	private EditText txt_title;
	@ViewInject(R.id.tv_begin_date)
	private TextView tv_begin_date;
	@ViewInject(R.id.tv_begin_hour)
	private TextView tv_begin_hour;
	
	@ViewInject(R.id.tv_end_date)
	private TextView tv_end_date;
	@ViewInject(R.id.tv_end_hour)
	private TextView tv_end_hour;
	
	@ViewInject(R.id.tv_task_reward)
	private TextView tv_task_reward;
	
	@ViewInject(R.id.txt_detail)
	private EditText txt_detail;
	
	/**
	 * Picker starting values in slash form, such as "Y/3/5" and "14/07", built in initView and
	 * handed to the popups.
	 */
	private String date_data_begin;
	private String hour_data_begin;
	
	private String date_data_end;
	private String hour_data_end;
	
	/**
	 * Typed reward name; set to null when a listed reward is chosen.
	 */
	private String reward_name;
	
	/**
	 * Id of the listed reward, or -1 when none is chosen or a typed name replaced it.
	 */
	private int reward_id = -1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initTiltle();
		initView();
	}
	
	
	private void initView() {
		Calendar now = Calendar.getInstance();
		// 30 * 60 * 1000 ms is 30 minutes, so at 14:50 the start shows 15:20. The month gets +1
		// because Calendar months count from 0.
		now.setTime(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
		tv_begin_date.setText(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)
				+ "-" + now.get(Calendar.DAY_OF_MONTH));
		// The dash and colon text shown here is what createTask sends; the slash forms below only
		// seed the pickers.
		tv_begin_hour.setText(now.get(Calendar.HOUR_OF_DAY) + ":" + ADIWebUtils.pad(now.get(Calendar.MINUTE)));
		date_data_begin = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1)
				+ "/" + now.get(Calendar.DAY_OF_MONTH);
		hour_data_begin = now.get(Calendar.HOUR_OF_DAY) + "/" + ADIWebUtils.pad(now.get(Calendar.MINUTE));
		
		
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, which still fits in an int; the end defaults to
		// this clock time one day later.
		now.setTime(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
		tv_end_date.setText(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)
				+ "-" + now.get(Calendar.DAY_OF_MONTH));
		tv_end_hour.setText(now.get(Calendar.HOUR_OF_DAY) + ":" + ADIWebUtils.pad(now.get(Calendar.MINUTE)));
		date_data_end = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1)
				+ "/" + now.get(Calendar.DAY_OF_MONTH);
		hour_data_end = now.get(Calendar.HOUR_OF_DAY) + "/" + ADIWebUtils.pad(now.get(Calendar.MINUTE));
	}
	
	private void initTiltle()
	{
		super.setTitle("新任务");
		super.setLeft(0, "返回");
		super.setRight(0, "确认");
	}
	
	
	/**
	 * tv_right carries the confirm action that creates the task.
	 */
	@OnClick({R.id.layout_begin_date, R.id.layout_begin_hour, R.id.layout_end_date,
		R.id.layout_end_hour, R.id.layout_select_reward, R.id.tv_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_begin_date://开始日期
			// The keyboard is closed before the popup opens.
			SoftInputUtils.closedSoftInput(this);
			DateChoosePoP dateChoosePoP = new DateChoosePoP(this, date_data_begin);
			dateChoosePoP.showAtLocation(layout_main, Gravity.CENTER, 0, Constant.SCREEN_HEIGHT, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// monthOfYear counts from 0, hence the +1, matching the text format initView
					// uses.
					tv_begin_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			});
			break;
		case R.id.layout_begin_hour://开始时间
			
			SoftInputUtils.closedSoftInput(this);
			HourChoosePoP hourChoosePop = new HourChoosePoP(this, hour_data_begin);
			hourChoosePop.showAtLocation(layout_main, Gravity.CENTER, 0, Constant.SCREEN_HEIGHT, new TimePicker.OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					tv_begin_hour.setText(hourOfDay + ":" + ADIWebUtils.pad(minute));
				}
			});
			break;
		case R.id.layout_end_date: //结束日期
			SoftInputUtils.closedSoftInput(this);
			DateChoosePoP dateChoosePoP2 = new DateChoosePoP(this, date_data_end);
			dateChoosePoP2.showAtLocation(layout_main, Gravity.CENTER, 0, Constant.SCREEN_HEIGHT, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					tv_end_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			});
			break;
		case R.id.layout_end_hour://结束时间
			SoftInputUtils.closedSoftInput(this);
			HourChoosePoP hourChoosePop2 = new HourChoosePoP(this, hour_data_end);
			hourChoosePop2.showAtLocation(layout_main, Gravity.CENTER, 0, Constant.SCREEN_HEIGHT, new TimePicker.OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					tv_end_hour.setText(hourOfDay + ":" + ADIWebUtils.pad(minute));
				}
			});
			break;
		case R.id.layout_select_reward://选择赏金
			Intent intent = new Intent(this, SelectTaskRewardActivity.class);
			// The choice returns in onActivityResult under this request code.
			startActivityForResult(intent, Constant.REQUESTCONDE_SELECT_TASK_REWARD);
			break;
		case R.id.tv_right://确认
			createTask();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 创建任务
	 */
	private void createTask()
	{
		String title = txt_title.getText().toString().trim();
		// Joins the shown date and time and adds seconds: "Y-3-5" and "14:07" give "Y-3-5
		// 14:07:00".
		String begin_time = tv_begin_date.getText().toString().trim() + 
			" " + tv_begin_hour.getText().toString().trim() + ":00";
		String end_time = tv_end_date.getText().toString().trim() + 
				" " + tv_end_hour.getText().toString().trim() + ":00";
			
		String detail = txt_detail.getText().toString().trim();
		tv_task_reward.getText().toString().trim();
		
		// Checks run title, detail, start, end; the first empty one shows a toast and stops, and
		// the two typed fields also take focus.
		if (ADIWebUtils.isNvl(title))
		{
			ToastUtils.showToast("请输入标题");
			txt_title.requestFocus();
			return;
		}
		else if (ADIWebUtils.isNvl(detail)){
			ToastUtils.showToast("请输入内容");
			txt_detail.requestFocus();
			return;
		}
		
		if (ADIWebUtils.isNvl(tv_begin_date.getText().toString().trim()) ||
				ADIWebUtils.isNvl(tv_begin_hour.getText().toString().trim())) {
			ToastUtils.showToast("请选择开始时间");
			return;
		}
		
		
		if (ADIWebUtils.isNvl(tv_end_date.getText().toString().trim()) ||
				ADIWebUtils.isNvl(tv_end_hour.getText().toString().trim())) {
			ToastUtils.showToast("请选择结束时间");
			return;
		}
		
		
		
		CreateTaskRequest createTaskRequest = new CreateTaskRequest();
		// The owner id comes from Constant.USER_ID.
		createTaskRequest.setOpen_id(Constant.USER_ID);
		createTaskRequest.setContent(detail);
		createTaskRequest.setStart_time(begin_time);
		createTaskRequest.setEnd_time(end_time);
		// Id and name are each sent only when set. A return that sets one of them clears the
		// other, so at most one goes out.
		if (reward_id != -1) {
			createTaskRequest.setReward_id(reward_id + "");
		}
		if (!ADIWebUtils.isNvl(reward_name))
		{
			createTaskRequest.setReward_name(reward_name);
		}
		createTaskRequest.setTag_user_ids("1|2");
		createTaskRequest.setTitle(title);
		createTaskRequest.setCity_id(Constant.CITY_ID_REQUEST);
		ApiHttpClient.callApi(this, createTaskRequest, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				CreateTaskResponse createTaskResponse = (CreateTaskResponse)response;
				// A custom result code, not RESULT_OK, tells the caller a task was created.
				setResult(Constant.RESULTCODE_CREATETASK);
				finish();
				// finish only schedules the close, so this log line still runs.
				LogUitl.E(TAG, createTaskResponse.toString());
			}
			
			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}
			
			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
				LogUitl.E(TAG, error.getMessage());
			}
		});
		
		
	}
	
	
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (requestCode == Constant.REQUESTCONDE_SELECT_TASK_REWARD && resultCode == RESULT_OK)//选择赏金返回
		 {
			 // A listed reward arrives as a RewardBean under "data", a typed one as the
			 // "reward_name" string; the bean wins when both are present.
			 RewardBean rewardBean = (RewardBean) data.getSerializableExtra("data");

			 String reward_name = data.getStringExtra("reward_name");
			 
			 // With neither present, the previous choice and its text are kept.
			 if (rewardBean != null)
			 {
				 tv_task_reward.setText(rewardBean.getName());
				 reward_id = rewardBean.getId();
				 this.reward_name = null;
			 }
			 else if (!ADIWebUtils.isNvl(reward_name))
			 {
				 this.reward_name = reward_name;
				 reward_id = -1;
				 tv_task_reward.setText(reward_name);
			 }
			 
		 }
	}
	 
	 @Override
	public void onResume() {
		 super.onResume();
		 // onPageStart and onPageEnd use the same TAG and stay paired across onResume and onPause
		 // so the page is timed.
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
