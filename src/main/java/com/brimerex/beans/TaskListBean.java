/*
 * Pairs a list of hot tags with a list of tasks in one response object, with accessors and a
 * toString showing both.
 */
package com.brimerex.beans;

import java.util.List;

public class TaskListBean {
			private List<HotTagsBean> hot_tags;
			private List<TaskBean> tasks;

			public List<HotTagsBean> getHot_tags() { return hot_tags; }

			public void setHot_tags(List<HotTagsBean> hot_tags) { this.hot_tags = hot_tags; }

			public List<TaskBean> getTasks() { return tasks; }

			public void setTasks(List<TaskBean> tasks) { this.tasks = tasks; }

	/**
	 * Prints each list through its own toString, so a list that was never set shows as null.
	 */
	@Override
	public String toString() {
		return "TaskListBean{" +
				"hot_tags=" + hot_tags +
				", tasks=" + tasks +
				'}';
	}
}
