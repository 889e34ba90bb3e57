/*
 * Holds fixed keys and codes: intent extra and preference key names, request and result codes for
 * startActivityForResult and onActivityResult, the page size, a timer length and paths under
 * external storage. It also holds mutable static fields for the signed-in user, the chosen city
 * and the screen size. These act as process-wide state that other code sets and reads, and they go
 * back to their initial values whenever the process restarts.
 */
package com.brimerex.common;

import android.os.Environment;

import java.io.File;

public class Constant {

    public final static String APP_ID = "YOUR_WECHAT_APP_ID";

    public final static String KEY_ORDER_DETAIL = "KEY_ORDER_DETAIL";

    /**
     * Key under which CacheUtils stores the signed-in user as JSON.
     */
    public static final String PREF_USER = "pref_user";

    /**
     * USER_ID starts as the empty string while the three user fields below start as null, so a
     * check for no user has to treat both forms.
     */
    public static String USER_ID = "";
    public static String USER_NAME;
    public static String USER_TOKEN;
    public static String USER_HEADER_IMAGE;
    public static int CITY_ID_DISPLAY = 1; // 切换城市显示数据
    /**
     * Starts at the same city, 1, as CITY_ID_DISPLAY, but the two are separate fields, so the city
     * shown and the city sent in requests can differ.
     */
    public static int CITY_ID_REQUEST = 1;

    public final static String VALUE_ORDER_DETAIL = "VALUE_ORDER_DETAIL";
    public final static String ORDER_NO = "ORDER_NO";

    public static final String SKILL_OR_HELP = "SKILL_OR_HELP";
    public static final String HELP = "HELP";
    public static final String SKILL = "SKILL";

    /**
     * 一页20条数据
     */
    public static final int PAGE_COUNT = 20;

    /**
     * activity之间的跳转
     */
    public static final int REQUESTCODE_SELECT_CITY = 50;
    public static final int REQUESTCODE_SELECT_ADDRESS = 51;
    public static final int REQUESTCODE_SELECT_TIME = 52;
    public static final int REQUESTCODE_ADD_ADDRESS = 53;
    public static final int REQUESTCODE_MY_ORDER = 54;
    public static final int REQUESTCODE_SET = 55;//设置界面
    public static final int REQUESTCODE_EDIT = 56;
    public static final int REQUESTCODE_COLLECT = 57;
    public static final int REQUESTCODE_REPLY = 7;
    /**
     * Every numeric request and result code in this class is distinct, so onActivityResult can
     * tell callers apart; a new code needs a value not already used here.
     */
    public static final int REQUESTCODE_FINISH = 256;
    /**
     * 个人资料修改界面
     */
    public static final int REQUEST_CODE_AVATAR = 4;
    /**
     * 地址修改跳转标记
     */
    public static final int REQUESTCODE_EDIT_ADDRESS = 64;
    public static final int RESULTCODE_EDIT_ADDRESS = 65;

    /**
     * 切换城市
     */
    public static final int REQUEST_CODE_SELECT_CENTER = 2;

    /**
     * 跳转到接受任务界面
     */
    public static final int RESULTCODE_CREATETASK = 49;

    /**
     * 从接受任务跳转到去领取界面
     */
    public static final int REQUESTCODE_TASKDETAIL = 48;

    /**
     * 从选择界面跳转到了发起界面，利用startAcitivityForResult
     */
    public static final int TASKFRAMGNET_REQUESTCODE = 3;

    public static final int REQUEST_CODE_LAZY = 41;

    public static final int ACCEPTTASKFRAGMENT_CODE = 9;

    public static final int APPOINTMENTSPACE_CODE = 1;

    public static final int MYRESERVATIONACIVITY_CODE = 8;
    /**
     * from CreateTaskActivity jump2 SelectTaskRewardTypeActivity
     */
    public static final int REQUESTCONDE_SELECT_TASK_REWARD = 6;

    /**
     * 用户中心跳转
     */
    public static final int REQUEST_CODE_MY_INFO = 34;
    public static final int REQUEST_CODE_EDIT_SIGN = 35;
    public static final int REQUEST_CODE_EDIT_NICK = 36;
    public static final int REQUEST_CODE_EDIT_GENDER = 37;
    public static final int REQUEST_CODE_BIND_MOBILE = 38;
    public static final int REQUEST_CODE_REGISTER = 39;
    public static final int REQUEST_CODE_CREATE_TASK = 40;

    public static final int REQUEST_CODE_CROP_IMAGE = 33;

    /**
     * 发起悬赏帖
     */
    public static final int CREATE_BBS_REQUESTCODE = 5;

    /**
     * SD card
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Computed once when the class is first loaded, so a later change in storage state does not
     * update these paths. The trailing slash lets file names be appended directly, which makes
     * BASE_IMAGE_CACHE SD_PATH followed by /woqu/cache/images/.
     */
    public static final String BASE_PATH = SD_PATH + "/woqu/";
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

    /**
     * Screen parameter
     */
    public static int SCREEN_HEIGHT = 0;
    /**
     * Like SCREEN_HEIGHT above, it stays 0 until assigned at runtime, so readers must run after
     * that assignment.
     */
    public static int SCREEN_WIDTH = 0;
    /**
     * picture_path
     */
    public static final String PICTURE_TMP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "wuquVideo";

    /**
     * TIMER 1 minutes
     */
    public static final int TIMER_TIME = 60000;

    public final static int CROPPIC = 1000;

}
