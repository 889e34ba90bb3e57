/*
 * Backs a list of applicants: each ApplyBean becomes one row with a circular avatar, nickname,
 * signature and gender icon. setData only swaps the list reference, so the caller must call
 * notifyDataSetChanged itself. Rows are recycled through a ViewHolder kept in each view's tag.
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
import com.brimerex.beans.ApplyBean;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ApplyPeopleAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null; setData can still replace it with null, which getCount
     * reports as zero rows.
     */
    private List<ApplyBean> data = new ArrayList<>();
    private Context context;

    public ApplyPeopleAdapter(Context context) {
        this.context = context;
    }

    public List<ApplyBean> getData() {
        return data;
    }

    public void setData(List<ApplyBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its children; a recycled row gets its holder back
        // from the tag, so the bindings below must reset every field.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_collected, viewGroup, false);
            holder.collected_head = (ImageView) view.findViewById(R.id.collected_head);
            holder.collected_sex = (ImageView) view.findViewById(R.id.collected_sex);
            holder.collected_school = (TextView) view.findViewById(R.id.collected_school);
            holder.collected_name = (TextView) view.findViewById(R.id.collected_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageHelper.displayCircleAvatar(data.get(i).getAvatar_url(), holder.collected_head);
        // The layout's school field shows the nickname, and its name field shows the signature.
        holder.collected_school.setText(data.get(i).getNick());
        holder.collected_name.setText(data.get(i).getSign());
        // Gender 1 picks the man icon; every other value, including 0 or an unknown code, picks
        // the woman icon.
        if (data.get(i).getGender() == 1) {
            holder.collected_sex.setBackgroundResource(R.drawable.icon_man);
        } else {
            holder.collected_sex.setBackgroundResource(R.drawable.icon_woman);
        }
        return view;
    }

    class ViewHolder {
        ImageView collected_head;
        ImageView collected_sex;
        TextView collected_school;
        TextView collected_name;
    }
}
