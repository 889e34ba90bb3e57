/*
 * Request for /user/address/edit with the name, address, tel and is_default fields of
 * AddAdressRequest plus the int user_address_id. The String fields stay null until set; the ints
 * hold 0.
 */
package com.brimerex.webservice;

/**
 * Changes the address user_address_id.
 */
public class EditAddressRequest extends BaseRequest {

	private int user_address_id;
	private String name;
	private String address;
	private String tel;
	/**
	 * As in AddAdressRequest, 1 makes this address the default.
	 */
	private int is_default;

	public int getUser_address_id() {
		return user_address_id;
	}

	public void setUser_address_id(int user_address_id) {
		this.user_address_id = user_address_id;
	}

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
		return "/user/address/edit";
	}
}
