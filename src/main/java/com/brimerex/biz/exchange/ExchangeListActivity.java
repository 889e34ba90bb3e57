/*
 * Fetches the user's withdrawal records and shows them in a list. onCreate binds an
 * ExchangeListAdapter to the ListView and then calls reload, which sends a UserCashListRequest. On
 * success the result goes to the adapter and the list is redrawn. When no records come back, an
 * empty-view message is set first. Failures show a toast and leave the list as it was.
 */
package com.brimerex.biz.exchange;

import android.os.Bundle;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.beans.ExchangeItemBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserCashListRequest;
import com.brimerex.webservice.UserCashListResponse;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 提现列表
 * 
 */
public class ExchangeListActivity extends BaseActivity {

	ListView lvListView;
	ExchangeListAdapter mExchangeListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_list);

		initTitle();

		lvListView = (ListView) findViewById(R.id.list_view);
		// The adapter is attached before reload so the success callback has an adapter to fill.
		mExchangeListAdapter = new ExchangeListAdapter(this);
		lvListView.setAdapter(mExchangeListAdapter);

		reload();
	}

	private void initTitle() {
		super.setTitle("提现明细");

		super.setLeft(0, "返回");
	}

	private void reload() {
		CacheUtils.getUser();

		// The request is sent with no fields set on it here.
		UserCashListRequest req = new UserCashListRequest();

		ApiHttpClient.callApi(this, req, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				UserCashListResponse resp = (UserCashListResponse) response;
				List<ExchangeItemBean> result = resp.getResult();

				// A null result and an empty list both take this branch, and the adapter still
				// receives the value below, null included.
				if (result == null || result.size() == 0) {
					TempUtils.setEmptyView(ExchangeListActivity.this, lvListView, "暂无明细");
				}

				// setData followed by notifyDataSetChanged makes the ListView redraw from the new
				// rows.
				mExchangeListAdapter.setData(result);
				mExchangeListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("哎呀，网络不稳定呢");
			}
		});
	}
}
