/*
 * Gson fills result from a JSON array in the reply's result field, one SkillBean per element.
 */
package com.brimerex.webservice;

import com.brimerex.beans.SkillBean;

import java.util.List;

public class LoveListResponse  extends BaseResponse{

    private List<SkillBean> result;

    public List<SkillBean> getResult() {
        return result;
    }

    public void setResult(List<SkillBean> result) {
        this.result = result;
    }

}
