/*
 * Binds SkillBean offers to ListView rows showing the owner's nick, avatar and gender icon, the
 * title, text, price per unit, share and love counts, and a NineGridLayout of images. Small images
 * come from getImgs_small as BannerBean URLs. getList turns the getImgs_big BannerBean list into
 * the URL strings the grid shows at full size. An avatar click opens OtherPeopleDetailActivity
 * unless the cached user owns the offer.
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
import com.brimerex.beans.BannerBean;
import com.brimerex.beans.SkillBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.views.grid9.Image;
import com.brimerex.views.grid9.NineGridLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSkillAdapter extends BaseAdapter {

    /**
     * Starts empty; setData keeps the caller's list and does not notify the ListView.
     */
    private ArrayList<SkillBean> data = new ArrayList<>();
    private Context context;

    public FragmentSkillAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<SkillBean> getData() {
        return data;
    }

    public void setData(ArrayList<SkillBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        // Inflates once per row view and caches the children in the Holder tag for recycled rows.
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_skill_change, parent, false);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_collect = convertView.findViewById(R.id.tv_collect);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_share = convertView.findViewById(R.id.tv_share);
            holder.tv_task = convertView.findViewById(R.id.tv_task);
            holder.nineGridLayout = (NineGridLayout) convertView.findViewById(R.id.nineGridLayout);
            holder.iv_sex = convertView.findViewById(R.id.iv_sex);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each BannerBean URL becomes a 250 by 250 Image. The grid is replaced on every bind, so a
        // recycled row drops the previous offer's pictures.
        List<Image> imgList = new ArrayList<>();
        for (BannerBean url : data.get(position).getImgs_small()) {
            Image img = new Image(url.getImg_url(), 250, 250);
            imgList.add(img);
        }
        holder.nineGridLayout.setImagesData(imgList);
        holder.nineGridLayout.setBigImages(getList(data.get(position).getImgs_big()));
        holder.tv_name.setText(data.get(position).getUser().getNick());
        ImageHelper.displayCircleAvatar(data.get(position).getUser().getAvatar(), holder.iv_head);
        holder.tv_task.setText("我去" + " · " + data.get(position).getTitle());
        holder.tv_content.setText(data.get(position).getContent());
        // Joins price and unit around the fixed text, so price 30 with unit "h" shows as 30元/h.
        holder.tv_price.setText(data.get(position).getPrice() + "元/" + data.get(position).getUnit());
        holder.tv_share.setText(data.get(position).getShare_num());
        holder.tv_collect.setText(data.get(position).getLove_num());
        // Gender 1 picks the man icon; 0, 2 or any other value picks the woman icon.
        if (data.get(position).getUser().getGender() == 1) {
            holder.iv_sex.setImageResource(R.drawable.icon_man);
        } else {
            holder.iv_sex.setImageResource(R.drawable.icon_woman);
        }
        // position is not declared final but is never reassigned, so the listener can capture it.
        // The offer is read from data at click time.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = CacheUtils.getUser();
                // open the profile unless it belongs to the logged-in user
                if(userBean == null || !userBean.getOpen_id().equals(data.get(position).getUser().getOpen_id())){
                    // With no cached user the profile always opens; otherwise it opens only when
                    // the two open_ids differ.
                    Intent intent = new Intent(context, OtherPeopleDetailActivity.class);
                    intent.putExtra("open_id", data.get(position).getUser().getOpen_id());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class Holder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_collect;
        TextView tv_content;
        TextView tv_price;
        TextView tv_share;
        TextView tv_task;
        ImageView iv_sex;
        NineGridLayout nineGridLayout;
    }

    /**
     * Maps each BannerBean to its image URL in list order, so two banners give two URLs. A null
     * input yields an empty list rather than null, so the grid always gets a list.
     */
    public ArrayList<String> getList(List<BannerBean> data) {
        ArrayList<String> list_str = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                list_str.add(data.get(i).getImg_url());
            }
        }
        return list_str;
    }
}
