/*
 * Serializable base type that fixes serialVersionUID and declares no fields.
 */
package com.brimerex.beans;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

}
