/*
 * Backs a list of places, one row per PoiItem, showing its title and snippet each passed through
 * ADIWebUtils.nvl. setData puts a caller's list in place of the current one, and getCount, getItem
 * and getView all read that same list. A null list becomes an empty one, so an adapter with
 * nothing loaded reports 0 rows. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brimerex.R;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Places around the map centre: name and address. getItem gives the PoiItem that was tapped.
 */
public class PoiListAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> data = new ArrayList<>();

    public PoiListAdapter(Context context) {
        this.context = context;
    }

    public List<PoiItem> getData() {
        return data;
    }

    public void setData(List<PoiItem> data) {
        // The list is stored itself, not copied, and getData returns that same instance. Edits
        // made through either one show on the next redraw.
        this.data = data == null ? new ArrayList<PoiItem>() : data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PoiItem at that row. A position outside 0..getCount()-1 makes the list throw
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its two TextViews looked up. A recycled row gets its
        // holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem poiItem = data.get(position);
        holder.tv_title.setText(ADIWebUtils.nvl(poiItem.getTitle()));
        holder.tv_address.setText(ADIWebUtils.nvl(poiItem.getSnippet()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_address;
    }
}
