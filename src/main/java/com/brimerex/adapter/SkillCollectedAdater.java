/*
 * Lists collected users, each row showing a circular avatar, school name, nickname and gender
 * icon. Rows inflated from item_collected are recycled through a ViewHolder kept in the view tag.
 * setData replaces the list by reference, and getView reads from it by row index. A gender of 1
 * shows the man icon and any other value shows the woman icon.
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
import com.brimerex.beans.UserBean;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能收藏适配器
 */
public class SkillCollectedAdater extends BaseAdapter {

    /**
     * Starts empty; setData may put null here, which getCount reports as zero rows.
     */
    private List<UserBean> data = new ArrayList<UserBean>();
    private Context context;

    public SkillCollectedAdater(Context context) {
        this.context = context;
    }


    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<UserBean> getData() {
        return data;
    }

    /**
     * Does not notify the list; call notifyDataSetChanged after replacing the data.
     */
    public void setData(List<UserBean> data) {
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
        // The id is the row position, so it changes when earlier items are removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflates with the parent for layout params but leaves attaching to the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_collected, viewGroup, false);

            holder.collected_head = (ImageView) view.findViewById(R.id.collected_head);
            holder.collected_sex = (ImageView) view.findViewById(R.id.collected_sex);
            holder.collected_school = (TextView) view.findViewById(R.id.collected_school);
            holder.collected_name = (TextView) view.findViewById(R.id.collected_name);

            view.setTag(holder);
        } else {

            // A recycled row reuses its cached holder; every field below is set again, so nothing
            // from the previous user carries over.
            holder = (ViewHolder) view.getTag();
        }
        ImageHelper.displayCircleAvatar(data.get(i).getAvatar(), holder.collected_head);
        holder.collected_school.setText(data.get(i).getSchool_name());
        holder.collected_name.setText(data.get(i).getNick());
        // Only gender 1 gives the man icon; 0 or any other value gives the woman icon.
        if (data.get(i).getGender()==1){
            holder.collected_sex.setBackgroundResource(R.drawable.icon_man);
        }else {
            holder.collected_sex.setBackgroundResource(R.drawable.icon_woman);
        }

        return view;
    }

    /**
     * Caches the avatar, gender icon, school and name views found at inflation.
     */
    class ViewHolder {
        //接口返回的头像、性别、学校、昵称
        ImageView collected_head, collected_sex;
        TextView collected_school, collected_name;


    }
}
