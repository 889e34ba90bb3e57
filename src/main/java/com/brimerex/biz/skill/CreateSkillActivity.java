/*
 * Collects a new skill listing (title, description, price, unit, service mode, optional schedule
 * and up to five pictures) and posts it to the server, finishing with RESULT_OK on success. Each
 * picked picture is compressed and sent as a base64 JPEG upload. Only after the server returns a
 * path is the picture shown in the grid and remembered in map_path, and the add-picture tile stays
 * at the end of mData. Picking a service mode sets swap_type and, for two of the three modes,
 * shows the time row, whose screen returns a schedule string. createSkill checks the fields in
 * order, joins the stored paths and sends one request.
 */
package com.brimerex.biz.skill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.CreateSkillAdapter;
import com.brimerex.biz.bbs.PopWindowSelectCaremer;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.GridViewForScrollView;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CreateSkillRequest;
import com.brimerex.webservice.OtherBase64UploadRequest;
import com.brimerex.webservice.OtherBase64UploadResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@ContentView(R.layout.activity_create_skill)
public class CreateSkillActivity extends BaseActivity {
    private final String TAG = "CreateSkillActivity";
    @ViewInject(R.id.txt_title)
    EditText txt_title;
    @ViewInject(R.id.btn_create)
    Button btn_create;
    @ViewInject(R.id.txt_content)
    EditText txt_content;
    @ViewInject(R.id.txt_price)
    EditText txt_price;
    @ViewInject(R.id.txt_unit)
    EditText txt_unit;
    @ViewInject(R.id.tv_title_limit)
    TextView tv_title_limit;
    @ViewInject(R.id.txt_content_limit)
    TextView txt_content_limit;
    @ViewInject(R.id.radiogroup)
    RadioGroup mRadiogroup;
    @ViewInject(R.id.tv_set_time)
    TextView tv_set_time;
    @ViewInject(R.id.avatar)
    ImageView avatar;
    @ViewInject(R.id.gridView)
    GridViewForScrollView mGridView;
    private CreateSkillAdapter mCreateBbsAdapter;
    /**
     * Grid items: uploaded pictures with the newest at index 0, then the add-picture tile that
     * initView puts in first. Uploads insert at 0, so that tile stays last and tapping the last
     * position always opens the picker.
     */
    private ArrayList<Bitmap> mData = new ArrayList<Bitmap>();
    /**
     * Server path of each uploaded picture, keyed by the Bitmap object itself. LinkedHashMap keeps
     * upload order, which is the order getImgs joins them in, the reverse of the grid's order.
     */
    private Map<Bitmap, String> map_path = new LinkedHashMap<Bitmap, String>();
    /**
     * Stays -1 until a service radio is picked, then becomes 1, 3 or 2 as set in the radio
     * listener and is sent as text; createSkill refuses to post while it is -1.
     */
    private int swap_type = -1;
    @ViewInject(R.id.scroll)
    ScrollView scrollView;
    @ViewInject(R.id.layout_set_time)
    LinearLayout layout_set_time;
    /**
     * Used only to post the scroll-to-bottom after the time row becomes visible.
     */
    private Handler handler;
    /**
     * Empty until the time screen returns OK. createSkill requires it unless swap_type is 2.
     */
    private String schedule = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swap_type = -1;
        handler = new Handler();
        initTitle();
        setListener();
        initView();
    }

    private void initView() {
        // The placeholder goes in before any picture, so with no uploads the grid holds just this
        // one tile at position 0.
        mData.add(TempUtils.drawable2Bitmap(getResources().getDrawable(
                R.drawable.add_picture)));
        mCreateBbsAdapter = new CreateSkillAdapter(this);
        mCreateBbsAdapter.setData(mData);
        mGridView.setAdapter(mCreateBbsAdapter);
    }

    private void setListener() {
        txt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Display-only counter showing the current length out of 250; nothing here stops
                // longer input.
                txt_content_limit.setText(txt_content.length() + "/250");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txt_title.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same display-only counter for the title, out of 7.
                tv_title_limit.setText(txt_title.length() + "/7");
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Position 5 exists only when five pictures sit before the add tile, making it the
                // last item. Tapping it then shows the limit toast instead of opening the picker,
                // which caps the grid at five pictures.
                if (position == 5) {
                    ToastUtils.showToast("已达图片最大上传数");
                } else {
                    // The last item is the add tile. Request code 4 is answered in
                    // onActivityResult, which uploads the chosen picture.
                    if (position == (mData.size() - 1)) {
                        Intent intent = new Intent(CreateSkillActivity.this,
                                PopWindowSelectCaremer.class);
                        startActivityForResult(intent, 4);
                        overridePendingTransition(0, 0);
                    } else {
                        new AlertDialog.Builder(CreateSkillActivity.this)
                                .setMessage("是否删除图片")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The map key must be read before removing from
                                                // mData; after the removal, position points at the
                                                // next item and the wrong path would be dropped.
                                                map_path.remove(mData.get(position));
                                                mData.remove(position);
                                                mCreateBbsAdapter
                                                        .notifyDataSetChanged();
                                            }
                                        }).setNegativeButton("取消", null)
                                .show();
                    }
                }
            }
        });
        mRadiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each mode stores its own swap_type; only the express mode hides the time
                        // row.
                        switch (checkedId) {
                            case R.id.radio_home:
                                swap_type = 1;
                                layout_set_time.setVisibility(View.VISIBLE);
                                // Posted so the scroll runs after the newly visible time row is
                                // laid out; scrolling at once could stop short of it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(View.FOCUS_DOWN);
                                    }
                                });
                                break;
                            case R.id.radio_online:
                                swap_type = 3;
                                layout_set_time.setVisibility(View.VISIBLE);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(View.FOCUS_DOWN);
                                    }
                                });
                                break;
                            case R.id.radio_express:
                                swap_type = 2;
                                // Mode 2 is the only one createSkill accepts without a schedule. A
                                // schedule set earlier under another mode stays in the field and
                                // is still sent.
                                layout_set_time.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void initTitle() {
        super.setLeft(0, "返回");
        super.setTitle("发布技能");
    }

    @OnClick({R.id.btn_create, R.id.layout_set_time})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                createSkill();
                break;
            case R.id.layout_set_time:
                // The picked time comes back under Constant.REQUESTCODE_SELECT_TIME and is stored
                // in schedule.
                Intent intent = new Intent(this, SelectCreateSkillTimeActivity.class);
                startActivityForResult(intent, Constant.REQUESTCODE_SELECT_TIME);
                break;
            default:
                break;
        }
    }

    private void createSkill() {
        CreateSkillRequest request = new CreateSkillRequest();
        String title = txt_title.getText().toString().trim();
        String content = txt_content.getText().toString().trim();
        String price = txt_price.getText().toString().trim();
        String unit = txt_unit.getText().toString().trim();
        // Checks run in this order and only the first missing item is reported; nothing is sent
        // until all pass.
        if (ADIWebUtils.isNvl(title)) {
            ToastUtils.showToast("请输入标题");
        } else if (ADIWebUtils.isNvl(content)) {
            ToastUtils.showToast("请输入内容");
        } else if (ADIWebUtils.isNvl(price)) {
            ToastUtils.showToast("不要钱了么");
        } else if (ADIWebUtils.isNvl(unit)) {
            ToastUtils.showToast("认真填写个单位吧");
        } else if (swap_type == -1) {
            ToastUtils.showToast("请选择你的服务方式");
        } else {
            // getImgs leaves a trailing '|', which is cut off here: paths p1 and p2 give "p1|p2|"
            // and then "p1|p2". With no uploaded pictures the images field is left unset.
            if (!ADIWebUtils.isNvl(getImgs(map_path))) {
                request.setImgs(getImgs(map_path).substring(0, getImgs(map_path).length() - 1));
            }
            // The schedule is needed for modes 1 and 3 only; otherwise the request is not built
            // and the time toast is shown.
            if (swap_type == 2 || !ADIWebUtils.isNvl(schedule)) {
                request.setTitle(title);
                request.setContent(content);
                request.setCity_id(Constant.CITY_ID_REQUEST);
                request.setPrice(price);
                request.setSwap_type(swap_type + "");
                request.setUnit(unit);
                request.setOpen_id(CacheUtils.getUser().getOpen_id());
                request.setSchedule(schedule);
                ApiHttpClient.callPostApi(this, request, new ApiCallback() {
                    @Override
                    public void onApiSuccess(BaseResponse response) {
                        ToastUtils.showToast("创建成功");
                        // Lets the caller that started this screen for a result see that a skill
                        // was created.
                        CreateSkillActivity.this.setResult(RESULT_OK);
                        CreateSkillActivity.this.finish();
                    }

                    @Override
                    public void onApiError(BaseResponse response) {
                        ToastUtils.showToast(response.getMessage());
                    }

                    @Override
                    public void onRequestError(int statusCode, Header[] headers,
                                               byte[] responseBody, Throwable error) {
                        ToastUtils.showToast("网络异常");
                    }
                });
            } else {
                ToastUtils.showToast("请设置时间");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 is the picker started from the grid; result codes other than album or camera are
        // ignored.
        if (requestCode == 4) {
            if (resultCode == PopWindowSelectCaremer.RESULT_ALBUM || resultCode == PopWindowSelectCaremer.RESULT_CAMERA) {
                // Any exception while decoding or starting the upload, including a missing data
                // Intent, ends in the failure toast.
                try {
                    if (data.getData() != null
                            && !ADIWebUtils.isNvl(data.getData().toString())) {
                        final Bitmap bitmap = ADIWebUtils.decodeUriAsBitmap(this, data.getData());
                        uploadFile(bitmap);
                    } else {
                        ToastUtils.showToast("图片为空");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("上传失败");
                }
            }
        } else if (requestCode == Constant.REQUESTCODE_SELECT_TIME) {
            if (resultCode == RESULT_OK) {
                // Only an OK result replaces schedule; the row then reads as done but does not
                // show the schedule itself.
                schedule = data.getStringExtra("data");
                tv_set_time.setText("设置完成");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same TAG.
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
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG, as the data URI below names it, at the quality that fits it in 100 KB.
        bitmap.compress(Bitmap.CompressFormat.JPEG, TempUtils.compressImage(bitmap), byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the text; the data URI prefix below is prepended
        // to that text as is.
        String file = Base64.encodeToString(bytes, Base64.DEFAULT);
        OtherBase64UploadRequest req = new OtherBase64UploadRequest();
        req.setFile("data:image/jpeg;base64," + file);
        // The progress dialog is closed in each of the three callbacks, so every outcome dismisses
        // it.
        ADIWebUtils.showDialog(this, "上传中...");
        ApiHttpClient.upload(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                ADIWebUtils.closeDialog();
                OtherBase64UploadResponse resp = (OtherBase64UploadResponse) response;
                Map<String, String> result = resp.getResult();
                // The server marks a failed store with "error" under "file"; any other value is
                // kept as this picture's path.
                if (result.get("file").equals("error")) {
                    ToastUtils.showToast("上传失败");
                } else {
                    map_path.put(bitmap, result.get("file"));
                    // Inserting at 0 keeps the add tile last, and the same Bitmap object is the
                    // map key, so a later delete from the grid finds its path.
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
            public void onRequestError(int statusCode, Header[] headers,
                                       byte[] responseBody, Throwable error) {
                ADIWebUtils.closeDialog();
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * Appends each value in map order followed by '|'; an empty map gives an empty string.
     */
    public String getImgs(Map<Bitmap, String> map) {
        String imgs = "";
        for (String path : map.values()) {
            imgs += path + "|";
        }
        return imgs;
    }

}
