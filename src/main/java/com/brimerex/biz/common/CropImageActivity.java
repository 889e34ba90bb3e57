/*
 * Crops the image named by the image_uri extra to its centred square, scales it to SIZE by SIZE
 * and shows it. The right button JPEG-encodes that bitmap, sends it as a base64 data URI, and on
 * success returns the server's file value to the caller. onCreate must have set cropped before
 * onRightText runs.
 */
package com.brimerex.biz.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherBase64UploadRequest;
import com.brimerex.webservice.OtherBase64UploadResponse;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;

import cz.msebera.android.httpclient.Header;

/**
 * 裁剪头像: crops the image of the extra "image_uri" to its centre square, uploads it and returns
 * the uploaded file's value as the extra "file" with RESULT_OK.
 */
@ContentView(R.layout.activity_crop_image)
public class CropImageActivity extends BaseActivity {

    /**
     * The side of the cropped avatar, in pixels.
     */
    private static final int SIZE = 300;

    @ViewInject(R.id.iv_crop)
    private ImageView cropView;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLeft(0, "取消");
        super.setTitle("裁剪头像");
        super.setRight(0, "确定");

        // When decoding gives no bitmap, the screen shows a toast and finishes before cropped is
        // set.
        Bitmap bitmap = ADIWebUtils.decodeUriAsBitmap(this, Uri.parse(getIntent().getStringExtra("image_uri")));
        if (bitmap == null) {
            ToastUtils.showToast("图片为空");
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 400×300 image gives side 300 and starts at x = 50, y =
        // 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Filtered scaling to 300×300 fixes the upload size whatever the source, so a smaller
        // source is enlarged.
        cropped = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        cropView.setImageBitmap(cropped);
    }

    @Override
    public void onRightText(View view) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 90 JPEG; the data URI prefix below says image/jpeg, so the format and prefix
        // must change together.
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        OtherBase64UploadRequest req = new OtherBase64UploadRequest();
        // Base64.DEFAULT inserts line breaks into long output, so the sent string contains
        // newlines.
        req.setFile("data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));

        // Each of the three callbacks closes this dialog, so every outcome removes it.
        ADIWebUtils.showDialog(this, "上传中...");
        ApiHttpClient.upload(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                ADIWebUtils.closeDialog();
                String file = ((OtherBase64UploadResponse) response).getResult().get("file");
                // A success reply can still carry file equal to error; that case leaves the screen
                // open with a toast so the user can retry.
                if ("error".equals(file)) {
                    ToastUtils.showToast("上传失败");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("file", file);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onApiError(BaseResponse response) {
                ADIWebUtils.closeDialog();
                // The server's message is shown as given, without a fallback text.
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
                ADIWebUtils.closeDialog();
                // Network or HTTP failures show a fixed message and leave the screen open, so the
                // right button can be pressed again.
                ToastUtils.showToast("上传失败");
            }
        });
    }
}
