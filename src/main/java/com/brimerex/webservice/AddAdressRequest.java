/*
 * Request for /user/address/add carrying a contact name, the address text and a phone number in
 * tel. name, address and tel stay null until set, while is_default holds 0.
 */
package com.brimerex.webservice;

/**
 * Adds an address to the user's book; is_default 1 makes it the default.
 */
public class AddAdressRequest extends BaseRequest {

	private String name;
	private String address;
	private String tel;
	private int is_default;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}

	@Override
	public String getApiUrl() {
		return "/user/address/add";
	}
}
