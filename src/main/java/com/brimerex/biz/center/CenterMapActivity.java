/*
 * Opens the web page given by the "url" extra and puts the "title" extra in the header. The layout
 * and views are injected by the xUtils annotations on the class and its fields, and they are ready
 * when onCreate runs. JavaScript is turned on before the page loads. The back button finishes the
 * activity, and page-level analytics track when it is shown.
 */
package com.brimerex.biz.center;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 以网页展示地图的页面
 */
@ContentView(R.layout.activity_center_map)
public class CenterMapActivity extends BaseActivity {

    /**
     * Used as the page name for the analytics page start and end calls.
     */
    private static final String TAG = "ActivityCenterMap";

    @ViewInject(R.id.headerTitle)
    private TextView mHeaderTitle;

    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;

    @ViewInject(R.id.webView)
    private WebView mWebView;

    private String mUrl;

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        bindBackBtn();
        mHeaderTitle.setText(mTitle);
        // JavaScript is enabled before loadUrl, so scripts on the loaded page can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
    }

    private void bindBackBtn() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterMapActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // The analytics session and page calls here are paired with the matching calls in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
