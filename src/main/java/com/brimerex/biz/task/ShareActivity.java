/*
 * Shares a web page to WeChat, either to a chat or to Moments, using the ShareBean passed in the
 * "share" extra. onCreate reads the extras and registers the WeChat API before any button can
 * send. Each share first loads the bean's icon through ImageLoader and builds the webpage message,
 * with the icon as thumbnail, only in the load-complete callback, so nothing is sent when the icon
 * fails to load. When a ShareSourceBean extra was given, its Gson JSON goes into the request's
 * transaction field.
 */
package com.brimerex.biz.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brimerex.R;
import com.brimerex.beans.ShareBean;
import com.brimerex.beans.ShareSourceBean;
import com.brimerex.common.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {
    private ShareBean shareBean;
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    private ShareSourceBean shareSourceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry the "share" extra; every share reads its icon, link,
        // title and description.
        shareBean = (ShareBean) getIntent().getExtras().getSerializable("share");
        if (getIntent().hasExtra("share_source")) {
            shareSourceBean = (ShareSourceBean) getIntent().getExtras().getSerializable("share_source");
        }
        // The third argument turns on the SDK's app signature check; registration must happen
        // before sendReq is called.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    @OnClick({R.id.iv_back, R.id.iv_weixin, R.id.iv_friend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_weixin:
                // The argument is passed straight through as the request's scene: 0 from this
                // button, 1 from the other.
                shareWX(0);
                break;
            case R.id.iv_friend:
                //朋友圈
                shareWX(1);
                break;
        }
    }

    /**
     * 分享
     */
    private void shareWX(final int type) {
        // The icon load is asynchronous, so the message is built and sent later on its callback,
        // not when the button is tapped.
        ImageLoader.getInstance().loadImage(shareBean.getIcon(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                WXWebpageObject mWXWebpageObject = new WXWebpageObject();
                mWXWebpageObject.webpageUrl = shareBean.getLink();
                //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                WXMediaMessage msg = new WXMediaMessage(mWXWebpageObject);
                msg.title = shareBean.getTitle();
                msg.description = shareBean.getDesc();
                msg.setThumbImage(loadedImage);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // 有分享来源时用其 JSON 作为 transaction
                if (shareSourceBean != null) {
                    // The serialized source travels with the request as its transaction string;
                    // without a source an empty string is used.
                    req.transaction = buildTransaction();
                } else {
                    req.transaction = "";
                }
                req.message = msg;
                req.scene = type;
                api.sendReq(req);
            }
        });
    }

    /**
     * Encodes the bitmap as PNG; the quality value has no effect for PNG. When needRecycle is true
     * the bitmap is recycled after encoding and must not be used again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Serializes the whole ShareSourceBean with default Gson settings.
     */
    private String buildTransaction() {
        Gson gson = new Gson();
        String json = gson.toJson(shareSourceBean);
        return json;
    }
}
