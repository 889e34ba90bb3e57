/*
 * Binds BBsBean posts to ListView rows. Each row takes the post's time, text and images, and looks
 * up the author's avatar, nick, sign and open_id in user_map by the post's user id. The host must
 * set both the post list and a user_map that holds every author id the posts use, and the setters
 * replace references without notifying the ListView. Each row feeds its small image URLs and its
 * full-size list to a NineGridLayout and opens the author's profile from the avatar.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.BBsBean;
import com.brimerex.beans.BBsUserBean;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ImageHelper;
import com.brimerex.views.grid9.Image;
import com.brimerex.views.grid9.NineGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBBsAdapter extends BaseAdapter {

    private ArrayList<BBsBean> data = new ArrayList<>();
    /**
     * Keyed by the user id on each BBsBean; every bind and every avatar click looks the author up
     * here.
     */
    private Map<Integer, BBsUserBean> user_map = new HashMap<>();

    private Context context;

    public FragmentBBsAdapter(Context context) {
        this.context = context;
    }

    public Map<Integer, BBsUserBean> getUser_map() {
        return user_map;
    }

    public void setUser_map(Map<Integer, BBsUserBean> user_map) {
        this.user_map = user_map;
    }

    public ArrayList<BBsBean> getData() {
        return data;
    }

    public void setData(ArrayList<BBsBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null post list counts as zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            // Inflates against parent without attaching, so the layout's own size attributes
            // apply. Child views are cached in the Holder tag for recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_bbs_cell, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sign = (TextView) convertView.findViewById(R.id.sign);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.nineGridLayout = (NineGridLayout) convertView.findViewById(R.id.nineGridLayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Looks up the same author three times, for the avatar, nick and sign.
        ImageHelper.displayCircleAvatar(user_map.get(data.get(position).getUser_id()).getAvatar_url(), holder.avatar);
        holder.name.setText(user_map.get(data.get(position).getUser_id()).getNick());
        holder.sign.setText(user_map.get(data.get(position).getUser_id()).getSign());
        holder.time.setText(data.get(position).getCreated_at());
        holder.content.setText(data.get(position).getContent());

        // Each small URL becomes an Image declared 250 by 250, so a post with three URLs gives
        // three entries. The grid is reset on each bind and drops the recycled row's earlier
        // pictures.
        List<Image> imgList = new ArrayList<>();
        for (String url : data.get(position).getImgs()) {
            Image img = new Image(url, 250, 250);
            imgList.add(img);
        }
        holder.nineGridLayout.setImagesData(imgList);
        // The full-size list is cast to ArrayList, so getImgs_big must return an ArrayList at
        // runtime or this throws ClassCastException.
        holder.nineGridLayout.setBigImages((ArrayList<String>) data.get(position).getImgs_big());
        // position is final so the listener can use it, and the post and author are read at click
        // time. An author whose open_id equals Constant.USER_ID opens nothing.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Constant.USER_ID.equals(user_map.get(data.get(position).getUser_id()).getOpen_id())){
                    Intent intent = new Intent(context, OtherPeopleDetailActivity.class);
                    intent.putExtra("open_id", user_map.get(data.get(position).getUser_id()).getOpen_id());

                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class Holder {
        ImageView avatar;
        TextView name;
        TextView sign;
        TextView time;
        TextView content;
        NineGridLayout nineGridLayout;
    }
}
