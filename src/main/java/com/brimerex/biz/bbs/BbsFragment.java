/*
 * Shows a paged, pull-to-refresh list of forum topics, optionally filtered by a tag picked from a
 * drop-down under the title. The pull-to-refresh frame and the load-more footer both drive
 * loadData, and all three share the page counter and the search string: a refresh resets page to
 * 1, load-more increments it, and each response either replaces or extends the adapter's data.
 * Tapping a topic opens its detail screen and the add button opens the create screen, both for a
 * result that onActivityResult uses to drop one row or to reload without a filter. A request
 * failure swaps the list for an error panel whose retry button calls loadData again.
 */
package com.brimerex.biz.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.adapter.FragmentBBsAdapter;
import com.brimerex.adapter.PopWindowBbsAdapter;
import com.brimerex.beans.BBsBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.task.SearchTaskActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BBsListRequest;
import com.brimerex.webservice.BBsListResponse;
import com.brimerex.webservice.BaseResponse;
import com.pnikosis.materialishprogress.ProgressWheel;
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

public class BbsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BbsFragment";

    private int type;
    private PtrFrameLayout mPtrFrame;
    private LinearLayout networkError;
    private Button networkErrorBtn;
    /**
     * One-based page number sent with each request; refresh resets it to 1, load-more advances it,
     * and an API error on a load-more rolls it back.
     */
    private int page;
    /**
     * Tag filter sent as the search term, where an empty string means all topics; written by the
     * tag pop-up, setSearch and onActivityResult, and read by loadData and initTitle.
     */
    private String search = "";
    private ProgressWheel progressWheel;
    private LoadMoreListViewContainer loadMore;
    private FragmentBBsAdapter mFragmentBBsAdapter;
    private ListView mListView;
    private TextView tvHeaderTitle;
    private ImageView ivAddBtn;
    private ImageView ivSearchBtn;
    private PopupWindow mPopupWindow;
    /**
     * Labels for the tag pop-up; the last entry is the catch-all, which both the pop-up handler
     * and loadData turn into an empty search.
     */
    private String[] str_tags = new String[]{"情感", "搞笑", "影视", "二次元", "生活", "明星", "爱美", "宠物", "全部"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs, container, false);
        type = 4;
        // initView must run first, because initTitle and setListener use the views it looks up.
        initView(view);
        initErrorView(view);
        initTitle();
        setListener();
        return view;
    }

    private void setListener() {
        ivAddBtn.setOnClickListener(this);
        ivSearchBtn.setOnClickListener(this);
        tvHeaderTitle.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BbsDetailActivity.class);
                // The click position indexes the adapter's data directly, which holds only while
                // no header view is added to the list; it is also sent to the detail screen so
                // onActivityResult can remove that row.
                intent.putExtra("id", mFragmentBBsAdapter.getData().get(position).getId());
                intent.putExtra("position", position);
                // Uses the same request code as the create screen, so onActivityResult tells the
                // two results apart only by whether a position extra is present.
                startActivityForResult(intent, Constant.CREATE_BBS_REQUESTCODE);
            }
        });

    }

    private void initErrorView(View view) {
        networkError = (LinearLayout) view.findViewById(R.id.network_error);
        networkErrorBtn = (Button) view.findViewById(R.id.network_error_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        networkErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner and hides the error panel, then retries the current page; the
                // list frame stays hidden until onApiSuccess shows it again.
                progressWheel.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    private void initTitle() {
        // goToBBs can set a tag before the view exists; the title then shows that tag.
        tvHeaderTitle.setText(ADIWebUtils.isNvl(search) ? "社区" : search);
    }

    private void initView(View view) {
        page = 1;
        tvHeaderTitle = (TextView) view.findViewById(R.id.headerTitle);
        ivAddBtn = (ImageView) view.findViewById(R.id.addBtn);
        ivSearchBtn = (ImageView) view.findViewById(R.id.searchBtn);

        mListView = (ListView) view.findViewById(R.id.listView);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
        loadMore = (LoadMoreListViewContainer) view.findViewById(R.id.loadMore);
        mFragmentBBsAdapter = new FragmentBBsAdapter(getActivity());
        addHeadView();
        mListView.setAdapter(mFragmentBBsAdapter);

        TempUtils.setRefreshParams(getActivity(), mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull starts a refresh only when the list is scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                loadData();
            }
        });
        // Starts the first load 100 ms after the view is built; autoRefresh goes through
        // onRefreshBegin, so it loads page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
        TempUtils.setLoadMoreParams(getActivity(), loadMore);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Advances the page before requesting it; onApiError rolls it back if the server
                // rejects the request.
                page++;
                loadData();
            }
        });
    }


    /**
     * Reloads page 1 through onRefreshBegin, the same path a pull takes.
     */
    public void refresh() {
        mPtrFrame.autoRefresh(false);
    }

    private void addHeadView() {


    }

    /**
     * Builds the list request from page and search, then applies the response to the adapter. The
     * catch-all label becomes an empty search here too, so a filter set through setSearch with
     * that label also means all topics. Example: a search of "影视" sends type 5 with that term, and
     * an empty search sends type 4.
     */
    private void loadData() {
        BBsListRequest request = new BBsListRequest();
        request.setPage(page);
        if (search.equals("全部"))
            search = "";
        request.setSearch(search);
        // 4: all topics, 5: filtered by tag
        if (ADIWebUtils.isNvl(search)) {
            request.setType(4);
        } else {
            request.setType(5);
        }
        request.setCity_id(Constant.CITY_ID_DISPLAY);

        ApiHttpClient.callApi(getActivity(), request, new ApiCallback() {

            @Override
            public void onApiSuccess(BaseResponse response) {
                // Shows the list frame again in case an earlier request failure hid it.
                mPtrFrame.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                BBsListResponse bbsListResponse = (BBsListResponse) response;
                // The topics arrive as a map; mapToList keeps the map's iteration order, so the
                // row order follows the map built from the response.
                ArrayList<BBsBean> data = mapToList(bbsListResponse.getResult().getBbs_list());
                if (page == 1) {
                    // Page 1 replaces both the topic list and the user map and ends the refresh
                    // animation.
                    mFragmentBBsAdapter.setData(data);
                    mFragmentBBsAdapter.setUser_map(bbsListResponse.getResult().getUsers());
                    mPtrFrame.refreshComplete();
                    if (data == null || data.size() == 0) {
                        TempUtils.setEmptyView(getActivity(), mListView, "暂无话题");
                    }
                } else {
                    // Later pages append their rows and merge their users into the existing map; a
                    // page with no users map skips the merge.
                    mFragmentBBsAdapter.getData().addAll(data);
                    if (bbsListResponse.getResult().getUsers() != null)
                        mFragmentBBsAdapter.getUser_map().putAll(bbsListResponse.getResult().getUsers());
                }

                // The first argument says whether the list is empty and the second whether more
                // may follow. A full page keeps the footer active and a short page ends paging.
                // Example: with PAGE_COUNT 10, a page of 7 rows stops further load-more.
                loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), data.size() >= Constant.PAGE_COUNT);
                mFragmentBBsAdapter.notifyDataSetChanged();
                if (page == 1) {
                    // After a refresh, scrolls back to the top so the new first page is in view.
                    mListView.setSelection(0);
                }
            }

            @Override
            public void onApiError(BaseResponse response) {
                // For an API error the list stays visible. The error view is used only for request
                // failures. A failed load-more gives its page back and ends the footer's loading.
                mPtrFrame.refreshComplete();
                // Passing true for hasMore keeps the footer ready to request the same page again.
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode,
                                       Header[] headers, byte[] responseBody,
                                       Throwable error) {
                mPtrFrame.refreshComplete();
                ToastUtils.showToast("网络异常");
                // Hides the whole list frame; only the retry button in this panel brings it back,
                // through loadData.
                networkError.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The title is set only once the view exists; before that, initTitle shows the stored value
     * when the view is built. Nothing is reloaded here; the next refresh uses the new filter.
     */
    public void setSearch(String search) {
        this.search = search;
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(search);
        }
    }

    /**
     * Copies the map's values into a new list in iteration order. A null or empty map gives an
     * empty list, never null, so callers can call size and addAll on the result.
     */
    private ArrayList<BBsBean> mapToList(Map<Integer, BBsBean> bbs_list) {
        ArrayList<BBsBean> data;
        if (bbs_list == null || bbs_list.size() == 0) {
            data = new ArrayList<BBsBean>();
        } else {
            data = new ArrayList<BBsBean>();
            for (BBsBean bean : bbs_list.values()) {
                data.add(bean);
            }
        }
        return data;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.addBtn:
                // Without a cached user only the login screen opens, and the create screen is not
                // opened afterwards.
                UserBean user = CacheUtils.getUser();
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CreateBbsActivity.class);
                    startActivityForResult(intent, Constant.CREATE_BBS_REQUESTCODE);
                }
                break;
            case R.id.searchBtn:
                Intent intent = new Intent(getActivity(), SearchTaskActivity.class);
                intent.putExtra("tag", 2);
                startActivity(intent);
                break;

            case R.id.headerTitle:
                showPopWindow();
                break;
            default:
                break;
        }
    }

    private void showPopWindow() {
        // The title toggles the pop-up: if one is showing, closePopWindow dismisses it and nothing
        // else happens.
        if (!closePopWindow()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_bbs_tag, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            // The pop-up is one third of the screen wide.
            mPopupWindow = new PopupWindow(view, Constant.SCREEN_WIDTH / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_black_yellow_corner));
            mPopupWindow.setFocusable(true);
            listView.setAdapter(new PopWindowBbsAdapter(getActivity(), str_tags));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The last label clears the filter, but the title still shows that label.
                    if (position == str_tags.length - 1) {
                        search = "";
                    } else {
                        search = str_tags[position];
                    }
                    tvHeaderTitle.setText(str_tags[position]);
                    closePopWindow();
                    // Reloads from page 1 with the new filter.
                    mPtrFrame.autoRefresh(false);
                }
            });
            // Centres the pop-up under the title by shifting it left by half the pop-up width
            // minus half the title width. Example: a screen 1080 wide and a title 200 wide give
            // -(180 - 100) = -80.
            mPopupWindow.showAsDropDown(tvHeaderTitle, -(((Constant.SCREEN_WIDTH / 6) - (tvHeaderTitle.getWidth() / 2))), 0);
        }
    }

    /**
     * Returns true only when it dismissed a showing pop-up. The field is cleared, so the next open
     * builds a new window.
     */
    private boolean closePopWindow() {
        boolean isClose = false;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            isClose = true;
        }
        return isClose;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.CREATE_BBS_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // Only results with isJump set act on the list; a missing position extra reads as -1.
            boolean isJump = data.getBooleanExtra("isJump", false);
            int position = data.getIntExtra("position", -1);
            if (isJump) {
                if (position != -1) {
                    // This position is the list index sent at item click. The filter stays, as no
                    // reload follows.
                    mFragmentBBsAdapter.getData().remove(position);
                    mFragmentBBsAdapter.notifyDataSetChanged();
                } else {
                    // The filter goes back to "show all" before the reload.
                    search = "";
                    tvHeaderTitle.setText("全部");
                    mPtrFrame.autoRefresh(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to the analytics SDK under the fragment's name.
        MobclickAgent.onPageStart("BbsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BbsFragment");
    }
}
