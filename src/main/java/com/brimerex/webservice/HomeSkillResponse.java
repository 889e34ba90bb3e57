/*
 * Gson fills result with one HomeSkillBean from the reply's result field; the class has accessors
 * only.
 */
package com.brimerex.webservice;

import com.brimerex.beans.HomeSkillBean;

public class HomeSkillResponse extends BaseResponse {

    private HomeSkillBean result;

    public HomeSkillBean getResult() {
        return result;
    }

    public void setResult(HomeSkillBean result) {
        this.result = result;
    }
}
