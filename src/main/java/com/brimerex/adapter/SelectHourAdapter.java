/*
 * Shows the time slots of one day, one TextView per ServiceTimeBean.TimesBean holding its display
 * text. Each slot's status decides whether its row is enabled and which text and background
 * colours it gets. setData swaps in the whole list, with null becoming empty.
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
 * The time slots of the chosen date; a slot of status 0 is taken and shown grey.
 */
public class SelectHourAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceTimeBean.TimesBean> data = new ArrayList<>();

    public SelectHourAdapter(Context context) {
        this.context = context;
    }

    public List<ServiceTimeBean.TimesBean> getData() {
        return data;
    }

    public void setData(List<ServiceTimeBean.TimesBean> data) {
        this.data = data == null ? new ArrayList<ServiceTimeBean.TimesBean>() : data;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_hour, parent, false);
        }
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        ServiceTimeBean.TimesBean slot = data.get(position);
        tv_time.setText(ADIWebUtils.nvl(slot.getDisplay()));
        // Only status 0 counts as taken; any other value, negative ones included, makes the slot
        // free. The enabled state and both colours are reset on every bind. Without that, a
        // recycled row could keep the grey of a taken slot it showed before while now showing a
        // free one.
        boolean free = slot.getStatus() != 0;
        tv_time.setEnabled(free);
        tv_time.setTextColor(context.getResources().getColor(free ? R.color.text_black : R.color.skill_gray));
        tv_time.setBackgroundColor(context.getResources().getColor(free ? R.color.white : R.color.bg_gray));
        return convertView;
    }
}
