/*
 * Pairs one AddressBean with a list of AddressBeans. Both are stored and returned as given and are
 * null until set.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * Result of the address list: the default address apart from the others.
 */
public class AddressBean2 {
	/* the default address; id 0 when there is none */
	private AddressBean def;
	/* the other addresses, without the default */
	private List<AddressBean> list;

	public AddressBean getDef() {
		return def;
	}

	public void setDef(AddressBean def) {
		this.def = def;
	}

	public List<AddressBean> getList() {
		return list;
	}

	public void setList(List<AddressBean> list) {
		this.list = list;
	}
}
