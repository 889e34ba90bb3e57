/*
 * Describes one app version through a number, display string, link and description, each with a
 * plain getter and setter.
 */
package com.brimerex.beans;

public class VersionBean {
	/*版本号*/
	private int version_num;
	/*显示字符串*/
	private String version_show;
	/*更新链接*/
	private String link;
	/*版本描述*/
	private String desc;
	/**
	 * Stored as given; nothing checks that the link is well formed.
	 */
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
 
	/**
	 * An int that reads as 0 when unset; any comparison between versions happens outside this
	 * class.
	 */
	public int getVersion_num() {
		return version_num;
	}
	public void setVersion_num(int version_num) {
		this.version_num = version_num;
	}
	public String getVersion_show() {
		return version_show;
	}
	public void setVersion_show(String version_show) {
		this.version_show = version_show;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
}
