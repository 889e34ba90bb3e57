/*
 * Pairs a value to send with the text shown for it, through plain accessors.
 */
package com.brimerex.beans;

/**
 * An item of the options picker.
 */
public class PickerBean {
	/* what is sent */
	private String value;
	/* what is shown */
	private String display;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * The picker shows an item by its toString.
	 */
	@Override
	public String toString() {
		// Returns display unchanged, so an item without one gives null rather than falling back to
		// its value.
		return display;
	}
}
