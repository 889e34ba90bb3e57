/*
 * Holds what a share shows, title, description, link and icon, as strings stored and returned
 * unchanged, with no check that link or icon are well formed.
 */
package com.brimerex.beans;

/**
 * What a share shows. It travels in a Bundle, so it is Serializable.
 */
public class ShareBean extends BaseBean {
	private String title;
	private String desc;
	private String link;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
