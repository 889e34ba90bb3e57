/*
 * Shows a paged, pull-to-refresh list of tasks with a status filter, inside a MarketFragment
 * parent. onCreateView finds the views, adds fixed tag labels, wires the adapter with its
 * pull-to-refresh and load-more handlers, then sets click listeners; 100 ms later an automatic
 * refresh fetches page 1. Every fetch goes through loadData, which reads the shared page,
 * task_status and isJump fields: page 1 replaces the list, later pages append, and a failed later
 * page rolls page back. The status popup, results from the detail and create screens, and the
 * public refresh methods change the filter or scroll flag and reload from page 1.
 */
package com.brimerex.biz.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.adapter.FragmentTaskAdapter;
import com.brimerex.adapter.PopWindowTaskAdapter;
import com.brimerex.beans.TaskBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.skill.MarketFragment;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.XCFlowLayout;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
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

public class TaskFragment extends Fragment implements View.OnClickListener {

    /**
     * Fixed tag texts; initLable turns each entry into one TextView in the flow layout.
     */
    private String[] labels = {"好的", "啊实打啊实打实的实的", "asd啊实打实大"};
    private XCFlowLayout mXcFlowLayout;
    private EditText txt_search;
    private LinearLayout layout_select;
    private TextView tv_select_task_status;
    private ListView mListView;
    private PtrFrameLayout mPtrFrame;
    private FragmentTaskAdapter mFragmentTaskAdapter;
    private LoadMoreListViewContainer loadMore;
    /**
     * 1-based page for the next request: refresh sets it to 1, load-more adds one, and a failed
     * load-more subtracts it back.
     */
    private int page;
    //刷新第一页后是否滚动回顶部
    private boolean isJump;
    /**
     * Set by showPopWindow and cleared only by closePopWindow; an outside touch can dismiss the
     * popup without clearing it, so callers also check isShowing.
     */
    private PopupWindow mPopupWindow;
    //任务状态
    private int task_status = 9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        // initView must run first, since every later step uses the views it looks up.
        initView(view);
        initLable();
        initAdapter();
        setListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    private void setListener() {
        txt_search.setOnClickListener(this);
        tv_select_task_status.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                // The task id goes to the detail screen; its result comes back to onActivityResult
                // under the same request code that CreateTaskActivity uses.
                intent.putExtra("task_id", mFragmentTaskAdapter.getData().get(position).getTask_id());
                startActivityForResult(intent, Constant.TASKFRAMGNET_REQUESTCODE);
            }
        });
    }

    private void loadData() {
        TaskListRequest taskListRequest = new TaskListRequest();
        taskListRequest.setMy(0);
        taskListRequest.setSuggest(0);
        // The filter and page come from the fields, so callers set task_status and page before
        // calling loadData.
        taskListRequest.setTask_status(task_status);
        taskListRequest.setPage(page);
        taskListRequest.setOther_user_id(0);
        taskListRequest.setCity_id(Constant.CITY_ID_DISPLAY);
        ApiHttpClient.callApi(getActivity(), taskListRequest, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                TaskListResponse taskListResponse = (TaskListResponse) response;
                //无结果时按空列表处理
                ArrayList<TaskBean> tasks = taskListResponse.getResult().getTasks() == null
                        ? new ArrayList<TaskBean>() : (ArrayList<TaskBean>) taskListResponse.getResult().getTasks();
                // Page 1 replaces the adapter data and ends the pull header; later pages append to
                // the existing list.
                if (page == 1) {
                    mFragmentTaskAdapter.setData(tasks);
                    mPtrFrame.refreshComplete();
                    // An empty first page shows the "暂无任务" empty view instead of a blank list.
                    if (taskListResponse.getResult().getTasks() == null || taskListResponse.getResult().getTasks().size() == 0) {
                        TempUtils.setEmptyView(getActivity(), mListView, "暂无任务");
                    }
                } else {
                    mFragmentTaskAdapter.getData().addAll(tasks);
                }
                // The second argument tells the footer whether more pages may exist: a page
                // shorter than Constant.PAGE_COUNT stops further load-more.
                loadMore.loadMoreFinish(mFragmentTaskAdapter.getData().isEmpty(), tasks.size() >= Constant.PAGE_COUNT);
                mFragmentTaskAdapter.notifyDataSetChanged();
                // The list returns to the top only when a new filter or new task caused the
                // reload; a return from the detail screen keeps the position.
                if (page == 1 && isJump) {
                    mListView.setSelection(0);
                }

                // Each successful load tells the parent; getParentFragment is cast, so this
                // fragment must be hosted inside a MarketFragment.
                MarketFragment marketFragment = (MarketFragment) getParentFragment();
                marketFragment.successDone();
            }


            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
                mPtrFrame.refreshComplete();
                // The body shows again: after a retry the parent shows only its wheel.
                ((MarketFragment) getParentFragment()).successDone();
                // A failed load-more gives its page back and ends the footer's loading.
                if (page > 1) {
                    // Example: loading page 3 fails, page goes back to 2, and the next load-more
                    // asks for page 3 again; passing true keeps the footer offering more.
                    page--;
                    loadMore.loadMoreFinish(mFragmentTaskAdapter.getData().isEmpty(), true);
                }
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentTaskAdapter.getData().isEmpty(), true);
                }
                MarketFragment marketFragment = (MarketFragment) getParentFragment();
                // A network failure calls failDone on the parent, while an API error above calls
                // successDone.
                marketFragment.failDone();
            }
        });
    }

    private void initAdapter() {
        mFragmentTaskAdapter = new FragmentTaskAdapter(getActivity());
        mListView.setAdapter(mFragmentTaskAdapter);
        TempUtils.setRefreshParams(getActivity(), mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always restarts at page 1, so every autoRefresh call below leads here
                // and reloads the first page.
                page = 1;
                loadData();
            }
        });
        //进入时自动刷新
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delayed by 100 ms, after the view is created, so the automatic refresh starts
                // once the layout is in place.
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
        //加载更多
        TempUtils.setLoadMoreParams(getActivity(), loadMore);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // page is raised before loadData reads it; the error callbacks lower it again if
                // this page fails.
                page++;
                loadData();
            }
        });
    }

    //初始化标签
    private void initLable() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixels on every side; one params object is shared by all labels.
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 20;
        lp.bottomMargin = 20;
        for (int i = 0; i < labels.length; i++) {
            TextView view = new TextView(getActivity());
            view.setText(labels[i]);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lable_bg));
            mXcFlowLayout.addView(view, lp);
        }
    }

    private void initView(View view) {
        // Reset here so a recreated view starts from page 1 with no scroll-to-top.
        page = 1;
        isJump = false;
        mXcFlowLayout = (XCFlowLayout) view.findViewById(R.id.layout_lable);
        mListView = (ListView) view.findViewById(R.id.listView);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
        txt_search = (EditText) view.findViewById(R.id.txt_search);
        tv_select_task_status = (TextView) view.findViewById(R.id.tv_select_task_status);
        layout_select = (LinearLayout) view.findViewById(R.id.layout_select);
        loadMore = (LoadMoreListViewContainer) view.findViewById(R.id.loadMore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_search:
                Intent intent1 = new Intent(getActivity(), SearchTaskActivity.class);
                intent1.putExtra("tag", 1);
                startActivity(intent1);
                break;
            // Without a cached user the login screen opens; otherwise the create screen starts for
            // a result so a new task can trigger a reload.
            case R.id.tv_right:
                UserBean user = CacheUtils.getUser();
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CreateTaskActivity.class);
                    startActivityForResult(intent, Constant.TASKFRAMGNET_REQUESTCODE);
                }
                break;
            case R.id.tv_select_task_status:
                showPopWindow();
                break;
        }
    }

    /**
     * Order must match getIdFromName's names, because the popup item position indexes this array.
     */
    private String[] arrs_status = new String[]{"待派遣", "正在完成", "已完成", "过期", "所有"};

    private void showPopWindow() {
        // Acts as a toggle: a second tap on the status label closes the open popup and shows no
        // new one.
        if (closePopWindow()) {
            return;
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        final View view = mLayoutInflater.inflate(R.layout.listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The popup is a third of the screen wide; the background drawable together with
        // outside-touchable lets a touch outside close it.
        mPopupWindow = new PopupWindow(view, Constant.SCREEN_WIDTH / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mPopupWindow.setFocusable(true);
        listView.setAdapter(new PopWindowTaskAdapter(getActivity(), arrs_status));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_select_task_status.setText(arrs_status[position]);
                closePopWindow();
                // Example: choosing "已完成" sets task_status to 4, and autoRefresh then reloads page
                // 1 with that filter and jumps to the top.
                task_status = getIdFromName(arrs_status[position]);
                isJump = true;
                mPtrFrame.autoRefresh(false);
            }
        });
        mPopupWindow.showAsDropDown(tv_select_task_status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK keeps the current filter and scroll position; RESULTCODE_CREATETASK resets the
        // filter to all and jumps to the top so the new task can be seen.
        if (requestCode == Constant.TASKFRAMGNET_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            isJump = false;
            mPtrFrame.autoRefresh(false);
        } else if (requestCode == Constant.TASKFRAMGNET_REQUESTCODE && resultCode == Constant.RESULTCODE_CREATETASK) {
            isJump = true;
            tv_select_task_status.setText("所有");
            task_status = 9;
            mPtrFrame.autoRefresh(false);
        }
    }

    @Override
    public void onStop() {
        // Closed here so the popup does not stay attached once the fragment is no longer visible.
        closePopWindow();
        super.onStop();
    }

    /**
     * Returns true only if a showing popup was dismissed, which lets showPopWindow act as a
     * toggle.
     */
    public boolean closePopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return true;
        }
        return false;
    }

    /**
     * 将筛选重置为所有并刷新
     */
    public void refresh() {
        // Goes through autoRefresh, so the pull header animates and onRefreshBegin sets page to 1.
        isJump = true;
        tv_select_task_status.setText("所有");
        task_status = 9;
        mPtrFrame.autoRefresh(false);
    }

    /**
     * 将筛选重置为所有并直接重新加载
     */
    public void refreshError() {
        isJump = true;
        tv_select_task_status.setText("所有");
        task_status = 9;
        // Skips the pull header: page must be set by hand because onRefreshBegin does not run.
        page = 1;
        loadData();
    }

    public int getIdFromName(String name) {
        // Any name not listed falls back to 9, the same code as "所有".
        int statusId = 9;
        if (name.equals("待派遣")) {
            statusId = 1;
        } else if (name.equals("正在完成")) {
            statusId = 2;
        } else if (name.equals("已完成")) {
            statusId = 4;
        } else if (name.equals("过期")) {
            statusId = -2;
        } else if (name.equals("所有")) {
            statusId = 9;
        }
        return statusId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics times each visit to this page.
        MobclickAgent.onPageStart("TaskFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TaskFragment");
    }

}
