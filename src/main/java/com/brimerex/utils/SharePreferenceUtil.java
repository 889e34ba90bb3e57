/*
 * Typed getters and setters over one private SharedPreferences file whose name the caller passes
 * in. The constructor opens the file and one Editor that every setter reuses. Each setter writes a
 * single fixed key and commits at once, and each getter reads that key with a default of the empty
 * string, 0 or false. Instances made with the same file name see the same data.
 */
package com.brimerex.utils;

import android.content.Context;
import android.content.SharedPreferences;

//保存一些静态量
public class SharePreferenceUtil {
    private SharedPreferences sp;
    /**
     * Created once and shared by every setter; each setter commits immediately, so a value is
     * stored before the setter returns.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * The key strings are the stored names, so renaming one loses access to values already saved
     * under the old name.
     */
    public String getVideoUrl() {
        return sp.getString("videourl", "");
    }

    public void setVideoUrl(String videourl) {
        editor.putString("videourl", videourl);
        editor.commit();
    }

    /**
     * Takes a boxed Boolean, so a null argument throws when it is unboxed for putBoolean; setState
     * and setKeepScreenState behave the same.
     */
    public void setMarker(Boolean marker) {
        editor.putBoolean("marker", marker);
        editor.commit();
    }

    public boolean getMarker() {
        return sp.getBoolean("marker", false);
    }
    public void setState(Boolean  state ){
        editor.putBoolean("state", state);
        editor.commit();
    }
    public boolean getState(){
        return sp.getBoolean("state",false);
    }

    //屏幕常亮
    public void setKeepScreenState(Boolean  state ){
        editor.putBoolean("state", state);
        editor.commit();
    }
    public boolean getKeepScreenState(){
        return sp.getBoolean("state",false);
    }

    public void setUserId(int count) {
        editor.putInt("userid", count);
        editor.commit();
    }

    public int getUserId() {
        return sp.getInt("userid", 0);
    }

    public void setMyMessageCount(int count) {
        editor.putInt("mymessagecount", count);
        editor.commit();
    }

    public int getMyMessageCount() {
        return sp.getInt("mymessagecount", 0);
    }

    public void setMessageCount(int count) {
        editor.putInt("messagecount", count);
        editor.commit();
    }

    public void setCheckBoxState(boolean state) {
        editor.putBoolean("ischeck", state);
        editor.commit();
    }
    public  Boolean getCheckBoxState() {
        return  sp.getBoolean("ischeck",false);
    }
    public int getMessageCount() {
        return sp.getInt("messagecount", 0);
    }

    public void setAppointMessageCount(int count) {
        editor.putInt("appointmessagecount", count);
        editor.commit();
    }
    public String getPhoneNumber() {
        return sp.getString("phonenumber", "");
    }

    public void setPhoneNumber(String phonenumber) {
        editor.putString("phonenumber", phonenumber);
        editor.commit();
    }
    public String getAccount() {
        return sp.getString("account", "");
    }
    public void setPassword(String password) {
        editor.putString("password", password);
        editor.commit();
    }
    public String getPassword() {
        return sp.getString("password", "");
    }
    public void setAccount(String account) {
        editor.putString("account", account);
        editor.commit();
    }
    public int getAppointMessageCount() {
        return sp.getInt("appointmessagecount", 0);
    }

    public void setAuctionMessageCount(int count) {
        editor.putInt("auctionmessagecount", count);
        editor.commit();
    }

    public int getAuctionMessageCount() {
        return sp.getInt("auctionmessagecount", 0);
    }

    public void setPaiMaiMessageCount(int count) {
        editor.putInt("paimaimessagecount", count);
        editor.commit();
    }

    public int getPaiMaiMessageCount() {
        return sp.getInt("paimaimessagecount", 0);
    }

    /**
     * Removes every key in this file, not only the ones these methods write.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
