/*
 * Shows a paged list of forum posts for the `type` and `open_id` passed through `newInstance`.
 * Pull-to-refresh reloads page 1 and load-more appends the next page, both through `loadData`,
 * which sends the current `page` value. The response callbacks read `page` to choose between
 * replacing and appending the adapter's posts and user map. On failure they step `page` back so
 * the same page can be asked for again. Tapping a row opens the detail screen, and the result
 * either drops that row locally or triggers a fresh refresh.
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
import com.brimerex.adapter.FragmentBBsAdapter;
import com.brimerex.beans.BBsBean;
import com.brimerex.biz.bbs.BbsDetailActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.MyBbsListRequest;
import com.brimerex.webservice.MyBbsListResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

public class MyBbsFragment extends Fragment {
    private static final String TAG = "BbsFragment";
    /**
     * Sent with every list request; when it is 1, returning from the detail screen does not start
     * an automatic refresh.
     */
    private int type;
    private String open_id;
    private ListView mListView;
    private PtrFrameLayout mPtrFrame;
    private LoadMoreListViewContainer loadMore;
    /**
     * One-based number of the page being requested: set to 1 by refresh, raised by load-more and
     * lowered again when a load-more fails.
     */
    private int page;
    private FragmentBBsAdapter mFragmentBBsAdapter;


    /**
     * The values travel in the argument Bundle so the framework can restore them when it recreates
     * the fragment; the keys must match the ones read in onCreate.
     */
    public static MyBbsFragment newInstance(int type, String open_id) {
        MyBbsFragment fragment = new MyBbsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("open_id", open_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, type stays 0 and open_id stays null, and both are sent that way in
        // every request.
        if (bundle != null) {
            type = bundle.getInt("type");
            open_id = bundle.getString("open_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bbs_task, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BbsDetailActivity.class);
                // The row index goes along so that onActivityResult can remove the same entry if
                // the detail screen returns it.
                intent.putExtra("id", mFragmentBBsAdapter.getData().get(position).getId());
                intent.putExtra("position", position);
                // Request code 5 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 5);
            }
        });
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
        loadMore = (LoadMoreListViewContainer) view.findViewById(R.id.loadMore);

        mFragmentBBsAdapter = new FragmentBBsAdapter(getActivity());
        mListView.setAdapter(mFragmentBBsAdapter);

        TempUtils.setRefreshParams(getActivity(), mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is already scrolled to its top, so
                // scrolling up through the list is not taken as a pull.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the callbacks replace the list and the user map instead of
                // appending to them.
                page = 1;
                loadData();
            }
        });

        // Posted 100 ms later so the frame is laid out first; the refresh runs onRefreshBegin, so
        // the first load takes the same path as a manual pull.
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
                // page is advanced before the request is sent, and goes back if the request
                // fails.
                page++;
                loadData();
            }
        });
    }

    private void loadData() {
        MyBbsListRequest request = new MyBbsListRequest();
        request.setPage(page);
        request.setType(type);
        request.setOpen_id(open_id);
        ApiHttpClient.callApi(getActivity(), request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                MyBbsListResponse bbsListResponse = (MyBbsListResponse) response;
                // The posts arrive as a map keyed by Integer, and the list order follows that
                // map's iteration order.
                ArrayList<BBsBean> data = mapToList(bbsListResponse.getResult().getBbs_list());
                if (page == 1) {
                    mFragmentBBsAdapter.setData(data);
                    mFragmentBBsAdapter.setUser_map(bbsListResponse.getResult().getUsers());
                    mPtrFrame.refreshComplete();
                    // mapToList never returns null, so only the size check can apply here.
                    if (data == null || data.size() == 0) {
                        TempUtils.setEmptyView(getActivity(), mListView, "暂无话题");
                    }
                } else {
                    // A null user map is skipped when appending, while on page 1 it is handed to
                    // the adapter as it came.
                    mFragmentBBsAdapter.getData().addAll(data);
                    if (bbsListResponse.getResult().getUsers() != null)
                        mFragmentBBsAdapter.getUser_map().putAll(bbsListResponse.getResult().getUsers());
                }

                // The second argument reports more pages only when this page came back full: a
                // page shorter than Constant.PAGE_COUNT ends load-more until the next refresh.
                loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(),
                        data.size() >= Constant.PAGE_COUNT ? true : false);
                //刷新列表
                mFragmentBBsAdapter.notifyDataSetChanged();

                // Returns to the top after a refresh, so the new first page is what shows.
                if (page == 1) {//让listView初始在最上面
                    mListView.setSelection(0);
                }
            }

            @Override
            public void onApiError(BaseResponse response) {
                // Both error paths stop the refresh indicator, and the list keeps what it already
                // held. A failed load-more gives its page back and ends the footer.
                mPtrFrame.refreshComplete();
                // Worked case: page 3 fails, page drops to 2, and the next scroll asks for 3
                // again; passing true keeps the footer able to retry.
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mFragmentBBsAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * Flattens the map's values into a new list; null or empty input yields an empty list, never
     * null.
     */
    private ArrayList<BBsBean> mapToList(Map<Integer, BBsBean> bbs_list) {
        ArrayList<BBsBean> data;
        if (bbs_list == null || bbs_list.size() == 0) {
            data = new ArrayList<>();
        } else {
            data = new ArrayList<>();
            for (BBsBean bean : bbs_list.values()) {
                data.add(bean);
            }
        }
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            boolean isJump = data.getBooleanExtra("isJump", false);
            // -1 is the fallback when the extra is absent, and it leads to a refresh instead of a
            // removal.
            int position = data.getIntExtra("position", -1);
            if (isJump) {
                if (position != -1) {
                    // Removes the row locally without reloading, so the index must still match the
                    // list as it was when the row was tapped.
                    mFragmentBBsAdapter.getData().remove(position);
                    mFragmentBBsAdapter.notifyDataSetChanged();
                } else {
                    //type为1时不自动刷新
                    if (type != 1)
                        mPtrFrame.autoRefresh(false);
                }
            } else {
                //type为1时不自动刷新
                if (type != 1)
                    mPtrFrame.autoRefresh(false);
            }
        }
    }
}
