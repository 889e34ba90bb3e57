/*
 * Searches either tasks or community posts by the typed keyword and shows the paged results in one
 * list, choosing the mode once from the "tag" extra (1 means tasks, anything else means posts).
 * onCreate reads the tag, builds the matching adapter and the pull-to-refresh and load-more
 * handlers, then wires the input listeners. A search starts by forcing a refresh from the keyboard
 * search action or the right title button. Refresh resets page to 1 and load-more increments it,
 * and both call the same request method, which reads the current text. Responses replace the
 * adapter data on page 1 and append on later pages, and a failed load-more rolls page back.
 */
package com.brimerex.biz.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.FragmentBBsAdapter;
import com.brimerex.adapter.FragmentTaskAdapter;
import com.brimerex.beans.BBsBean;
import com.brimerex.beans.TaskBean;
import com.brimerex.biz.bbs.BbsDetailActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.LogUitl;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.BbsSearchRequest;
import com.brimerex.webservice.BbsSearchResponse;
import com.brimerex.webservice.TaskListRequest;
import com.brimerex.webservice.TaskListResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * 任务与社区搜索类
 */
@ContentView(R.layout.activity_search_task)
public class SearchTaskActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    private final String TAG = "SearchTaskActivity";
    @ViewInject(R.id.listView)
    private ListView mListView;
    private FragmentTaskAdapter mFragmentTaskAdapter;
    @ViewInject(R.id.loadMore)
    private LoadMoreListViewContainer loadMore;
    @ViewInject(R.id.ptrFrame)
    private PtrFrameLayout mPtrFrame;
    /**
     * One-based page number sent with each request; refresh and load-more share it, and the
     * response handlers read it to choose between replacing and appending.
     */
    private int page;
    @ViewInject(R.id.txt_search)
    private EditText txt_search;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    private FragmentBBsAdapter mFragmentBBsAdapter;
    /**
     * Set once in initTitle; initView and every callback branch on it, so only the adapter for the
     * chosen mode is created and dereferenced.
     */
    private int tag; //1:任务搜索，其他：社区搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = 1;
        // initTitle sets tag and calls initView, so the adapter and the refresh handlers exist
        // before setListener attaches listeners that use them.
        initTitle();
        setListener();
    }

    /**
     * Builds only the adapter that matches tag, and hooks pull-to-refresh and load-more to the
     * same search method for that mode.
     */
    private void initView() {
        if (tag == 1) {
            mFragmentTaskAdapter = new FragmentTaskAdapter(this);
            mListView.setAdapter(mFragmentTaskAdapter);
        } else {
            mFragmentBBsAdapter = new FragmentBBsAdapter(this);
            mListView.setAdapter(mFragmentBBsAdapter);
        }
        //刷新
        TempUtils.setRefreshParams(this, mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is scrolled to its top, so a downward swipe
                // in the middle of the list still scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always restarts at page 1, so the success handler replaces the list
                // instead of appending to it.
                page = 1;
                if (tag == 1) {
                    searchTask();
                } else {
                    searchBBs();
                }
            }
        });
        TempUtils.setLoadMoreParams(this, loadMore);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Incremented before the request goes out; the error callbacks decrement it again,
                // so a failed page is asked for again on the next load-more.
                page++;
                if (tag == 1) {
                    searchTask();
                } else {
                    searchBBs();
                }

            }
        });
    }

    private void setListener() {
        //输入框的变化
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds non-empty text.
                if (ADIWebUtils.isNvl(s.toString())) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        //输入法搜索
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The empty check comes before the actionId check, so any editor action on empty
                // text shows the prompt. Returning true consumes the action in every case.
                String content = txt_search.getText().toString().trim();
                if (ADIWebUtils.isNvl(content)) {
                    ToastUtils.showToast("请输入搜索内容");
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Goes through the refresh handler rather than calling the search directly, so
                    // the page reset and the header animation stay in one place.
                    mPtrFrame.autoRefresh(false);
                }
                return true;
            }
        });
        //listview 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tag == 1) {
                    Intent intent = new Intent(SearchTaskActivity.this, TaskDetailActivity.class);
                    // position indexes straight into the active adapter's data; a header view
                    // added to mListView would shift it by one.
                    intent.putExtra("task_id", mFragmentTaskAdapter.getData().get(position).getTask_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchTaskActivity.this, BbsDetailActivity.class);
                    intent.putExtra("id", mFragmentBBsAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    //社区搜索
    private void searchBBs() {
        // An empty keyword ends the refresh without a request, so the pull header does not stay
        // stuck in its loading state.
        String content = txt_search.getText().toString().trim();
        if (ADIWebUtils.isNvl(content)) {
            mPtrFrame.refreshComplete();
        } else {
            BbsSearchRequest request = new BbsSearchRequest();
            request.setKw(content);
            request.setSuggest(0);
            request.setPage(page);
            request.setCity_id(Constant.CITY_ID_DISPLAY);
            ApiHttpClient.callApi(this, request, new ApiCallback() {
                @Override
                public void onApiSuccess(BaseResponse response) {
                    mPtrFrame.refreshComplete();
                    BbsSearchResponse bbsListResponse = (BbsSearchResponse) response;
                    // The toast does not stop processing, so an empty page 1 still clears the
                    // previous results.
                    if (bbsListResponse.getResult().getBbs_list() == null || bbsListResponse.getResult().getBbs_list().size() == 0) {
                        ToastUtils.showToast("没有符合条件的话题");
                    }
                    // Flattens the keyed map into a list in the map's own value order.
                    ArrayList<BBsBean> data = mapToList(bbsListResponse.getResult().getBbs_list());
                    if (SearchTaskActivity.this.page == 1) {
                        mFragmentBBsAdapter.setData(data);
                        // The user map is replaced on page 1 and merged on later pages, so the
                        // adapter can look up the authors of every post loaded so far.
                        mFragmentBBsAdapter.setUser_map(bbsListResponse.getResult().getUsers());
                        mPtrFrame.refreshComplete();
                    } else {
                        mFragmentBBsAdapter.getData().addAll(data);
                        mFragmentBBsAdapter.getUser_map().putAll(bbsListResponse.getResult().getUsers());
                    }
                    // The second argument means more pages may exist, and it is true only when the
                    // reply filled a page: with a page size of 10, a reply of 10 keeps the footer
                    // active and a reply of 7 ends paging.
                    loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), data.size() >= Constant.PAGE_COUNT);
                    mFragmentBBsAdapter.notifyDataSetChanged();
                    if (SearchTaskActivity.this.page == 1) {
                        // Jumps to the top after a new search so the first result is in view.
                        mListView.setSelection(0);
                    }
                }

                @Override
                public void onApiError(BaseResponse response) {
                    mPtrFrame.refreshComplete();
                    // A failed load-more gives its page back and ends the footer's loading.
                    if (page > 1) {
                        page--;
                        // Passing true for more pages keeps the footer able to trigger the same
                        // page again.
                        loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), true);
                    }
                    ToastUtils.showToast(response.getMessage());
                }

                @Override
                public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Handles the same cleanup as onApiError but shows a fixed network message,
                    // since there is no server message.
                    mPtrFrame.refreshComplete();
                    if (page > 1) {
                        page--;
                        loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), true);
                    }
                    ToastUtils.showToast("网络异常");
                }
            });
        }
    }

    //根据搜索条件搜索
    private void searchTask() {
        String search = txt_search.getText().toString().trim();
        if (ADIWebUtils.isNvl(search)) {
            mPtrFrame.refreshComplete();
        } else {
            // Only the keyword and the page change between calls; every other filter is a fixed
            // value.
            TaskListRequest taskListRequest = new TaskListRequest();
            taskListRequest.setMy(0);
            taskListRequest.setSuggest(0);
            taskListRequest.setTask_status(9);
            taskListRequest.setPage(page);
            taskListRequest.setOther_user_id(0);
            taskListRequest.setSearch(search);
            taskListRequest.setCity_id(Constant.CITY_ID_DISPLAY);
            ApiHttpClient.callApi(this, taskListRequest, new ApiCallback() {
                @Override
                public void onApiSuccess(BaseResponse response) {
                    TaskListResponse taskListResponse = (TaskListResponse) response;
                    // As in the post search, an empty result still flows on and clears the list
                    // when page is 1.
                    if (taskListResponse.getResult().getTasks() == null || taskListResponse.getResult().getTasks().size() == 0) {
                        ToastUtils.showToast("没有符合条件的任务");
                    }
                    LogUitl.E(TAG, taskListResponse.toString());
                    //无结果时按空列表处理
                    ArrayList<TaskBean> tasks = taskListResponse.getResult().getTasks() == null
                            ? new ArrayList<TaskBean>() : (ArrayList<TaskBean>) taskListResponse.getResult().getTasks();
                    // refreshComplete runs only on page 1 here; a load-more request is closed by
                    // loadMoreFinish below.
                    if (page == 1) {
                        mPtrFrame.refreshComplete();
                        mFragmentTaskAdapter.setData(tasks);
                    } else {
                        mFragmentTaskAdapter.getData().addAll(tasks);
                    }
                    // Same full-page rule as the post search: fewer than PAGE_COUNT tasks ends
                    // paging.
                    loadMore.loadMoreFinish(mFragmentTaskAdapter.getData().isEmpty(), tasks.size() >= Constant.PAGE_COUNT);
                    mFragmentTaskAdapter.notifyDataSetChanged();
                    if (page == 1) {
                        mListView.setSelection(0);
                    }
                }

                @Override
                public void onApiError(BaseResponse response) {
                    mPtrFrame.refreshComplete();
                    // A failed load-more gives its page back and ends the footer's loading.
                    if (page > 1) {
                        page--;
                        loadMore.loadMoreFinish(mFragmentTaskAdapter.getData().isEmpty(), true);
                    }
                    ToastUtils.showToast(response.getMessage());
                }

                @Override
                public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mPtrFrame.refreshComplete();
                    if (page > 1) {
                        page--;
                        loadMore.loadMoreFinish(mFragmentTaskAdapter.getData().isEmpty(), true);
                    }
                    ToastUtils.showToast("网络异常");
                }
            });
        }
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        // A missing extra gives -1, which selects community mode.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == 1) {
            super.setTitle("集市");
        } else {
            super.setTitle("社区");
        }
        super.setLeft(0, "取消");
        super.setRight(0, "确认");
        // Called here rather than from onCreate because initView needs tag already set.
        initView();
    }

    //控件的点击事件
    @OnClick({R.id.tv_right, R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                String content = txt_search.getText().toString().trim();
                if (ADIWebUtils.isNvl(content)) {
                    ToastUtils.showToast("请输入搜索内容");
                } else {
                    // Uses the same refresh path as the keyboard search action.
                    mPtrFrame.autoRefresh(false);
                }
                break;
            case R.id.iv_delete:
                // Clearing the text also fires afterTextChanged, which hides the icon too; both
                // paths leave it gone.
                txt_search.setText("");
                iv_delete.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Never returns null: a null or empty map gives a new empty list, so callers can call size and
     * addAll without checks.
     */
    private ArrayList<BBsBean> mapToList(Map<Integer, BBsBean> bbs_list) {
        ArrayList<BBsBean> data;
        if (bbs_list == null || bbs_list.size() == 0) {
            data = new ArrayList<>();
        } else {
            data = new ArrayList<BBsBean>();
            for (BBsBean bbsBean : bbs_list.values()) {
                data.add(bbsBean);
            }
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing, which onPause closes with the matching end call.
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
