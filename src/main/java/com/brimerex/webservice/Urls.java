/*
 * Absolute endpoint strings built by appending versioned paths to NAMESPACE, each ending in ? so
 * query parameters can follow directly. Unlike the request classes' getApiUrl paths, these include
 * the /1.0 prefix; URL_GET_SHOP ends in the same /other/store/list path that OtherStoreListRequest
 * returns.
 */
package com.brimerex.webservice;

public class Urls {
	
	public final static String  NAMESPACE ="http://api.service.example";
	
	public final static String URL_GET_ADVERTISEMENT = NAMESPACE + "/1.0/other/banner?";
	
	public final static String URL_LOGIN = NAMESPACE + "/1.0/user/login?";
	
	public final static String URL_SEND_CODE = NAMESPACE + "/1.0/user/verify/code/send?";
	
	public final static String URL_CHECK_CODE = NAMESPACE + "/1.0/user/verify/code/check?";
	
	public final static String URL_REGISTER = NAMESPACE + "/1.0/user/register?";
	
	public final static String URL_FASTER_LOGIN = NAMESPACE + "/1.0/user/login/fast?";
		
	public final static String URL_FORGET_PWD = NAMESPACE + "/1.0/user/change/passwd?";
	
	/**
	 * The only constant not built from NAMESPACE, so changing NAMESPACE leaves it untouched.
	 */
	public final static  String URL_YIBAN = "http://mobile.yiban.cn/api/oauth2/show/login?";
		
	public final static String URL_YIBAN_LOGIN = NAMESPACE + "/1.0/user/login/yiban?";
		
	public final static String URL_GET_SHOP = NAMESPACE + "/1.0/other/store/list?";
	
	public final static String URL_SHOP_DETAIL = NAMESPACE + "/1.0/other/store/detail?";
	
	public final static String URL_ACTIVITY_LIST = NAMESPACE + "/1.0/store/apply/list?";
	
	public final static String URL_ACTIVITY_DETAIL = NAMESPACE + "/1.0/store/apply/detail?";
}
