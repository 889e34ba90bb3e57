/*
 * Binds ReservationItemBean entries to rows from item_my_reservation showing the store name, the
 * status text, and the start and end dates joined by " - ". The adapter owns its list: setRows
 * copies the caller's list and addRows appends the next page to that copy. The row count therefore
 * grows by each page, and getCount can read the list without a null check.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.ReservationItemBean;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My venue reservations: venue, time span and status, filled page by page. The rows are never
 * null.
 */
public class MyReservationAdapter extends BaseAdapter {

    private Context context;
    private List<ReservationItemBean> rows = new ArrayList<>();

    public MyReservationAdapter(Context context) {
        this.context = context;
    }

    public List<ReservationItemBean> getRows() {
        return rows;
    }

    public void setRows(List<ReservationItemBean> rows) {
        // Because of the copy, a later change to the caller's list does not reach the rows until
        // setRows or addRows is called again; a null argument clears the rows.
        this.rows = rows == null ? new ArrayList<ReservationItemBean>() : new ArrayList<>(rows);
    }

    public void addRows(List<ReservationItemBean> rows) {
        if (rows != null) {
            this.rows.addAll(rows);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_reservation, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReservationItemBean item = rows.get(position);
        holder.tv_name.setText(ADIWebUtils.nvl(item.getStore_name()));
        holder.tv_status.setText(ADIWebUtils.nvl(item.getStatus_str()));
        // Both ends pass through nvl separately and the separator is always present, e.g. start
        // "09:00" and end "11:00" give "09:00 - 11:00".
        holder.tv_time.setText(ADIWebUtils.nvl(item.getStart_date_str()) + " - " + ADIWebUtils.nvl(item.getEnd_date_str()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_status;
        TextView tv_time;
    }
}
