/*
 * Response holding a List of ReplyBean as result.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ReplyBean;

import java.util.List;

public class ReplyListResponse extends BaseResponse {

	private List<ReplyBean> result;

	public List<ReplyBean> getResult() {
		return result;
	}

	public void setResult(List<ReplyBean> result) {
		this.result = result;
	}

    /**
     * Output lists only result; a null list prints as result=null, since string concatenation
     * turns null into "null".
     */
    @Override
    public String toString() {
        return "ReplyListResponse{" +
                "result=" + result +
                '}';
    }
}
