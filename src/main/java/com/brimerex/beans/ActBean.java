/*
 * Holds the fields of one activity record, with a getter and setter per field and no logic beyond
 * storing and returning values. Counts, ids and flags are ints, while times and labels are
 * ready-made strings. The related applicants, replies, savants and share data are held as nested
 * beans.
 */
package com.brimerex.beans;

import java.util.ArrayList;

/**
 * Plain mutable holder with no validation. Int fields read 0 and object fields read null until
 * set, so an unset count or id looks the same as a real zero.
 */
public class ActBean {
	/**
	 * activity_id, store_id and love_id are separate ints. Nothing here ties store_id to
	 * store_name or store_address, which are set on their own.
	 */
	private int activity_id;
	private String icon_url;
	private String content;
	/**
	 * is_online and need_verify are plain ints, not booleans, so any value can be stored.
	 */
	private int is_online;
	private String organization_name;
	/**
	 * apply_cnt, love_cnt, browse_num and share_cnt are plain ints with no link to the size of the
	 * applies or replies lists. For example, apply_cnt may be 5 while applies is empty or null.
	 */
	private int apply_cnt;
	private int need_verify;
	private String store_name;
	private String store_address;
	private int love_cnt;
	private int browse_num;
	/**
	 * time_str and apply_time_str hold text as given and nothing here parses them, so sorting by
	 * them compares text, not times.
	 */
	private String apply_time_str;
	private int love_id;
	private int store_id;
	private String remark;
	private String time_str;
	/**
	 * apply_status and apply_status_str are set separately, and nothing here keeps the code and
	 * its text in step.
	 */
	private int apply_status;
	private String apply_status_str;
	/**
	 * List getters and setters pass the stored instance itself, so editing a returned list changes
	 * this bean. Each list stays null until its setter runs.
	 */
	private ArrayList<ApplyBean> applies;
	private ArrayList<UserBean> replies;
	private int share_cnt;
	private ArrayList<SavantBean> savants;
	/**
	 * share is one nested ShareBean, returned as the same instance, so changing it through
	 * getShare changes this bean. It is null until set.
	 */
	private ShareBean share;
	/**
	 * reason, remark and content are free text, with no length or null checks here.
	 */
	private String reason;
	private String contact_info;//报名人提供的手机、qq等
	
	/**
	 * Coordinates are held as text. Convert them to numbers where they are used, and handle null
	 * or unparsable values there.
	 */
	private String lng;
	private String lat;
	
	public ShareBean getShare() {
		return share;
	}
	public void setShare(ShareBean share) {
		this.share = share;
	}
	public int getLove_id() {
		return love_id;
	}
	public void setLove_id(int love_id) {
		this.love_id = love_id;
	}
	public int getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public int getStore_id() {
		return store_id;
	}
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_address() {
		return store_address;
	}
	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}
	public int getIs_online() {
		return is_online;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	public String getOrganization_name() {
		return organization_name;
	}
	public void setOrganization_name(String organization_name) {
		this.organization_name = organization_name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getBrowse_num() {
		return browse_num;
	}
	public void setBrowse_num(int browse_num) {
		this.browse_num = browse_num;
	}
	public int getApply_cnt() {
		return apply_cnt;
	}
	public void setApply_cnt(int apply_cnt) {
		this.apply_cnt = apply_cnt;
	}
	public int getLove_cnt() {
		return love_cnt;
	}
	public void setLove_cnt(int love_cnt) {
		this.love_cnt = love_cnt;
	}
	public int getShare_cnt() {
		return share_cnt;
	}
	public void setShare_cnt(int share_cnt) {
		this.share_cnt = share_cnt;
	}
	public String getTime_str() {
		return time_str;
	}
	public void setTime_str(String time_str) {
		this.time_str = time_str;
	}
	public String getApply_time_str() {
		return apply_time_str;
	}
	public void setApply_time_str(String apply_time_str) {
		this.apply_time_str = apply_time_str;
	}
	public ArrayList<SavantBean> getSavants() {
		return savants;
	}
	public void setSavants(ArrayList<SavantBean> savants) {
		this.savants = savants;
	}
	public ArrayList<ApplyBean> getApplies() {
		return applies;
	}
	public void setApplies(ArrayList<ApplyBean> applies) {
		this.applies = applies;
	}
	public ArrayList<UserBean> getReplies() {
		return replies;
	}
	public void setReplies(ArrayList<UserBean> replies) {
		this.replies = replies;
	}
	public int getApply_status() {
		return apply_status;
	}
	public void setApply_status(int apply_status) {
		this.apply_status = apply_status;
	}
	public String getApply_status_str() {
		return apply_status_str;
	}
	public void setApply_status_str(String apply_status_str) {
		this.apply_status_str = apply_status_str;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getNeed_verify() {
		return need_verify;
	}
	public void setNeed_verify(int need_verify) {
		this.need_verify = need_verify;
	}
	public String getContact_info() {
		return contact_info;
	}
	public void setContact_info(String contact_info) {
		this.contact_info = contact_info;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	
}
