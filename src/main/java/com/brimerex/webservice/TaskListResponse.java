/*
 * Response wrapping one TaskListBean as result.
 */
package com.brimerex.webservice;

import com.brimerex.beans.TaskListBean;

public class TaskListResponse extends BaseResponse {

	
	private TaskListBean result;

    public TaskListBean getResult() {
        return result;
    }

    public void setResult(TaskListBean result) {
        this.result = result;
    }

    /**
     * Prints only result, relying on TaskListBean's own toString; a null result shows as
     * result=null.
     */
    @Override
    public String toString() {
        return "TaskListResponse{" +
                "result=" + result +
                '}';
    }
}
