/*
 * Shows the list of stores from the store list API and returns the one the user taps to its
 * caller. onCreate starts the load and binds the list; when the response arrives, the id-to-name
 * map goes to the adapter and the list refreshes. A tap puts the row's store id and name in the
 * result intent with RESULT_OK and closes the screen, which ReservationActivity reads in
 * onActivityResult. Pressing the back button closes the screen without setting a result.
 */
package com.brimerex.biz.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.SelectCenterAdapter;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherStoreListRequest;
import com.brimerex.webservice.OtherStoreListResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_center)
public class SelectCenterActivity extends BaseActivity {
    private final String TAG = "SelectCenterActivity";

    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;

    @ViewInject(R.id.listView)
    private ListView mListView;

    private SelectCenterAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new SelectCenterAdapter(this);
        mListView.setAdapter(mAdapter);

        loadData();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position i indexes the adapter's row list of store ids, and that id
                // looks up its name in the adapter's map.
                List<Integer> rows = mAdapter.getRows();
                Map<Integer, String> data = mAdapter.getData();

                Intent intent = new Intent();
                // The extra keys match those ReservationActivity reads in onActivityResult.
                intent.putExtra("store_id", rows.get(i));
                intent.putExtra("store_name", data.get(rows.get(i)));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the caller sees a result other than RESULT_OK and keeps its
                // current store.
                finish();
            }
        });
    }

    private void loadData() {
        OtherStoreListRequest req = new OtherStoreListRequest();

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OtherStoreListResponse resp = (OtherStoreListResponse) response;
                Map<Integer, String> result = resp.getResult();
                // Replaces the adapter's data and then redraws the list; until this reply arrives
                // the list is empty.
                mAdapter.setData(result);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(BaseResponse response) {
                OtherStoreListResponse resp = (OtherStoreListResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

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
