/*
 * Holds one skill as shown on its page: id, seller, title, content, price and unit, type and
 * status, small and big image lists, the viewer's collect record with the users who collected it,
 * counts of collects and shares, and share data. Accessors only store and return values, so
 * nothing links love_num to the size of loves.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A skill. It travels as the "data" extra, so it is Serializable.
 */
public class SkillBean extends BaseBean {
	/**
	 * The skill's key, an int that stays 0 until set.
	 */
	private int swap_id;
	/* the seller */
	private UserBean user;
	private String title;
	private String content;
	/**
	 * The price is text shown with unit; it is never parsed here.
	 */
	private String price;
	private String unit;
	private int swap_type;
	/* -1 = violation */
	private int status;
	private List<BannerBean> imgs_small;
	/**
	 * A separate list from imgs_small; nothing here keeps the two the same length or order.
	 */
	private List<BannerBean> imgs_big;
	/* the viewer's collect record, 0 when none */
	private int love_id;
	/* who collected it */
	private List<UserBean> loves;
	/**
	 * Both counts are kept as text, so arithmetic on them needs parsing first.
	 */
	private String love_num;
	private String share_num;
	/**
	 * Share data for this skill, carried as a nested ShareBean.
	 */
	private ShareBean share;

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(int swap_type) {
		this.swap_type = swap_type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<BannerBean> getImgs_small() {
		return imgs_small;
	}

	public void setImgs_small(List<BannerBean> imgs_small) {
		this.imgs_small = imgs_small;
	}

	public List<BannerBean> getImgs_big() {
		return imgs_big;
	}

	public void setImgs_big(List<BannerBean> imgs_big) {
		this.imgs_big = imgs_big;
	}

	public int getLove_id() {
		return love_id;
	}

	public void setLove_id(int love_id) {
		this.love_id = love_id;
	}

	public List<UserBean> getLoves() {
		return loves;
	}

	public void setLoves(List<UserBean> loves) {
		this.loves = loves;
	}

	public String getLove_num() {
		return love_num;
	}

	public void setLove_num(String love_num) {
		this.love_num = love_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}
}
