/*
 * Binds a list of SavantBean guests to rows inflated from item_act_detail_savant, one row per list
 * entry, showing a circular avatar, the nick and the sign. The caller fills the list with setData
 * and then triggers a redraw. getView reads the same list by position, so getData().get(position)
 * for a tapped row gives the guest drawn there. Recycled rows keep their view lookups in a
 * ViewHolder tag, so only freshly inflated rows call findViewById.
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
import com.brimerex.beans.SavantBean;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The guests (达人) of an activity: avatar, nick and sign. The detail screen opens a guest's
 * profile from getData().
 */
public class ActDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, and setData swaps a null argument for a new empty list, so getItem and getView
     * always index a real list.
     */
    private List<SavantBean> data = new ArrayList<>();

    public ActDetailAdapter(Context context) {
        this.context = context;
    }

    public List<SavantBean> getData() {
        return data;
    }

    public void setData(ArrayList<SavantBean> data) {
        this.data = data == null ? new ArrayList<SavantBean>() : data;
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
            // Inflating with the parent and attachToRoot false gives the row the list's layout
            // params without adding it to the list, which the list does itself when it places the
            // returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_act_detail_savant, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SavantBean savant = data.get(position);
        ImageHelper.displayCircleAvatar(savant.getAvatar_url(), holder.iv_head);
        holder.tv_name.setText(ADIWebUtils.nvl(savant.getNick()));
        holder.tv_sign.setText(ADIWebUtils.nvl(savant.getSign()));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_sign;
    }
}
