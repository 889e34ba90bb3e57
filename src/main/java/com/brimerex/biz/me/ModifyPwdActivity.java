/*
 * Password-change screen with fields for the old password, the new one and a repeat of it, plus
 * back and submit buttons, all injected from activity_modify_pwd by xUtils annotations. onCreate
 * routes both buttons to onClick: back closes the screen and submit hands off to submit().
 * onResume and onPause pair Umeng page timing, keyed by TAG, with session timing for this
 * activity.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码的Activity
 */
@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ModifyPwdActivity";//umeng统计用
    @ViewInject(R.id.originalPwd)
    private EditText etOriginalPwd;//原始密码输入框
    @ViewInject(R.id.newPwd)
    private EditText etNewPwd;//新密码输入框
    @ViewInject(R.id.replyPwd)
    private EditText etReplyPwd;//重复密码输入框

    @ViewInject(R.id.backBtn)
    private TextView tvBackBtn;//返回按钮
    @ViewInject(R.id.submit)
    private TextView tvSubmit;//确认按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvBackBtn.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the two buttons wired in onCreate reach this method, and any
        // other id is ignored.
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {

    }

    /** umeng页面统计   **/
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
