/*
 * Carries one skill order as plain fields: its status and type codes, title and small images,
 * price, unit and count, the seller and buyer as UserBean, a contact name, phone and address, the
 * service time, and the evaluation or rejection text. The getters and setters only store and
 * return values. Nothing here checks that total_price matches order_price times num, or that a
 * status agrees with the reason fields.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A skill order with its seller and buyer. It travels as the "data" extra, so it is Serializable.
 */
public class OrderDetailBean extends BaseBean {
	/**
	 * Primitive int fields such as this stay 0 until set, so 0 cannot be told apart from a value
	 * that never arrived.
	 */
	private int order_id;
	private int order_status;
	private int swap_type;
	private String title;
	private List<BannerBean> imgs_small;
	/**
	 * The price is kept as text exactly as received; nothing here parses it or checks that it is a
	 * number.
	 */
	private String order_price;
	private String unit;
	/**
	 * The count of units ordered; no lower or upper bound is enforced.
	 */
	private int num;
	/* text, because it travels as a String extra */
	private String total_price;
	/* the seller */
	private UserBean user;
	/* the buyer */
	private UserBean order_user;
	/**
	 * Contact fields of the order are held apart from the buyer's UserBean, so they can differ
	 * from that bean's mobile and nick.
	 */
	private String name;
	private String tel;
	private String address;
	private String service_time;
	private String order_created_at;
	/**
	 * Evaluation text, whose star count sits in reason_num below; the two are set independently.
	 */
	private String reason;
	/* stars of the evaluation, 0 before it */
	private int reason_num;
	/**
	 * Text of a rejection, separate from the evaluation reason, so both can be present at once.
	 */
	private String reject_reason;
	private String tel400;
	private String tel_msg;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public int getSwap_type() {
		return swap_type;
	}

	public void setSwap_type(int swap_type) {
		this.swap_type = swap_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes this order's
	 * images.
	 */
	public List<BannerBean> getImgs_small() {
		return imgs_small;
	}

	public void setImgs_small(List<BannerBean> imgs_small) {
		this.imgs_small = imgs_small;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public UserBean getOrder_user() {
		return order_user;
	}

	public void setOrder_user(UserBean order_user) {
		this.order_user = order_user;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getOrder_created_at() {
		return order_created_at;
	}

	public void setOrder_created_at(String order_created_at) {
		this.order_created_at = order_created_at;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getReason_num() {
		return reason_num;
	}

	public void setReason_num(int reason_num) {
		this.reason_num = reason_num;
	}

	public String getReject_reason() {
		return reject_reason;
	}

	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}

	public String getTel400() {
		return tel400;
	}

	public void setTel400(String tel400) {
		this.tel400 = tel400;
	}

	public String getTel_msg() {
		return tel_msg;
	}

	public void setTel_msg(String tel_msg) {
		this.tel_msg = tel_msg;
	}
}
