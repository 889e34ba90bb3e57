/*
 * Holds one task reward as an int id and a name, stored and returned unchanged by its accessors.
 */
package com.brimerex.beans;

/**
 * A task reward. It travels as the "data" extra, so it is Serializable.
 */
public class RewardBean extends BaseBean {
	private int id;
	private String name;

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
}
