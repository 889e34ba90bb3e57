/*
 * Shows a paged list of evaluation records for the open_id and type passed to newInstance. The
 * shared page field drives paging: pull-to-refresh resets it to 1, load-more increments it, and
 * loadData sends the current value. On success, page 1 replaces the adapter data and later pages
 * append to it. The first load comes from a delayed autoRefresh that goes through the same refresh
 * handler. A failure on a later page steps page back so the same page is requested again.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.adapter.MyEvaluateAdapter;
import com.brimerex.beans.Evaluate;
import com.brimerex.common.Constant;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.EvaluateRequest;
import com.brimerex.webservice.EvaluateResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class TaskEvaluateRecordFragment extends Fragment {

    private LoadMoreListViewContainer loadMore;
    private PtrFrameLayout mPtrFrame;
    private ListView mListView;
    private MyEvaluateAdapter mMyEvaluateAdapter;
    private String open_id;
    private int type;
    /**
     * 1-based page number; the callbacks read it when the response arrives, not when the request
     * was sent.
     */
    private int page;

    /**
     * Arguments travel in a Bundle so onCreate can read them back, including when the fragment is
     * recreated from its saved arguments.
     */
    public static TaskEvaluateRecordFragment newInstance(String open_id, int type) {
        TaskEvaluateRecordFragment fragment = new TaskEvaluateRecordFragment();
        Bundle args = new Bundle();
        args.putString("open_id", open_id);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, open_id stays null and type stays 0, and both are sent as-is.
        if (args != null) {
            open_id = args.getString("open_id");
            type = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_evaluate_record, container, false);
        initView(view);
        initAdapter();
        return view;
    }

    private void initView(View view) {
        loadMore = (LoadMoreListViewContainer) view.findViewById(R.id.loadMore);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
        mListView = (ListView) view.findViewById(R.id.listView);
    }

    private void initAdapter() {
        page = 1;
        mMyEvaluateAdapter = new MyEvaluateAdapter(getActivity());
        // The same type goes to the adapter here and to every request in loadData.
        mMyEvaluateAdapter.setType(type);
        mListView.setAdapter(mMyEvaluateAdapter);

        TempUtils.setRefreshParams(getActivity(), mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when PtrDefaultHandler reports that the list can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });
        TempUtils.setLoadMoreParams(getActivity(), loadMore);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                page++;
                loadData();
            }
        });
        // The first fetch comes from this auto-refresh, which reaches onRefreshBegin with page 1;
        // loadData is not called separately at startup.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
    }

    private void loadData() {
        EvaluateRequest request = new EvaluateRequest();
        request.setOpen_id(open_id);
        request.setPage(page);
        request.setType(type);
        ApiHttpClient.callApi(getActivity(), request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // loadMoreFinish gets whether the adapter list is empty and whether another page
                // may exist; for example, a short page of 7 rows passes false and ends load-more.
                EvaluateResponse res = (EvaluateResponse) response;
                // A null result becomes an empty list, so the size checks below never see null.
                ArrayList<Evaluate> data = res.getResult() == null ? new ArrayList<Evaluate>() : res.getResult();
                if (page == 1) {
                    mPtrFrame.refreshComplete();
                    mMyEvaluateAdapter.setData(data);
                    if (data == null || data.size() == 0) {
                        TempUtils.setEmptyView(getActivity(), mListView, "暂无评价");
                    }
                } else {
                    // Later pages are appended in place to the list the adapter already holds.
                    mMyEvaluateAdapter.getData().addAll(data);
                }
                // a full page of 20 means more may follow
                loadMore.loadMoreFinish(mMyEvaluateAdapter.getData().isEmpty(), data.size() < Constant.PAGE_COUNT ? false : true);
                // Redraws the list after both the replace and the append branches.
                mMyEvaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // Both failure paths stop the refresh spinner so the list is not left stuck in the
                // refreshing state. A failed load-more gives its page back and ends the footer.
                ToastUtils.showToast(response.getMessage());
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    // For example, if loading page 3 fails, page goes back to 2, so the next
                    // load-more asks for page 3 again; hasMore is passed as true so the footer
                    // still allows the retry.
                    page--;
                    loadMore.loadMoreFinish(mMyEvaluateAdapter.getData().isEmpty(), true);
                }
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                // Same handling as onApiError, but with a fixed network-error message instead of
                // the server's message.
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mMyEvaluateAdapter.getData().isEmpty(), true);
                }
            }
        });
    }
}
