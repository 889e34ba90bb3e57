/*
 * Binds Evaluate entries to rows from item_my_evaluate with the giver's circular avatar, nick,
 * date and text, and adds a star line only when the type set by setType is 1. The type is read on
 * every bind, so it should be set before the list is shown. Any other value, including the default
 * 0, hides the stars. stars turns the numeric score into a fixed five-character string.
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
import com.brimerex.beans.Evaluate;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;

/**
 * Evaluations a user received: who gave it, when, and what was said. Type 1 (skills) also shows
 * the stars, 1 to 5; type 3 (tasks) has none.
 */
public class MyEvaluateAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Evaluate> data = new ArrayList<>();
    private int type;

    public MyEvaluateAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Evaluate> getData() {
        return data;
    }

    public void setData(ArrayList<Evaluate> data) {
        // A null list is replaced by an empty one, so getItem and getView always index a real
        // list.
        this.data = data == null ? new ArrayList<Evaluate>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_evaluate, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text field is set on each bind so a recycled row does not keep an earlier
        // evaluation's values.
        Evaluate evaluate = data.get(position);
        ImageHelper.displayCircleAvatar(evaluate.getAvatar(), holder.iv_head);
        holder.tv_name.setText(ADIWebUtils.nvl(evaluate.getUser_nick()));
        holder.tv_date.setText(ADIWebUtils.nvl(evaluate.getCreated_at()));
        holder.tv_content.setText(ADIWebUtils.nvl(evaluate.getContent()));
        // Visibility is set in both branches because a recycled row may have shown stars before.
        if (type == 1) {
            holder.tv_star.setVisibility(View.VISIBLE);
            holder.tv_star.setText(stars(evaluate.getReason_num()));
        } else {
            holder.tv_star.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Filled stars for the score and hollow ones up to 5, e.g. 3 gives ★★★☆☆.
     */
    private String stars(int num) {
        // Always yields five symbols: a score of 0 or below gives ☆☆☆☆☆, and a score above 5 gives
        // ★★★★★.
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            sb.append(i <= num ? "★" : "☆");
        }
        return sb.toString();
    }

    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_date;
        TextView tv_star;
        TextView tv_content;
    }
}
