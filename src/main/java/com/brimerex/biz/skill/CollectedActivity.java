/*
 * Shows a paged list of the users who collected one skill, identified by the swap_id intent extra.
 * Pull-to-refresh resets page to 1 and load-more increments it; both then call loadData, which
 * sends swap_id and page. The response callback reads the shared page field. Page 1 replaces the
 * adapter's data and later pages are appended. The load-more footer is told whether another page
 * may exist. A failed load-more rolls the page back so it can be retried. Tapping a row opens that
 * user's detail screen.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.adapter.SkillCollectedAdater;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CollectedRequest;
import com.brimerex.webservice.CollectedResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 类: CollectedActivity
 */
@ContentView(R.layout.activity_collected)
public class CollectedActivity extends BaseActivity {
    private PtrFrameLayout mPtrFrame;
    private ListView mListview;
    private SkillCollectedAdater collectedadater;
    private LoadMoreListViewContainer loadMore;
    /**
     * The 1-based page number shared by the refresh handler, the load-more handler and the
     * response callbacks. The callbacks read the field when the response arrives.
     */
    private int page;
    private int swap_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing, and that value is then sent in the request
        // unchanged.
        swap_id = getIntent().getIntExtra("swap_id", -1);//获取上游页面传过来的技能id
        initTitle();
        initview();
        initlistview();
        setListener();
        // The first load goes through autoRefresh, which triggers onRefreshBegin, so it starts
        // with page 1 and replaces the list.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
    }


    private void setListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //其他用户 技能项目详情
                Intent intent = new Intent(CollectedActivity.this, OtherPeopleDetailActivity.class);
                // The open_id opens that user's detail page.
                intent.putExtra("open_id", collectedadater.getData().get(position).getOpen_id());
                startActivity(intent);
            }
        });

    }


    private void initTitle() {
        super.setTitle("TA们收藏过");
        super.setLeft(0, "返回");
    }

    private void initview() {
        page = 1;
        mListview = (ListView) findViewById(R.id.listView);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        loadMore = (LoadMoreListViewContainer) findViewById(R.id.loadMore);
    }

    /**
     * 初始化listview
     */
    private void initlistview() {
        collectedadater = new SkillCollectedAdater(this);
        mListview.setAdapter(collectedadater);
        TempUtils.setRefreshParams(getBaseContext(), mPtrFrame);
        TempUtils.setLoadMoreParams(getBaseContext(), loadMore);
        //下拉刷新
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh only starts when the list is scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });
        //上拉加载
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is advanced before the request; the error callbacks decrement it again,
                // so a failed load-more does not skip a page.
                page++;
                loadData();
            }
        });
    }

    //http请求
    private void loadData() {
        CollectedRequest request = new CollectedRequest();
        request.setSwap_id(swap_id);//收藏的技能id
        request.setPage(page);

        ApiHttpClient.callApi(getBaseContext(), request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                CollectedResponse collectedresponse = (CollectedResponse) response;
                // Page 1 means a refresh: its rows replace the list and the pull header is closed.
                // Later pages only append.
                if (page == 1) {
                    mPtrFrame.refreshComplete();
                    collectedadater.setData(collectedresponse.getResult());
                    // The empty view is set only when the first page returns no rows; an empty
                    // later page leaves the list as it is.
                    if (collectedresponse.getResult().size() == 0) {
                        TempUtils.setEmptyView(CollectedActivity.this, mListview, "暂无收藏");
                    }
                } else {
                    collectedadater.getData().addAll(collectedresponse.getResult());
                }
                // The first argument reports whether the whole list is empty. The second is true
                // when this page was full, meaning at least PAGE_COUNT rows. A full page keeps the
                // footer loading; a shorter page stops it. A last page of exactly PAGE_COUNT rows
                // causes one more request that returns nothing.
                loadMore.loadMoreFinish(collectedadater.getData().isEmpty(), collectedresponse.getResult().size() >= Constant.PAGE_COUNT);
                collectedadater.notifyDataSetChanged();

            }

            @Override
            public void onApiError(BaseResponse response) {
                // The header is closed on every error, including during load-more, so a refresh
                // spinner never stays open.
                mPtrFrame.refreshComplete();
                // A failed load-more gives its page back and lets the footer load it again.
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(collectedadater.getData().isEmpty(), true);
                }
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failure is handled like an API error: the header is closed, the
                // load-more page is given back, and a generic toast is shown.
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(collectedadater.getData().isEmpty(), true);
                }
                ToastUtils.showToast("网络异常");
            }
        });

    }
}
