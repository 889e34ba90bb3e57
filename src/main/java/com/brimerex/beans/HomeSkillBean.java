/*
 * Bundles two lists for one response, one of HomeActivitysBean and one of SkillBean, behind plain
 * accessors.
 */
package com.brimerex.beans;

import java.util.ArrayList;

public class HomeSkillBean {
	/**
	 * Null until set; getters return the stored list itself.
	 */
	private ArrayList<HomeActivitysBean> activitys;
	private ArrayList<SkillBean> swaps;
	public ArrayList<HomeActivitysBean> getActivitys() {
		return activitys;
	}
	public void setActivitys(ArrayList<HomeActivitysBean> activitys) {
		this.activitys = activitys;
	}
	public ArrayList<SkillBean> getSwaps() {
		return swaps;
	}
	public void setSwaps(ArrayList<SkillBean> swaps) {
		this.swaps = swaps;
	}
}
