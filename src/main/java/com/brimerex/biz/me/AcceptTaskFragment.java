/*
 * Shows a paged list of tasks filtered by my, open_id and task_status. It refreshes by pulling
 * down and pages further with load-more. Both paths call loadData, which reads the shared page
 * field: a pull resets page to 1, load-more increments it, and a failed later page decrements it
 * again. Page 1 replaces the adapter's data, while later pages append to it. onRefresh (a new
 * status filter) and a RESULT_OK from TaskDetailActivity both reload from page 1. Row delete
 * buttons are wired through the AdapterCallBack setListener, which removes a task locally once the
 * server confirms.
 */
package com.brimerex.biz.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.adapter.FragmentAcceptTaskAdapter;
import com.brimerex.beans.TaskBean;
import com.brimerex.biz.task.TaskDetailActivity;
import com.brimerex.common.Constant;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.DeleteBBsTaskRequest;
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

/**
 * Use the {@link AcceptTaskFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AcceptTaskFragment extends Fragment implements AdapterCallBack {
    private static final String TAG = "AcceptTaskFragment";

    /**
     * One-based page number of the most recent request; it is also read inside the callbacks, so
     * it must not change while a request is pending.
     */
    private int page;
    private int my;
    /**
     * The status filter sent with each list request; 0 until onRefresh supplies another value.
     */
    private int task_status = 0;
    private String open_id;

    private ListView mListView;
    private PtrFrameLayout mPtrFrame;
    private LoadMoreListViewContainer loadMore;
    private FragmentAcceptTaskAdapter mFragmentAcceptTaskAdapter;
    /**
     * Set only by onRefresh, so that after a filter change the page-1 result is shown from its
     * first row; a refresh after returning from the detail screen clears it and keeps the scroll
     * position.
     */
    private boolean isJump;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment AcceptTaskFragment.
     */
    public static AcceptTaskFragment newInstance(int my, String open_id) {
        // my and open_id go into the arguments Bundle, so they survive the fragment being
        // recreated and are read back in onCreate.
        AcceptTaskFragment fragment = new AcceptTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("my", my);
        bundle.putString("open_id", open_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, my stays 0 and open_id stays null, and both are sent that way in
        // every request.
        if (bundle != null) {
            this.my = bundle.getInt("my");
            this.open_id = bundle.getString("open_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accept_task, container, false);
        initView(view);
        initAdapter();
        setListener();
        return view;
    }

    private void setListener() {
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //已删除的任务不可查看
                if (mFragmentAcceptTaskAdapter.getData().get(position).getTask_status() != -1) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("task_id", mFragmentAcceptTaskAdapter.getData().get(position).getTask_id());
                    startActivityForResult(intent, Constant.ACCEPTTASKFRAGMENT_CODE);
                }
            }
        });
    }

    private void loadData() {
        // Every request carries the current my, task_status, page and open_id values; suggest and
        // other_user_id are always 0 here.
        TaskListRequest taskListRequest = new TaskListRequest();
        taskListRequest.setMy(this.my);
        taskListRequest.setSuggest(0);
        taskListRequest.setTask_status(this.task_status);
        taskListRequest.setPage(this.page);
        taskListRequest.setOther_user_id(0);
        taskListRequest.setOpen_id(this.open_id);
        ApiHttpClient.callApi(getActivity(), taskListRequest, new ApiCallback() {
            @Override
            public void onApiError(BaseResponse response) {
                // Every path calls refreshComplete so the pull header never stays in the
                // refreshing state. A failed load-more gives its page back and ends the footer.
                ToastUtils.showToast(response.getMessage());
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentAcceptTaskAdapter.getData().isEmpty(), true);
                }
            }

            @Override
            public void onApiSuccess(BaseResponse response) {
                mPtrFrame.refreshComplete();
                TaskListResponse resp = (TaskListResponse)response;
                //无结果时按空列表处理
                ArrayList<TaskBean> tasks = resp.getResult().getTasks() == null
                        ? new ArrayList<TaskBean>() : (ArrayList<TaskBean>) resp.getResult().getTasks();
                // Page 1 replaces the data and shows the empty view when nothing came back; later
                // pages append to the list the adapter already holds.
                if (page == 1) {
                    mFragmentAcceptTaskAdapter.setData(tasks);
                    mPtrFrame.refreshComplete();
                    if ((resp.getResult().getTasks() == null) || (resp.getResult().getTasks().size() == 0)) {
                        TempUtils.setEmptyView(getActivity(), mListView, "暂无任务");
                    }
                }
                else {
                    mFragmentAcceptTaskAdapter.getData().addAll(tasks);
                }
                // The second argument says whether more may follow. A page holding at least
                // Constant.PAGE_COUNT tasks keeps load-more active, and a shorter page ends it.
                loadMore.loadMoreFinish(mFragmentAcceptTaskAdapter.getData().isEmpty(), tasks.size() >= Constant.PAGE_COUNT);
                mFragmentAcceptTaskAdapter.notifyDataSetChanged();
                // The jump to the first row happens only for a page-1 load started by onRefresh.
                if ((page == 1) && (isJump)) {
                    mListView.setSelection(0);
                }
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentAcceptTaskAdapter.getData().isEmpty(), true);
                }
            }
        });
    }

    private void initAdapter() {
        this.mFragmentAcceptTaskAdapter = new FragmentAcceptTaskAdapter(getActivity());
        this.mFragmentAcceptTaskAdapter.setmAdapterCallBack(this);
        this.mFragmentAcceptTaskAdapter.setMy(this.my);
        this.mFragmentAcceptTaskAdapter.setOpen_id(this.open_id);
        this.mListView.setAdapter(this.mFragmentAcceptTaskAdapter);
        TempUtils.setRefreshParams(getActivity(), this.mPtrFrame);
        // checkCanDoRefresh lets the pull start only when the list is already at its top, so
        // pulling in mid-list scrolls instead of refreshing.
        this.mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });
        // The first load is posted to run 100 ms after this runs, so it happens after onCreateView
        // has returned the view. It starts as a refresh and so goes through onRefreshBegin, which
        // sets page to 1.
        this.mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
        TempUtils.setLoadMoreParams(getActivity(), this.loadMore);
        this.loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // page is raised before loadData reads it; if the request fails, the callbacks
                // lower it again so the same page is retried on the next load-more.
                page += 1;
                loadData();
            }
        });
    }

    private void initView(View view) {
        // This runs each time the view is created, so a recreated view starts again at page 1 with
        // no scroll jump.
        this.isJump = false;
        this.mListView = ((ListView)view.findViewById(R.id.listView));
        this.mPtrFrame = ((PtrFrameLayout)view.findViewById(R.id.ptrFrame));
        this.loadMore = ((LoadMoreListViewContainer)view.findViewById(R.id.loadMore));
        this.page = 1;
    }

    /**
     * Can only be called after onCreateView has run, because it uses mPtrFrame. The new status
     * applies to the reload it starts and to every later page.
     */
    public void onRefresh(int status) {
        this.task_status = status;
        this.isJump = true;
        this.mPtrFrame.autoRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the detail screen triggers a page-1 reload; other results leave
        // the list as it is.
        if ((requestCode == Constant.ACCEPTTASKFRAGMENT_CODE) && (resultCode == Activity.RESULT_OK)) {
            this.isJump = false;
            this.mPtrFrame.autoRefresh(false);
        }
    }

    /**
     * Called by the adapter for each row. position is captured when the row is bound; the task it
     * names at the tap is the one removed locally on success, with no reload.
     */
    @Override
    public void setListener(final int position, View convertView) {
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is read when the delete button is tapped, and that same object is later
                // removed from the list. If a reload has replaced the data in the meantime, the
                // removal finds no match and leaves the list unchanged.
                final TaskBean task = mFragmentAcceptTaskAdapter.getData().get(position);
                DeleteBBsTaskRequest deleteBBsTaskRequest = new DeleteBBsTaskRequest();
                deleteBBsTaskRequest.setId(task.getTask_id());
                deleteBBsTaskRequest.setType(2);
                // The request sends type 2 and the logged-in Constant.USER_ID, not this fragment's
                // open_id argument.
                deleteBBsTaskRequest.setOpen_id(Constant.USER_ID);
                ApiHttpClient.callApi(getActivity(), deleteBBsTaskRequest, new ApiCallback() {
                    @Override
                    public void onApiSuccess(BaseResponse response) {
                        mFragmentAcceptTaskAdapter.getData().remove(task);
                        mFragmentAcceptTaskAdapter.notifyDataSetChanged();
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
        });
    }
}
