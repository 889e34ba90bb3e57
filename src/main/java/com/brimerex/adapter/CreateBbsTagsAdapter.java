/*
 * Shows a fixed array of tag strings as toggle cells and records the chosen ones in a TreeMap
 * keyed by position. getView draws each cell's state from the map, and the click handler flips the
 * map entry and restyles only that cell. The map is therefore the single record of selection and
 * survives view recycling. Callers read the selection through getMap, whose keys come back sorted.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The tags of a new post. A tap on a tag selects or unselects it; several may be chosen. getMap()
 * holds the chosen positions (position to position), in ascending order.
 */
public class CreateBbsTagsAdapter extends BaseAdapter {

    private Context context;
    private String[] data;
    /**
     * Key and value are both the position; the TreeMap keeps keys ascending, e.g. tapping tags 4
     * then 1 yields keys 1, 4.
     */
    private Map<Integer, Integer> map = new TreeMap<>();

    public CreateBbsTagsAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    public Map<Integer, Integer> getMap() {
        return map;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_create_bbs_tag, parent, false);
        }
        final TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
        tv_tag.setText(data[position]);
        // The style is reapplied on every bind because a recycled cell may still carry the colours
        // of the tag it showed before.
        showSelected(tv_tag, map.containsKey(position));
        tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.containsKey(position)) {
                    map.remove(position);
                } else {
                    map.put(position, position);
                }
                showSelected(tv_tag, map.containsKey(position));
            }
        });
        return convertView;
    }

    private void showSelected(TextView tv_tag, boolean selected) {
        tv_tag.setSelected(selected);
        tv_tag.setBackgroundColor(context.getResources().getColor(selected ? R.color.header_yellow : R.color.bg_gray));
        tv_tag.setTextColor(context.getResources().getColor(selected ? R.color.text_black : R.color.text_gray));
    }
}
