/*
 * Lets the user compose a new topic with a title, body, optional tags and images, and posts it to
 * the server. Each picked image is compressed and sent as a base64 JPEG. Only after the server
 * returns its path is the bitmap added to the grid and the path stored in map_path. On confirm,
 * createBbs checks the text, joins the chosen tag ids and stored image paths with "|", and on
 * success returns RESULT_OK with isJump so the list screen reloads. The grid's last cell holds a
 * placeholder bitmap that opens the picker.
 */
package com.brimerex.biz.bbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.CreateBbsAdapter;
import com.brimerex.adapter.CreateBbsTagsAdapter;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.LogUitl;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.GridViewForScrollView;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CreateBbsRequest;
import com.brimerex.webservice.OtherBase64UploadRequest;
import com.brimerex.webservice.OtherBase64UploadResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@ContentView(R.layout.activity_create_bbs)
public class CreateBbsActivity extends BaseActivity {


    private final String TAG = "CreateBbsActivity";
    /**
     * Grid contents: uploaded bitmaps first, newest at index 0, with the add placeholder kept
     * last.
     */
    private ArrayList<Bitmap> mData = new ArrayList<>();
    /**
     * Maps each uploaded bitmap object to the path the server returned. LinkedHashMap keeps upload
     * order for getImgs, and the placeholder has no entry.
     */
    private Map<Bitmap, String> map_path = new LinkedHashMap<>();
    @ViewInject(R.id.gridView_tag)
    private GridViewForScrollView mGridViewTag;
    @ViewInject(R.id.gridView)
    private GridViewForScrollView mGridView;
    private CreateBbsAdapter mCreateBbsAdapter;
    @ViewInject(R.id.txt_title)
    private EditText txt_title;
    @ViewInject(R.id.txt_detail)
    private EditText txt_detatil;
    private String[] str_tag = new String[]{"情感", "搞笑", "影视", "二次元", "生活", "明星", "爱美", "宠物"};
    /**
     * Server tag ids, index-aligned with str_tag: the label at index i is sent as id_tag[i].
     * Example: the second label is sent as 5.
     */
    private int[] id_tag = new int[]{4, 5, 7, 8, 6, 9, 11, 10};
    private CreateBbsTagsAdapter mCreateBbsTagsAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initTitle();
        initView();
        setListener();
    }

    @OnClick({R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_right:
                createBbs();
                break;
        }
    }

    private void createBbs() {
        String title = txt_title.getText().toString().trim();
        String content = txt_detatil.getText().toString().trim();

        if (ADIWebUtils.isNvl(title)) {
            ToastUtils.showToast("请输入标题");
            txt_title.requestFocus();
        } else if (ADIWebUtils.isNvl(content)) {
            ToastUtils.showToast("请输入内容");
            txt_detatil.requestFocus();
        } else {
            CreateBbsRequest request = new CreateBbsRequest();
            request.setTitle(title);
            request.setContent(content);
            request.setCity_id(Constant.CITY_ID_REQUEST);
            // Tags are sent only when at least one is selected, because getTagIds cuts the last
            // character and needs a non-empty string.
            if (mCreateBbsTagsAdapter.getMap().size() != 0)
                request.setTag_ids(getTagIds(mCreateBbsTagsAdapter.getMap()));

            // Uses the cached user's open id when the USER_ID constant is empty.
            if (ADIWebUtils.isNvl(Constant.USER_ID)) {
                request.setOpen_id(CacheUtils.getUser().getOpen_id());
            } else {
                request.setOpen_id(Constant.USER_ID);
            }
            // drop the trailing "|" separator
            if (!ADIWebUtils.isNvl(getImgs(map_path))){
                // Example: paths a and b give "a|b|", which is sent as "a|b". With no uploads,
                // imgs stays unset.
                request.setImgs(getImgs(map_path).substring(0, getImgs(map_path).length() - 1));
                LogUitl.E("============", getImgs(map_path).substring(0, getImgs(map_path).length() - 1));
            }
            ApiHttpClient.callApi(this, request, new ApiCallback() {
                @Override
                public void onApiSuccess(BaseResponse response) {
                    ToastUtils.showToast("发表成功");
                    Intent intent = new Intent();
                    // isJump without a position makes the list screen clear its filter and reload
                    // page 1.
                    intent.putExtra("isJump", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onApiError(BaseResponse response) {
                    // On failure the screen stays open with the text kept, so the user can confirm
                    // again.
                    ToastUtils.showToast(response.getMessage());
                }

                @Override
                public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.showToast("网络异常");
                }
            });

        }
    }

    /**
     * Turns the tag adapter's selection map into server ids joined by "|"; each value is an index
     * into id_tag. Example: values 0 and 2 build "4|7|", which is returned as "4|7". An empty map
     * would make the final substring end at -1.
     */
    private String getTagIds(Map<Integer, Integer> map) {
        String str = "";
        for (Integer i : map.values()) {
            str += id_tag[i] + "|";
        }
        return str.substring(0, str.length() - 1);
    }

    private void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // In mData, position 9 exists only when nine images sit before the placeholder, so
                // a tap there refuses a tenth image.
                if (position == 9) {
                    ToastUtils.showToast("已达图片最大上传数");
                } else {
                    // The last cell is the placeholder and opens the picker; request code 4 is
                    // matched in onActivityResult.
                    if (position == mData.size() - 1) {
                        Intent intent = new Intent(CreateBbsActivity.this, PopWindowSelectCaremer.class);
                        startActivityForResult(intent, 4);
                        overridePendingTransition(0, 0);
                    } else {
                        new AlertDialog.Builder(CreateBbsActivity.this).setMessage("是否删除图片")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Removes the path before the bitmap, because the
                                                // bitmap is the map key and is read from mData by
                                                // position.
                                                map_path.remove(mData.get(position));
                                                mData.remove(position);
                                                mCreateBbsAdapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                }
            }
        });
    }

    private void initView() {
        // Seeds the grid with the placeholder, which stays last because uploads insert at index 0.
        mData.add(TempUtils.drawable2Bitmap(getResources().getDrawable(
                R.drawable.issure_bbs)));
        mCreateBbsAdapter = new CreateBbsAdapter(this);
        mCreateBbsAdapter.setData(mData);
        mGridView.setAdapter(mCreateBbsAdapter);

        mCreateBbsTagsAdapter = new CreateBbsTagsAdapter(this, str_tag);
        mGridViewTag.setAdapter(mCreateBbsTagsAdapter);
    }

    private void initTitle() {
        super.setLeft(0, "取消");
        super.setTitle("新话题");
        super.setRight(0, "确认");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts album and camera results; any other result code, such as a cancel, is ignored.
        if (requestCode == 4 && (resultCode == PopWindowSelectCaremer.RESULT_ALBUM || resultCode == PopWindowSelectCaremer.RESULT_CAMERA)) {
            try {
                // A missing or empty URI shows a toast and uploads nothing.
                if (data.getData() == null || ADIWebUtils.isNvl(data.getData().toString())) {
                    ToastUtils.showToast("图片为空");
                    return;
                }
                Bitmap b = ADIWebUtils.decodeUriAsBitmap(this, data.getData());
                uploadFile(b);
            } catch (Exception e) {
                ToastUtils.showToast("上传失败");
            }
        }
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


    private void uploadFile(final Bitmap bitmap) {
        String file;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG, as the data URL below says, at the quality that fits in 100 KB.
        bitmap.compress(Bitmap.CompressFormat.JPEG, TempUtils.compressImage(bitmap), baos);
        byte[] bytes = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, and the string is sent as-is inside
        // the data URL.
        file = Base64.encodeToString(bytes, Base64.DEFAULT);
        OtherBase64UploadRequest req = new OtherBase64UploadRequest();
        req.setFile("data:image/jpeg;base64," + file);

        // Each of the three callbacks closes this dialog.
        ADIWebUtils.showDialog(this, "上传中...");
        ApiHttpClient.upload(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                ADIWebUtils.closeDialog();
                OtherBase64UploadResponse resp = (OtherBase64UploadResponse) response;
                Map<String, String> result = resp.getResult();
                // An API success can still report failure with "error" in the file field; then
                // nothing is added to the grid or the map.
                if (result.get("file").equals("error")) {
                    ToastUtils.showToast("上传失败");
                } else {
                    map_path.put(bitmap, result.get("file"));
                    LogUitl.E("=========", map_path.size() + "");
                    // New images go to the front so the placeholder stays the last cell.
                    mData.add(0, bitmap);
                    mCreateBbsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(BaseResponse response) {
                ADIWebUtils.closeDialog();
                OtherBase64UploadResponse resp = (OtherBase64UploadResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ADIWebUtils.closeDialog();
                ToastUtils.showToast("网络异常");
            }
        });
    }


    /**
     * Joins stored paths in upload order, each followed by "|", so a non-empty result ends with
     * the separator that createBbs trims. No images give an empty string.
     */
    public String getImgs(Map<Bitmap,String> map){
        String imgs = "";
        for(String str:map.values()){
            imgs +=str+"|";
        }
        return imgs;
    }

}
