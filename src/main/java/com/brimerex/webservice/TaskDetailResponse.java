/*
 * Response carrying one TaskDetailBean as result.
 */
package com.brimerex.webservice;

import com.brimerex.beans.TaskDetailBean;

public class TaskDetailResponse extends BaseResponse {

	private TaskDetailBean result;

    public TaskDetailBean getResult() {
        return result;
    }

    public void setResult(TaskDetailBean result) {
        this.result = result;
    }

    /**
     * Output starts with the label TaskDetailBean and shows only result, without calling
     * super.toString.
     */
    @Override
    public String toString() {
        return "TaskDetailBean{" +
                "result=" + result +
                '}';
    }
}
