/*
 * Shows a fixed String array in a list, one TextView row per element, and getItemId returns the
 * position. The array is held as passed in and never replaced, and a null array gives an empty
 * list.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;

/**
 * A filter popup's list: row i shows data[i], so the caller can index its own array by the
 * clicked position.
 */
public class PopWindowTaskAdapter extends BaseAdapter {

    private Context context;
    private String[] data;

    public PopWindowTaskAdapter(Context context, String[] data) {
        this.context = context;
        // The array is kept, not copied, so the caller's later writes to it appear on the next
        // redraw.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popwindow_text, parent, false);
        }
        // No holder is kept, so the TextView is looked up on every bind, whether the row is new or
        // recycled.
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(data[position]);
        return convertView;
    }
}
