/*
 * Empty subclass of BaseResponse that gives this reply a type of its own.
 */
package com.brimerex.webservice;

public class SelectTaskPeopleResponse extends BaseResponse {
	
}
