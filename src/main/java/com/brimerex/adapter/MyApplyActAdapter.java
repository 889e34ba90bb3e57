/*
 * Adds paging to CenterActAdapter by writing into the inherited list that getView reads.
 */
package com.brimerex.adapter;

import android.content.Context;

import com.brimerex.beans.ActivityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities I applied for: the same cards as CenterActAdapter, filled page by page. The rows
 * are never null.
 */
public class MyApplyActAdapter extends CenterActAdapter {

    public MyApplyActAdapter(Context context) {
        super(context);
    }

    public List<ActivityBean> getRows() {
        return data;
    }

    public void setRows(List<ActivityBean> rows) {
        // Copies the rows, so addRows appends to a list the caller does not hold; a null reply
        // becomes an empty list through setData.
        setData(rows == null ? null : new ArrayList<>(rows));
    }

    public void addRows(List<ActivityBean> rows) {
        if (rows != null) {
            data.addAll(rows);
        }
    }
}
