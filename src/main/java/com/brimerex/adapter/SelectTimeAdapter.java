/*
 * Shows a strip of dates: each row holds the week and date text of one ServiceTimeBean, and the
 * row whose position equals select_position is highlighted. The caller sets the list with setData
 * and the highlight with setSelect_position. Neither setter tells the list to redraw, so the
 * caller must do that afterwards. select_position starts at 0, so the first date is marked until
 * another is chosen.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.ServiceTimeBean;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of dates a skill can be ordered for: weekday over date, the selected one marked.
 */
public class SelectTimeAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceTimeBean> data = new ArrayList<>();
    /**
     * Index of the highlighted row. A value outside 0..getCount()-1, such as -1, highlights no
     * row.
     */
    private int select_position;

    public SelectTimeAdapter(Context context) {
        this.context = context;
    }

    public List<ServiceTimeBean> getData() {
        return data;
    }

    public void setData(List<ServiceTimeBean> data) {
        this.data = data == null ? new ArrayList<ServiceTimeBean>() : data;
    }

    /**
     * Only stores the index. The list must be redrawn, for example with notifyDataSetChanged,
     * before the new highlight shows.
     */
    public void setSelect_position(int select_position) {
        this.select_position = select_position;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_date, parent, false);
            holder = new ViewHolder();
            holder.layout_date = convertView.findViewById(R.id.layout_date);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceTimeBean day = data.get(position);
        holder.tv_week.setText(ADIWebUtils.nvl(day.getWeek()));
        holder.tv_date.setText(ADIWebUtils.nvl(day.getDate()));
        // Both the selected state and the background are set on every row, so a recycled row that
        // was highlighted loses it. For example, with select_position 2, row 2 gets header_yellow
        // and rows 0, 1 and 3 get white.
        boolean selected = position == select_position;
        holder.layout_date.setSelected(selected);
        holder.layout_date.setBackgroundColor(context.getResources().getColor(selected ? R.color.header_yellow : R.color.white));
        return convertView;
    }

    class ViewHolder {
        View layout_date;
        TextView tv_week;
        TextView tv_date;
    }
}
