/*
 * Fills a grid with bitmaps held in memory for a new skill's photos, inflating a fresh cell on
 * every call with no recycling. Each cell is a square whose side is the screen width minus 20 dp,
 * divided by four. The first cell carries a cover label, and the last cell hides its delete icon.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimerex.R;
import com.brimerex.common.Constant;
import com.brimerex.utils.DensityUtil;

import java.util.ArrayList;

public class CreateSkillAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is called; getCount then reports zero cells.
     */
    private ArrayList<Bitmap> data;

    public CreateSkillAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<Bitmap> getData() {
        return data;
    }

    public void setData(ArrayList<Bitmap> data) {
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
        // Example: if SCREEN_WIDTH is 1080 and dip2px returns 60, each side is (1080 - 60) / 4 =
        // 255 px. Integer division drops any remainder, and the height repeats the formula so the
        // cell stays square.
        params.width = (Constant.SCREEN_WIDTH - DensityUtil.dip2px(context, 20)) / 4;
        params.height = (Constant.SCREEN_WIDTH - DensityUtil.dip2px(context, 20)) / 4;
        iv_icon.setLayoutParams(params);
        iv_icon.setImageBitmap(data.get(position));
        if (position == 0) {
            iv_cover.setVisibility(View.VISIBLE);
            iv_cover.setImageResource(R.drawable.cover_label_one);
        } else {
            iv_cover.setVisibility(View.GONE);
        }
        // With 3 bitmaps, positions 0 and 1 show delete and position 2 does not; a single bitmap
        // shows no delete icon.
        if (data.size() == position + 1) {
            iv_delete.setVisibility(View.GONE);
        } else {
            iv_delete.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
