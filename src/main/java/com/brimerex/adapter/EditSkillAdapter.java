/*
 * Builds the photo grid for editing a skill from image URL strings, loading each one through
 * ImageHelper. A new cell is inflated on every call, as a square whose side is the screen width
 * minus 20 dp, divided by four. The first cell shows the cover label, and the last cell hides its
 * delete icon.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimerex.R;
import com.brimerex.common.Constant;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;

public class EditSkillAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is called; getCount then reports no cells.
     */
    private ArrayList<String> data;

    public EditSkillAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_create_skill, parent, false);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.imageView);
        ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_icon.getLayoutParams();
        // Width and height use the same formula, so cells stay square. Example: with SCREEN_WIDTH
        // 720 and dip2px giving 40, each side is (720 - 40) / 4 = 170 px.
        params.width = (Constant.SCREEN_WIDTH - DensityUtil.dip2px(context, 20)) / 4;
        params.height = (Constant.SCREEN_WIDTH - DensityUtil.dip2px(context, 20)) / 4;
        iv_icon.setLayoutParams(params);
        ImageHelper.displayImage(data.get(position), iv_icon);
        if (position == 0) {
            iv_cover.setVisibility(View.VISIBLE);
            iv_cover.setImageResource(R.drawable.cover_label_one);
        } else {
            iv_cover.setVisibility(View.GONE);
        }
        // The final entry never shows delete. A list of one URL gives one cell with no delete
        // icon, and three URLs show delete only at positions 0 and 1.
        if (data.size() == position + 1) {
            iv_delete.setVisibility(View.GONE);
        } else {
            iv_delete.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
