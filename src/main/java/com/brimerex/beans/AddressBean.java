/*
 * Stores one address's id, name, tel, address and default flag, each with a getter and setter, and
 * nothing here checks them.
 */
package com.brimerex.beans;

/**
 * A contact address. It travels as the "data" extra, so it is Serializable.
 */
public class AddressBean extends BaseBean {
	/* 0 means no address */
	private int id;
	private String name;
	private String tel;
	private String address;
	/* 1 = the default address */
	private int is_default;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		// Setting is_default on one address does not clear it on the others; keeping a single
		// default is left to the caller.
		this.is_default = is_default;
	}
}
