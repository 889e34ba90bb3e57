/*
 * Lists the names in an Integer-to-String map in a fixed row order. setData stores the map and
 * rebuilds rows from its key set, so when the map changes, setData must be called again. getItem
 * returns the name and getItemId returns the key, not the position.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stores to choose from: data maps store id to store name, and rows lists the ids in the
 * order shown. Row i is the store rows.get(i), named data.get(rows.get(i)).
 */
public class SelectCenterAdapter extends BaseAdapter {

    private Context context;
    private Map<Integer, String> data = new LinkedHashMap<>();
    private List<Integer> rows = new ArrayList<>();

    public SelectCenterAdapter(Context context) {
        this.context = context;
    }

    public Map<Integer, String> getData() {
        return data;
    }

    public void setData(Map<Integer, String> data) {
        this.data = data == null ? new LinkedHashMap<Integer, String>() : data;
        // rows is a snapshot of the keys taken here, in the map's own iteration order. Keys added
        // to the map later through getData stay unlisted until setData runs again. For example, a
        // LinkedHashMap {7:"A", 3:"B"} gives rows [7, 3], so row 1 shows "B" with id 3.
        rows = new ArrayList<>(this.data.keySet());
    }

    public List<Integer> getRows() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(rows.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the map key itself, widened to long, so a click listener's id argument is the
        // store id.
        return rows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_name, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(data.get(rows.get(position)));
        return convertView;
    }
}
