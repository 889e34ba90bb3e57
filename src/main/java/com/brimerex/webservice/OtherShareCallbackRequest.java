/*
 * Reports one share with three fields: the kind of shared object as an int type, its id, and the
 * platform as free text. An unset type stays 0, which matches neither listed kind.
 */
package com.brimerex.webservice;

/**
 * Reports a share of the object obj_id: type 3 a skill, 4 an activity.
 */
public class OtherShareCallbackRequest extends BaseRequest {

	private int type;
	private int obj_id;
	/**
	 * Stored as a String, so any platform name the caller gives is kept as it is.
	 */
	private String share_platform;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getObj_id() {
		return obj_id;
	}

	public void setObj_id(int obj_id) {
		this.obj_id = obj_id;
	}

	public String getShare_platform() {
		return share_platform;
	}

	public void setShare_platform(String share_platform) {
		this.share_platform = share_platform;
	}

	@Override
	public String getApiUrl() {
		return "/other/share/callback";
	}
}
