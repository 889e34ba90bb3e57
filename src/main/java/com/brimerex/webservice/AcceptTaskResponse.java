/*
 * Declares no fields, so a reply parsed into it holds only BaseResponse's fields.
 */
package com.brimerex.webservice;

public class AcceptTaskResponse extends BaseResponse{

}
