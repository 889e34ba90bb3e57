/*
 * Binds Drink entries to menu rows from item_drink: a small picture, a title, the description, the
 * current price and, when present, a former price and a status label. The strike-through paint
 * flag is applied once when a row is inflated, and every later bind only decides whether the
 * former price and the status are shown. setData replaces the list and getView reads it by
 * position, so a tapped position indexes the same Drink the row displays.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.Drink;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The takeout menu of one tab: picture, title, description, price and the struck-through former
 * price. A tap on a row (DrinkItemClickListener) puts the drink in the cart.
 */
public class DrinkListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null after setData, which swaps in an empty list for a null argument.
     */
    private List<Drink> data = new ArrayList<>();

    public DrinkListAdapter(Context context) {
        this.context = context;
    }

    public List<Drink> getData() {
        return data;
    }

    public void setData(List<Drink> data) {
        this.data = data == null ? new ArrayList<Drink>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drink, parent, false);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_price_fake = (TextView) convertView.findViewById(R.id.tv_price_fake);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            // setFlags replaces all of the paint's existing flags, so anti-aliasing is passed
            // along with strike-through. This is done only on inflation because the paint stays
            // with the recycled view.
            holder.tv_price_fake.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Drink drink = data.get(position);
        ImageHelper.displayImage(drink.getImg_small(), holder.iv_img);
        // the menu item carries title; an order line carries product_title
        holder.tv_title.setText(ADIWebUtils.isNvl(drink.getTitle()) ? ADIWebUtils.nvl(drink.getProduct_title()) : drink.getTitle());
        holder.tv_content.setText(ADIWebUtils.nvl(drink.getContent()));
        holder.tv_price.setText("¥" + ADIWebUtils.nvl(drink.getPrice_show()));
        // Both optional views are set to VISIBLE or GONE on every bind, since a recycled row may
        // come from a drink in the other state; e.g. a row that showed a struck-through ¥30 must
        // hide it for a drink without price_fake.
        if (ADIWebUtils.isNvl(drink.getPrice_fake())) {
            holder.tv_price_fake.setVisibility(View.GONE);
        } else {
            holder.tv_price_fake.setVisibility(View.VISIBLE);
            holder.tv_price_fake.setText("¥" + drink.getPrice_fake());
        }
        if (ADIWebUtils.isNvl(drink.getShow_status_str())) {
            holder.tv_status.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText(drink.getShow_status_str());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_price;
        TextView tv_price_fake;
        TextView tv_status;
    }
}
