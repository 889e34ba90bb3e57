/*
 * Screen for posting a reply: it reads bbs_id, parent_id and name from the launching Intent, sends
 * the trimmed text as a ReplyHimRequest through ApiHttpClient when the right title button is
 * tapped, and on success returns the server's ReplyBean to the caller as the "bean" extra with
 * RESULT_OK before finishing. Page views are reported to MobclickAgent between onResume and
 * onPause.
 */
package com.brimerex.biz.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.ReplyBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.ReplyHimRequest;
import com.brimerex.webservice.ReplyHimResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_reply_him)
public class ReplyHimActivity extends BaseActivity{

    /**
     * Runtime simple class name, used as the page key so that onPageStart and onPageEnd are
     * reported under the same name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private String bbs_id;
    private int parent_id;
    private String name;

    @ViewInject(R.id.txt_content) private EditText txt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        super.setLeft(0,"返回");
        super.setRight(0,"确认");
        super.setTitle("回复");
        bbs_id = getIntent().getStringExtra("bbs_id");
        // Falls back to -1 when the caller passes no "parent_id" extra, and that value goes into
        // the request unchanged.
        parent_id = getIntent().getIntExtra("parent_id",-1);
        name = getIntent().getStringExtra("name");
    }

    @OnClick({R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:

                reply();
                break;
        }
    }

    private void reply() {
        // Trimming first means input made only of whitespace reaches the isNvl check as an empty
        // string.
        String content = txt_content.getText().toString().trim();
        if(ADIWebUtils.isNvl(content)){
            ToastUtils.showToast("请输入回复内容");
            return;
        }

        ReplyHimRequest request = new ReplyHimRequest();
        request.setBbs_id(bbs_id);
        // The sender id comes from the global Constant.USER_ID, not from the Intent.
        request.setOpen_id(Constant.USER_ID);
        request.setContent(content);
        request.setParent_id(parent_id);

        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                ToastUtils.showToast("回复成功");
                // The cast assumes the response to this request is a ReplyHimResponse.
                ReplyHimResponse res = (ReplyHimResponse)response;
                ReplyBean bean = res.getResult();
                Intent intent = new Intent();
                intent.putExtra("bean",bean);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // On both failure paths the screen stays open with the typed text intact, so
                // confirm can be tapped again.
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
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
