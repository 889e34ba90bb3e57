/*
 * Wraps the task_reward list of RewardBean items, storing and returning the same list reference.
 */
package com.brimerex.beans;

import java.util.List;

public class ResultRewardBean {
    private List<RewardBean> task_reward;

    public List<RewardBean> getTask_reward() {
        return task_reward;
    }

    public void setTask_reward(List<RewardBean> task_reward) {
        this.task_reward = task_reward;
    }
}
