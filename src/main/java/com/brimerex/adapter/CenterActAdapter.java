/*
 * Binds ActivityBean entries to activity cards from item_center_act, loading the icon through
 * ImageHelper and building the date and counter lines from several bean fields. The list and
 * context are protected so subclasses such as MyApplyActAdapter can page rows into the same list
 * this getView reads. setData replaces the list reference, so the caller must call
 * notifyDataSetChanged afterwards for the cards to change.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.ActivityBean;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity cards: picture, title, date, status, and how many applied and looked.
 */
public class CenterActAdapter extends BaseAdapter {

    protected Context context;
    protected List<ActivityBean> data = new ArrayList<>();

    public CenterActAdapter(Context context) {
        this.context = context;
    }

    public List<ActivityBean> getData() {
        return data;
    }

    /**
     * A reply without a result leaves an empty list.
     */
    public void setData(List<ActivityBean> data) {
        this.data = data == null ? new ArrayList<ActivityBean>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_center_act, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every holder field is set on each bind, so a recycled card never keeps text from the
        // activity it showed before.
        ActivityBean act = data.get(position);
        ImageHelper.displayImage(act.getIcon_url(), holder.iv_icon);
        holder.tv_title.setText(ADIWebUtils.nvl(act.getContent()));
        holder.tv_status.setText(ADIWebUtils.nvl(act.getStatus()));
        // The hint is appended after two spaces only when isNvl does not flag it, e.g. date_str
        // "05-20" with hint "today" gives "05-20  today", and without a hint the text is just
        // "05-20".
        String date = ADIWebUtils.nvl(act.getDate_str());
        if (!ADIWebUtils.isNvl(act.getDate_hint())) {
            date += "  " + act.getDate_hint();
        }
        holder.tv_date.setText(date);
        // Each counter falls back to "0" when isNvl flags it, so a card with apply_cnt "12" and no
        // browse_num reads "已报名 12  ·  浏览 0".
        holder.tv_count.setText("已报名 " + (ADIWebUtils.isNvl(act.getApply_cnt()) ? "0" : act.getApply_cnt())
                + "  ·  浏览 " + (ADIWebUtils.isNvl(act.getBrowse_num()) ? "0" : act.getBrowse_num()));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_status;
        TextView tv_date;
        TextView tv_count;
    }
}
