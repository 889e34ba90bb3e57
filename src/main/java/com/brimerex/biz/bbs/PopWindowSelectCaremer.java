/*
 * Runs a picture-choice sheet. The camera button has the camera app write a new JPEG into the
 * app's external cache through a FileProvider Uri, the album button opens the system image picker,
 * and any other button finishes. onActivityResult turns either answer into this sheet's own
 * result, passing the request code on as the result code.
 */
package com.brimerex.biz.bbs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brimerex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 选择图片: a sheet at the bottom with 拍照, 从相册选择 and 取消. It finishes with result 1 (camera)
 * or 2 (album) and the image's Uri as the intent's data; a cancel returns nothing.
 */
@ContentView(R.layout.popwindow_select_camera)
public class PopWindowSelectCaremer extends Activity {

    /**
     * These serve both as request codes and as result codes, so the caller tells a camera result
     * from an album result by resultCode.
     */
    public static final int RESULT_CAMERA = 1;
    public static final int RESULT_ALBUM = 2;

    /**
     * Kept in a field because the camera returns no data of its own; onActivityResult reads it
     * back.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @OnClick({R.id.btn_camera, R.id.btn_album, R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                // A millisecond time stamp in the name, as in photo_<millis>.jpg, gives each shot
                // a new file.
                File photo = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                // The authority is the package name plus .fileprovider, which must match the
                // FileProvider authority declared in the manifest.
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write into the content Uri it was given.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, RESULT_CAMERA);
                break;
            case R.id.btn_album:
                Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                album.setType("image/*");
                startActivityForResult(album, RESULT_ALBUM);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A camera result takes the saved photoUri; an album result takes the returned
            // intent's data, or null when no intent came back.
            Uri uri = requestCode == RESULT_CAMERA ? photoUri : data == null ? null : data.getData();
            if (uri != null) {
                setResult(requestCode, new Intent().setData(uri));
            }
        }
        // Finishes after every result, so a cancelled or failed pick also closes the sheet without
        // setting a result.
        finish();
        // Zero animations close the sheet with no transition.
        overridePendingTransition(0, 0);
    }
}
