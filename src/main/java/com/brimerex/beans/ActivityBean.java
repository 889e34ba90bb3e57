/*
 * Holds one entry of the user's own activity list as plain fields with getters and setters.
 * Nothing here checks or converts the status, the counts or the two date texts; each is stored as
 * the string given.
 */
package com.brimerex.beans;

/*
 * 我的热活
 * */
public class ActivityBean extends BaseBean {
	/**
	 * Every field but the id is a String, including the counts. Parse counts before comparing
	 * them: as text "10" sorts before "9". The class extends BaseBean, so instances are
	 * Serializable.
	 */
	private int activity_id;
	private String icon_url;
	private String content;
	private String date_hint;
	/**
	 * status is a String, so compare it with equals rather than ==. Writing the constant first, as
	 * in constant.equals(status), also handles a null status.
	 */
	private String status;
	private String apply_cnt;
	private String browse_num;
	private String date_str;
	public int getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate_hint() {
		return date_hint;
	}
	public void setDate_hint(String date_hint) {
		this.date_hint = date_hint;
	}
	public String getApply_cnt() {
		return apply_cnt;
	}
	public void setApply_cnt(String apply_cnt) {
		this.apply_cnt = apply_cnt;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBrowse_num() {
		return browse_num;
	}
	public void setBrowse_num(String browse_num) {
		this.browse_num = browse_num;
	}
	public String getDate_str() {
		return date_str;
	}
	public void setDate_str(String date_str) {
		this.date_str = date_str;
	}
}
