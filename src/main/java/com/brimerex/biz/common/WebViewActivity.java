/*
 * Shows a web page inside the app, taking its address from the intent's "url" extra and the header
 * title from its "title" extra. Back moves through the page history and closes the screen only
 * when no history is left. showGray and closeGray only change the dim layer's visibility and do
 * not touch the page.
 */
package com.brimerex.biz.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页: shows the page of the extra "url" under the title of the extra "title". A gray layer over
 * the page dims it while a cart panel is open (ShopCarFragment calls showGray and closeGray).
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.layout_gray)
    private View grayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 0 means text only, with no icon beside it.
        super.setLeft(0, "返回");
        super.setTitle(getIntent().getStringExtra("title"));

        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links the page follows inside this WebView instead
        // of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void showGray() {
        grayLayout.setVisibility(View.VISIBLE);
    }

    public void closeGray() {
        grayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
