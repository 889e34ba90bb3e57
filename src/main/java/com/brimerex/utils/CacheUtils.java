/*
 * Static helpers over three separate SharedPreferences files. A params file holds the
 * auto-location flag, a private file named by SP_NAME keeps the signed-in user as Gson JSON under
 * PREF_USER, and the default preferences hold generic string and boolean keys. The user methods
 * reach their file through MyApplication.getInstance(), so they need no Context, while the others
 * take one. Every write calls commit, which blocks until written, and its boolean result is
 * ignored.
 */
package com.brimerex.utils;

import static com.brimerex.common.Constant.PREF_USER;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.brimerex.beans.UserBean;
import com.brimerex.common.MyApplication;

/**
 * sp工具类
 *
 */
public class CacheUtils {
    private static final String SP_NAME = "odong.com";

    public static void saveIsAutoLocation(Context context, boolean isAutoLocation) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("params", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putBoolean("isAutoLocation", isAutoLocation);
        edit.commit();
    }

    public static boolean getIsAutoLocation(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("params", Context.MODE_PRIVATE);
        // Defaults to true, so automatic location stays on until saveIsAutoLocation stores false.
        return sharedPreferences.getBoolean("isAutoLocation", true);
    }

    /**
     * get the logined user
     *
     * @return
     */
    public static UserBean getUser() {
        String json = MyApplication.getInstance().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE).getString(PREF_USER, "");

        UserBean user = null;

        // The empty string is both the default for a missing key and what exit writes, so either
        // case yields null. Malformed JSON makes fromJson throw, and nothing here catches it.
        if (json.equals("")) {
            user = null;
        } else {
            Gson gson = new Gson();
            user = gson.fromJson(json, UserBean.class);
        }
        return user;
    }

    /**
     * set the logined user infomation to cache
     *
     * @param user
     */
    public static void setUser(UserBean user) {
        Gson gson = new Gson();
        // Gson writes a null user as the text null, which getUser reads back as null.
        String json = gson.toJson(user);
        SharedPreferences sharedPreferences = MyApplication
                .getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(PREF_USER, json);
        edit.commit();
    }

    /**
     * exit sp
     */
    public static void exit() {
        SharedPreferences sharedPreferences = MyApplication
                .getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stores the empty string rather than removing the key, which getUser treats as no user.
        edit.putString(PREF_USER, "");
        edit.commit();
    }

    /**
     * 保存sharedPreferences
     *
     * @param context
     * @param key
     * @param def
     */
    public static void savePrefString(Context context, String key, String def) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, def);
        edit.commit();
    }

    /**
     * 保存sharedPreferences
     *
     * @param context
     * @param key
     * @param def
     */
    public static void savePrefBoolean(Context context, String key, boolean def) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, def);
        edit.commit();
    }

    /**
     * 获得SharedPreferences
     *
     * @param context
     * @param key
     * @return
     */
    public static String getSavePrefString(Context context, String key) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key returns the empty string, so a stored empty string and an absent key look
        // the same; use contains to tell them apart.
        String strPref = settings.getString(key, "");
        return strPref;
    }

    /**
     * 获得SharedPreferences
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getSavePrefBoolean(Context context, String key) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults to false when the key is missing.
        boolean strPref = settings.getBoolean(key, false);
        return strPref;
    }

    /**
     * 判断SharedPreferences的key是否存在
     *
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.contains(key);
    }

    /**
     * 删除SharedPreferences
     *
     * @param context
     * @param keyName
     */
    public static void remove(Context context, String keyName) {
        // A null context is ignored and nothing is removed.
        if (context != null) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(keyName);
            editor.commit();
        }
    }

    /**
     * 清除该应用在SharedPreferences中保存的缓存信息
     */
    public static void ClearCache(Context context) {
        // Clears the UserInfo file and the default preferences only. The user JSON in the SP_NAME
        // file and the params auto-location flag are left in place, so getUser still returns the
        // saved user afterwards.
        SharedPreferences preferences = context.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor defaultEditor = sp.edit();
        defaultEditor.clear();
        defaultEditor.commit();
    }
}
