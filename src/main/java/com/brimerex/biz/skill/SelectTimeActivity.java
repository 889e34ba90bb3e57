/*
 * Lets the user pick a service time for one swap, given by the "swap_id" extra, and returns it to
 * the caller as the activity result. One request loads a list of days, each holding its own time
 * slots. The horizontal date strip shows the days and the hour grid shows the slots of the day
 * picked in it. time_position ties the two together, so a slot click reads from whichever day was
 * picked last, and a usable slot ends the screen with RESULT_OK and the slot's request value under
 * "time".
 */
package com.brimerex.biz.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.SelectHourAdapter;
import com.brimerex.adapter.SelectTimeAdapter;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.HorizontalListView;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.GetServiceTimeRequest;
import com.brimerex.webservice.GetServiceTimeResponse;

import cz.msebera.android.httpclient.Header;

/**
 * 选择时间
 */
@ContentView(R.layout.activity_select_time)
public class SelectTimeActivity extends Activity {

	@ViewInject(R.id.gridView)
	private HorizontalListView gridview_date;
	@ViewInject(R.id.gridView1)
	GridView gridview_hour;

	private SelectTimeAdapter mSelectTimeAdapter;
	private SelectHourAdapter mSelectHourAdapter;
	/**
	 * Index of the day shown in the hour grid; it must track the date adapter's select position so
	 * slot clicks read the right day's list.
	 */
	private int time_position;
	/**
	 * -1 when the intent carries no swap_id, and it is sent to the server as it is.
	 */
	private int swap_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		time_position = 0;
		swap_id=getIntent().getIntExtra("swap_id", -1);

		// The request is sent before initView builds the adapters, and its callback uses them, so
		// it relies on the reply arriving after onCreate has returned.
		loadData();
		initView();
		setListener();
	}

	private void setListener() {
		gridview_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				time_position = position;
				mSelectTimeAdapter.setSelect_position(position);
				mSelectTimeAdapter.notifyDataSetChanged();
				mSelectHourAdapter.setData(mSelectTimeAdapter.getData().get(position).getTimes());
				mSelectHourAdapter.notifyDataSetChanged();
			}
		});

		gridview_hour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A slot with status 0 is ignored and the screen stays open; any other status
				// returns the slot.
				if (mSelectTimeAdapter.getData().get(time_position).getTimes().get(position).getStatus() != 0) {
					Intent intent = new Intent();
					intent.putExtra("time", mSelectTimeAdapter.getData().get(time_position).getTimes().get(position).getRequest());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		mSelectTimeAdapter = new SelectTimeAdapter(this);
		mSelectTimeAdapter.setSelect_position(0);
		gridview_date.setAdapter(mSelectTimeAdapter);
		mSelectHourAdapter = new SelectHourAdapter(this);
		gridview_hour.setAdapter(mSelectHourAdapter);
	}

	private void loadData() {
		GetServiceTimeRequest request = new GetServiceTimeRequest();
		request.setSwap_id(swap_id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				GetServiceTimeResponse getServiceTimeResponse = (GetServiceTimeResponse) response;
				mSelectTimeAdapter.setData(getServiceTimeResponse.getResult());
				mSelectTimeAdapter.notifyDataSetChanged();
				// The grid opens on the first day, matching select position 0 and time_position 0,
				// so the result must hold at least one day.
				mSelectHourAdapter.setData(getServiceTimeResponse.getResult().get(0).getTimes());
				mSelectHourAdapter.notifyDataSetChanged();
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
}
