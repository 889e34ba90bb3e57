/*
 * Shows the store's activity list, loaded all at once by a single request with no paging. It
 * switches between three states: the pull-to-refresh list, a network-error panel with a retry
 * button, and a progress wheel. The callbacks in loadData set which of these is visible. A refresh
 * starts 100 ms after the view is built, on a pull, and when the activity detail page returns
 * RESULT_OK. Tapping the top reservation button or a list row requires a cached user and otherwise
 * opens the login page. onCreateView sets up the error views and the list before initPtrFrame
 * posts the first refresh, because the loadData callbacks use them.
 */
package com.brimerex.biz.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.adapter.CenterActAdapter;
import com.brimerex.beans.ActivityBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherStoreListRequest;
import com.brimerex.webservice.OtherStoreListResponse;
import com.brimerex.webservice.StoreActivityListRequest;
import com.brimerex.webservice.StoreActivityListResponse;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Map;

public class CenterActFragment extends Fragment {
    /**
     * Used as the page name for the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = "CenterActFragment";

    /**
     * 顶部导航栏
     */
    TextView tvNavReservation;

    /**
     * 首页活动列表
     */
    ListView lvListView;

    /**
     * 首页活动列表
     */
    CenterActAdapter mListViewAdapter;

    /**
     * 下拉刷新
     */
    PtrFrameLayout pflPtrFrame;

    /**
     * 网络错误提示
     */
    private LinearLayout networkError;

    /**
     * 重新加载按钮
     */
    private Button networkErrorBtn;

    /**
     * 加载中展示
     */
    private ProgressWheel progressWheel;

    /**
     * 活动详情页的Request Code
     */
    public static final int ACT_DETAIL_ACTIVITY_REQ = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the init calls matters. The auto-refresh posted in initPtrFrame calls
        // loadData, which touches the adapter, the error panel and the wheel.
        View view = inflater.inflate(R.layout.fragment_center_act, container, false);
        initNav(view);
        initErrorView(view);
        initListView(view);
        initPtrFrame(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail page that finishes with RESULT_OK reloads the list. A cancelled or
        // back-pressed return keeps the current list.
        if (requestCode == ACT_DETAIL_ACTIVITY_REQ
                && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period of the fragment is counted
        // once.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initNav(View view) {
        tvNavReservation = (TextView) view.findViewById(R.id.nav_reservation);
        tvNavReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = CacheUtils.getUser();
                // 若为匿名用户，则跳转登录界面
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    onReservationBtnClick();
                }
            }
        });
    }

    /**
     * 点击顶部 预定 按钮后，跳转到预定页面
     */
    private void onReservationBtnClick() {
        // The request carries no parameters. The response maps store ids to store names.
        OtherStoreListRequest req = new OtherStoreListRequest();
        ApiHttpClient.callApi(getActivity(), req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OtherStoreListResponse resp = (OtherStoreListResponse) response;
                Map<Integer, String> result = resp.getResult();
                // Only the first entry in the map's iteration order is used, so which store opens
                // depends on the map's ordering. Without any store nothing opens.
                if (result == null || result.isEmpty()) {
                    ToastUtils.showToast("暂无门店");
                    return;
                }
                Map.Entry<Integer, String> entry = result.entrySet().iterator().next();
                Intent intent = new Intent(getActivity(), ReservationActivity.class);
                // The first entry's key and value are passed as "store_id" and "store_name" to the
                // reservation page.
                intent.putExtra("store_id", entry.getKey());
                intent.putExtra("store_name", entry.getValue());
                startActivity(intent);
            }

            @Override
            public void onApiError(BaseResponse response) {
                // The error response is cast to the same response type as on success, only to read
                // its message.
                OtherStoreListResponse resp = (OtherStoreListResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * The retry button calls loadData directly, not through the ptr frame. The list stays hidden
     * until a success or an API error shows it again.
     */
    private void initErrorView(View view) {
        networkError = (LinearLayout) view.findViewById(R.id.network_error);
        networkErrorBtn = (Button) view.findViewById(R.id.network_error_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        networkErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressWheel.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    private void initPtrFrame(View view) {
        pflPtrFrame = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        // checkCanDoRefresh allows a pull only when the list content can be pulled down, so it
        // does not fight normal scrolling.
        TempUtils.setRefreshParams(getActivity(), pflPtrFrame);
        pflPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        // The delayed autoRefresh starts the first load through onRefreshBegin, so the first load
        // shows the same header as a manual pull.
        pflPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                pflPtrFrame.autoRefresh(false);
            }
        }, 100);
    }

    private void initListView(View view) {
        lvListView = (ListView) view.findViewById(R.id.list_view);
        mListViewAdapter = new CenterActAdapter(getActivity());
        lvListView.setAdapter(mListViewAdapter);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean user = CacheUtils.getUser();
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    List<ActivityBean> data = mListViewAdapter.getData();
                    Intent intent = new Intent(getActivity(), ActDetailActivity.class);
                    // Header views take the first list positions. With one header, tapping
                    // position 1 maps to data index 0.
                    intent.putExtra("activity_id", data.get(position - lvListView.getHeaderViewsCount()).getActivity_id());
                    // The fragment's own startActivityForResult routes the result back to this
                    // fragment's onActivityResult with ACT_DETAIL_ACTIVITY_REQ.
                    startActivityForResult(intent, ACT_DETAIL_ACTIVITY_REQ);
                }
            }
        });
    }

    /**
     * Goes through autoRefresh rather than calling loadData, so the refresh header shows and
     * onRefreshBegin does the load.
     */
    public void refresh() {
        pflPtrFrame.autoRefresh(false);
    }

    /**
     * Each successful response replaces the whole adapter list. Nothing is appended.
     */
    private void loadData() {
        StoreActivityListRequest req = new StoreActivityListRequest();
        ApiHttpClient.callApi(getActivity(), req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreActivityListResponse resp = (StoreActivityListResponse) response;
                List<ActivityBean> result = resp.getResult();
                mListViewAdapter.setData(result);
                mListViewAdapter.notifyDataSetChanged();
                pflPtrFrame.refreshComplete();
                // Success restores the list and hides the error panel and wheel. A request error
                // does the opposite, while an API error shows a toast over the list.
                pflPtrFrame.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onApiError(BaseResponse response) {
                // The old list stays on screen and the error panel keeps its current visibility.
                // Only the wheel and the refresh state are cleared.
                StoreActivityListResponse resp = (StoreActivityListResponse) response;
                ToastUtils.showToast(resp.getMessage());
                pflPtrFrame.refreshComplete();
                pflPtrFrame.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure hides the list and shows the retry panel. The retry button
                // then brings back the wheel.
                pflPtrFrame.refreshComplete();
                networkError.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                pflPtrFrame.setVisibility(View.GONE);
            }
        });
    }
}
