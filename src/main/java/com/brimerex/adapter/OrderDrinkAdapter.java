/*
 * Binds an order's CartDrink lines to rows from item_order_drink, showing the picture, the title,
 * an "x"-prefixed quantity and the price text. It is display-only: unlike the cart panel it sets
 * no click handlers, and it shows whatever list setData received. The caller calls
 * notifyDataSetChanged after setData to redraw.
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
import com.brimerex.beans.CartDrink;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a takeout order being confirmed, as the server priced them: picture, title,
 * quantity and price.
 */
public class OrderDrinkAdapter extends BaseAdapter {

    private Context context;
    private List<CartDrink> data = new ArrayList<>();

    public OrderDrinkAdapter(Context context) {
        this.context = context;
    }

    public List<CartDrink> getData() {
        return data;
    }

    public void setData(List<CartDrink> data) {
        // Keeps the caller's list and allows null, in which case getCount reports zero rows.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_drink, parent, false);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartDrink cartDrink = data.get(position);
        ImageHelper.displayImage(cartDrink.getImg_small(), holder.iv_img);
        holder.tv_title.setText(ADIWebUtils.nvl(cartDrink.getObj_title()));
        // The quantity is concatenated directly, e.g. a num of 2 shows as "x2".
        holder.tv_num.setText("x" + cartDrink.getNum());
        // Shows the price_show text with a ¥ prefix; this adapter does no arithmetic on quantity
        // or price.
        holder.tv_price.setText("¥" + ADIWebUtils.nvl(cartDrink.getPrice_show()));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_num;
        TextView tv_price;
    }
}
