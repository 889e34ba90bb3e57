/*
 * Lists the skills the cached user has collected, using a LoveListRequest with type 4, with
 * pull-to-refresh for page 1 and load-more for later pages. The list, refresh frame and load-more
 * container are injected from the annotated layout, and onCreate relies on them being set right
 * after super.onCreate. The callbacks compare `page` with 1 to replace or append the adapter data
 * and step `page` back when a load-more fails. Opening a skill starts SkillDetailActivity for a
 * result, and any OK result reloads the list from page 1.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.FragmentSkillAdapter;
import com.brimerex.beans.SkillBean;
import com.brimerex.biz.skill.SkillDetailActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.LoveListRequest;
import com.brimerex.webservice.LoveListResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 说 明：我的收藏
 */
@ContentView(R.layout.activity_my_collected)
public class MyCollectedActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.ptrFrame)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.loadMore)
    private LoadMoreListViewContainer loadMore;
    private int page;
    private FragmentSkillAdapter mFragmentSkillAdapter;
    private boolean flag_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refresh sets page to 1 anyway, so this only matters if a load-more fires before the
        // first refresh.
        page = 1;
        initTitle();
        initListView();
        // After 100 ms the refresh runs onRefreshBegin, which makes the first request for page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
        setListener();
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCollectedActivity.this, SkillDetailActivity.class);
                // The skill is identified to the detail screen by swap_id; the request code is
                // matched in onActivityResult.
                intent.putExtra("swap_id", mFragmentSkillAdapter.getData().get(position).getSwap_id());
                startActivityForResult(intent, Constant.REQUESTCODE_COLLECT);
            }
        });
    }

    private void initTitle() {
        super.setLeft(0, "返回");
        super.setTitle("我的收藏");
    }

    private void initListView() {
        mFragmentSkillAdapter = new FragmentSkillAdapter(this);
        mListView.setAdapter(mFragmentSkillAdapter);

        TempUtils.setRefreshParams(this, mPtrFrame);
        TempUtils.setLoadMoreParams(this, loadMore);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only counts when the list is at its top, so scrolling up inside the list
                // is not mistaken for a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // page is advanced before the request is sent and stepped back if the request
                // fails.
                page++;
                loadData();
            }
        });
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);

    }

    private void loadData() {
        LoveListRequest request = new LoveListRequest();
        request.setPage(page);
        request.setType(4);
        // The open_id comes from the cached user, so a user must already be cached when this
        // screen loads.
        request.setOpen_id(CacheUtils.getUser().getOpen_id());
        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                LoveListResponse loveListResponse = (LoveListResponse) response;
                // Page 1 replaces the adapter data with the result list, while later pages are
                // appended to the adapter's current list.
                if (page == 1) {
                    mPtrFrame.refreshComplete();
                    mFragmentSkillAdapter.setData((ArrayList<SkillBean>) loveListResponse.getResult());
                    // The result list is used without a null check here and on the append path.
                    if (loveListResponse.getResult().size() == 0) {   //暂无收藏
                        TempUtils.setEmptyView(MyCollectedActivity.this, mListView, "暂无技能");
                    }
                } else {
                    mFragmentSkillAdapter.getData().addAll(loveListResponse.getResult());
                }

                // A full page (at least Constant.PAGE_COUNT items) keeps load-more active, while a
                // shorter one tells the footer that no more pages exist.
                loadMore.loadMoreFinish(mFragmentSkillAdapter.getData().isEmpty(),
                        loveListResponse.getResult().size() >= Constant.PAGE_COUNT);

                mFragmentSkillAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // Errors stop the refresh indicator and show a toast; a failed load-more gives its
                // page back and ends the footer. The list keeps what it had.
                mPtrFrame.refreshComplete();
                // Worked case: page 2 fails and page returns to 1, so the next scroll asks for 2
                // again; true lets the footer retry.
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentSkillAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentSkillAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast("网络异常");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.REQUESTCODE_COLLECT && resultCode == RESULT_OK) {
            // Any OK return from the detail screen reloads from page 1, so changes made there show
            // up in the list.
            mPtrFrame.autoRefresh(false);
        }
    }
}
