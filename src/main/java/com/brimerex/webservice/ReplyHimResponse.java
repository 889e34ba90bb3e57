/*
 * Response whose result is one ReplyBean.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ReplyBean;

public class ReplyHimResponse extends BaseResponse {

	private ReplyBean result;

	public ReplyBean getResult() {
		return result;
	}

	public void setResult(ReplyBean result) {
		this.result = result;
	}

    /**
     * Output shows only result and does not call super.toString, so inherited state is left out.
     */
    @Override
    public String toString() {
        return "ReplyHimResponse{" +
                "result=" + result +
                '}';
    }
}
