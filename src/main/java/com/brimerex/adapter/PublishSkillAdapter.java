/*
 * Lists the user's published skills. Each row shows the first small image, title, price with unit,
 * favorite count, and a marker that is visible only for status -1. Rows are recycled through a
 * Holder kept in the view tag. After binding, each row and its position go to an optional
 * AdapterCallBack, which can attach handlers to the row's views.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.brimerex.R;
import com.brimerex.beans.SkillBean;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;

/**
 * 发布技能适配器
 */
public class PublishSkillAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once in the constructor and reused for every new row.
     */
    private LayoutInflater inflater;
    /**
     * setData stores the caller's list by reference, and getData returns this same list rather
     * than a copy.
     */
    private ArrayList<SkillBean> data = new ArrayList<SkillBean>();
    private AdapterCallBack adapterCallBack;

    public PublishSkillAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<SkillBean> getData() {
        return data;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    public void setData(ArrayList<SkillBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked to read from it.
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
        Holder holder;
        if (convertView == null) {
            // Inflates with the parent for layout params but leaves attaching to the list.
            convertView = inflater.inflate(R.layout.item_publish, parent, false);
            holder = new Holder();
            holder.delete = (LinearLayout) convertView
                    .findViewById(R.id.delete);
            holder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
            holder.icon = (RoundedImageView) convertView
                    .findViewById(R.id.icon);
            holder.tv_task = (TextView) convertView
                    .findViewById(R.id.tv_task);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.tv_collect = (TextView) convertView
                    .findViewById(R.id.tv_collect);
            holder.tv_weigui = (TextView) convertView
                    .findViewById(R.id.tv_weigui);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The row icon is the first entry of getImgs_small, so every skill needs at least one small
        // image.
        ImageHelper.displayImage(data.get(position).getImgs_small().get(0).getImg_url(),
                holder.icon);
        // The favorite count is followed by "收藏", e.g. 12 becomes "12收藏".
        holder.tv_collect.setText(data.get(position).getLove_num() + "收藏");
        // Example: price 50 with unit "小时" shows "50元/小时".
        holder.tv_price.setText(data.get(position).getPrice() + "元/"
                + data.get(position).getUnit());
        holder.tv_task.setText(data.get(position).getTitle());
        // Both branches set the visibility, so a recycled row that last showed a status -1 skill
        // does not keep the marker for another status.
        switch (data.get(position).getStatus()) {
            case -1:
                holder.tv_weigui.setVisibility(View.VISIBLE);
                break;

            default:
                holder.tv_weigui.setVisibility(View.GONE);
                break;
        }
        // The callback runs on every bind, including recycled rows, so handlers it sets follow the
        // row's current position. Without a callback, this adapter attaches no handlers.
        if (adapterCallBack != null) {
            adapterCallBack.setListener(position, convertView);
        }

        return convertView;
    }

    /**
     * Caches the row's views found at inflation. edit and delete are filled in but not read here.
     */
    class Holder {
        LinearLayout edit, delete;
        RoundedImageView icon;
        TextView tv_task, tv_price, tv_collect, tv_weigui;
    }
}
