/*
 * Shows a three-page pager of fixed step images with three actions: back, view others, and publish
 * a task. "View others" closes this screen and makes `MainActivity` switch to tab 2 and refresh
 * it, through its static `instance`. Publishing needs a cached user; otherwise the login screen
 * opens. Once task creation reports success, this screen finishes with `RESULT_OK` for its caller.
 */
package com.brimerex.biz.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.adapter.LazyImageAdapter;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.task.CreateTaskActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.lazy)
public class LazyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name for `MobclickAgent`, paired between `onResume` and `onPause`.
     */
    private final String TAG = "LazyActivity";
    TextView watch_other;
    // 发布任务
    LinearLayout release_task;
    // 返回按钮
    TextView backBtn;

    // 任务说明 viewPager
    ViewPager viewPager;
    LazyImageAdapter lazyImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups rely on `super.onCreate` having set the layout named by `@ContentView`,
        // since no `setContentView` call appears here.
        watch_other = (TextView) findViewById(R.id.watch_other);
        release_task = (LinearLayout) findViewById(R.id.release_task);
        backBtn = (TextView) findViewById(R.id.backBtn);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        lazyImageAdapter = new LazyImageAdapter(this);
        viewPager.setAdapter(lazyImageAdapter);
        // `setPageMargin` takes pixels, so this is 20 px whatever the screen density, and the gap
        // is filled with the white color resource.
        viewPager.setPageMargin(20);
        viewPager.setPageMarginDrawable(R.color.white);

        loadData();

        watch_other.setOnClickListener(this);
        release_task.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void loadData() {
        // Three fixed drawable ids, in page order.
        List<Integer> result = new ArrayList<>();
        result.add(R.drawable.task_strategy_step_1);
        result.add(R.drawable.task_strategy_step_2);
        result.add(R.drawable.task_strategy_step_3);
        lazyImageAdapter.setData(result);
        lazyImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.watch_other:
                // `finish` does not end this method, so the tab switch and refresh on
                // `MainActivity.instance` still run; that field must be set.
                finish();
                MainActivity.instance.changeBtn(2);
                MainActivity.instance.refreshBtn(2);
                break;
            case R.id.release_task:
                UserBean user = CacheUtils.getUser();
                // After login the user lands back here and must tap again, because nothing retries
                // the action.
                if (user == null) {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                }else {
                    Intent intent = new Intent(this, CreateTaskActivity.class);
                    startActivityForResult(intent, Constant.REQUEST_CODE_CREATE_TASK);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the custom result code have to match. Any other result, such
        // as backing out of creation, leaves this screen open.
        if (requestCode == Constant.REQUEST_CODE_CREATE_TASK && resultCode == Constant.RESULTCODE_CREATETASK) {
                setResult(Activity.RESULT_OK);
                finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Unlike `HomeFragment`, this records both the page and the activity session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
