/*
 * Lets the user pick a task reward from a server-fetched list or type a custom one, and returns
 * the choice to the calling screen. loadData fetches the rewards asynchronously and only then
 * creates the adapter, so the adapter stays null until the reply arrives. A list tap highlights
 * the row and copies its name into the text field; the isClick flag tells the text watcher that
 * this change came from a tap, while any other edit clears the picked reward and the highlight.
 * The confirm button returns the picked RewardBean, or else the typed name, or no result when both
 * are empty.
 */
package com.brimerex.biz.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.SelectTaskRewardAdapter;
import com.brimerex.beans.RewardBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.RewardRequest;
import com.brimerex.webservice.RewardResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 选择任务奖励
 */
@ContentView(R.layout.activity_select_task_reward)
public class SelectTaskRewardActivity extends BaseActivity {

    private final String TAG = "SelectTaskRewardActivity";

    private SelectTaskRewardAdapter mSelectTaskRewardAdapter;
    @ViewInject(R.id.listView)
    private ListView mListView;
    /**
     * Non-null only while the field holds the name copied from a tapped row; any later edit sets
     * it back to null.
     */
    private RewardBean rewardBean;
    @ViewInject(R.id.tv_task_reward)
    private EditText tv_task_reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        loadData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectTaskRewardAdapter.setSelect_position(position);
                // The list's adapter is the same object as mSelectTaskRewardAdapter, so this reads
                // the tapped row's bean.
                rewardBean = ((SelectTaskRewardAdapter) mListView.getAdapter()).getData().get(position);
                // Must be set before setText below: setText fires beforeTextChanged, which sees
                // the flag, keeps rewardBean and resets the flag, so the user's next keystroke
                // clears the selection.
                isClick =true;
                tv_task_reward.setText(rewardBean.getName());
                mSelectTaskRewardAdapter.notifyDataSetChanged();
            }
        });
        tv_task_reward.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit that did not come from a tap drops the picked reward, so a typed name
                // is never returned with a stale bean.
                if(!isClick) {
                    rewardBean =null;
                    //奖励列表可能尚未加载
                    if (mSelectTaskRewardAdapter != null) {
                        mSelectTaskRewardAdapter.setSelect_position(-1);
                        mSelectTaskRewardAdapter.notifyDataSetChanged();
                    }
                }else{
                    isClick=false;
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    /**
     * One-shot flag, consumed by the very next beforeTextChanged call.
     */
    private boolean isClick =false;
    /**
     * 初始化界面
     */
    private void initTitle() {
        super.setLeft(0, "返回");
        super.setTitle("新任务");
        super.setRight(0, "确认");
    }

    @OnClick({R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                back();
                break;
        }

    }

    /**
     * 返回
     */
    private void back() {
        String reward_name = tv_task_reward.getText().toString().trim();
        Intent intent = new Intent();
        // A picked reward wins over the text; the typed name is sent only when no row is selected.
        if (rewardBean != null) {
            intent.putExtra("data", rewardBean);
            setResult(Activity.RESULT_OK, intent);
        } else if (!ADIWebUtils.isNvl(reward_name)) {
            intent.putExtra("reward_name", reward_name);
            setResult(Activity.RESULT_OK, intent);
        }
        // Always closes; with neither a reward nor text, no result is set and the caller gets the
        // default RESULT_CANCELED.
        finish();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        RewardRequest rewardRequest = new RewardRequest();
        ApiHttpClient.callApi(this, rewardRequest, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                RewardResponse rewardResponse = (RewardResponse) response;
                // The adapter is created only here, which is why the text watcher checks it for
                // null.
                mSelectTaskRewardAdapter = new SelectTaskRewardAdapter(SelectTaskRewardActivity.this, (ArrayList<RewardBean>) rewardResponse.getResult().getTask_reward());
                mListView.setAdapter(mSelectTaskRewardAdapter);
            }

            @Override
            public void onApiError(BaseResponse response) {
                // After a failure no adapter exists, so the list stays empty and only a typed name
                // can be returned.
                ToastUtils.showToast(response.getMessage());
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
