/*
 * Response whose result is declared as a concrete ArrayList of SkillBean, unlike the List fields
 * in sibling responses.
 */
package com.brimerex.webservice;

import com.brimerex.beans.SkillBean;

import java.util.ArrayList;

public class SwapListResponse extends BaseResponse {

	
	private ArrayList<SkillBean> result;


	public ArrayList<SkillBean> getResult() {
		return result;
	}


	public void setResult(ArrayList<SkillBean> result) {
		this.result = result;
	}

	
}
