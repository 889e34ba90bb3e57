/*
 * Shows one CityBean per row by its name, passed through ADIWebUtils.nvl. setData stores the
 * caller's ArrayList itself, with null becoming an empty list, and getData hands back that same
 * list. Edits made through either side show on the next redraw.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.CityBean;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;

/**
 * The cities to choose from, one name per row; row i is getData().get(i).
 */
public class SelectCityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CityBean> data = new ArrayList<>();

    public SelectCityAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<CityBean> getData() {
        return data;
    }

    public void setData(ArrayList<CityBean> data) {
        this.data = data == null ? new ArrayList<CityBean>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_name, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // Only the name is shown. getItemId gives the position, not the city id, so a caller that
        // needs the id reads it from getItem(position).
        tv_name.setText(ADIWebUtils.nvl(data.get(position).getName()));
        return convertView;
    }
}
