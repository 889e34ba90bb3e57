/*
 * Lists cities fetched from the server and lets the user pick one. Picking a row writes the city
 * id into both shared Constant city fields and returns the city name to the caller as the "city"
 * extra with RESULT_OK. onCreate attaches an empty adapter before loadData starts the request, so
 * the list stays empty until the response arrives. API or network errors only show a toast and
 * leave the list as it was. onResume and onPause report the page to the analytics agent under TAG.
 */
package com.brimerex.biz.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.SelectCityAdapter;
import com.brimerex.beans.CityBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.GetCityCodeRequest;
import com.brimerex.webservice.GetCityCodeResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_select_center)
public class SelectCityActivity extends BaseActivity{

	@ViewInject(R.id.backBtn)
	private TextView mBackBtn;
	@ViewInject(R.id.listView)
	private ListView mListView;
	@ViewInject(R.id.headerTitle)
	private TextView headerTitle;

	private final String TAG="SelectCityActivity";
	private SelectCityAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is attached before loadData so the asynchronous success callback has a list
		// to fill.
		mAdapter = new SelectCityAdapter(this);
		mListView.setAdapter(mAdapter);
		headerTitle.setText("选择城市");
		loadData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current data, which is the list set by loadData's
				// success callback.
				CityBean city=mAdapter.getData().get(position);
				// The display id and the request id both get the picked city's id, since both are
				// read from these static fields elsewhere.
				Constant.CITY_ID_DISPLAY=city.getId();
				Constant.CITY_ID_REQUEST=city.getId();
				Intent intent=new Intent();
				// The caller reads the chosen city's name from the "city" key of the result
				// intent.
				intent.putExtra("city",city.getName());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadData() {
		GetCityCodeRequest req=new GetCityCodeRequest();
		ApiHttpClient.callApi(this, req, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				GetCityCodeResponse result=(GetCityCodeResponse)response;
				// The adapter's data is replaced by the full list from the response, then
				// notifyDataSetChanged makes the ListView redraw.
				mAdapter.setData(result.getResult().getAll());
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onApiError(BaseResponse response) {
				GetCityCodeResponse resp=(GetCityCodeResponse) response;
				ToastUtils.showToast(resp.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
									   byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// These page-start and resume calls pair with the page-end and pause calls in onPause.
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
