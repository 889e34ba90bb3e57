/*
 * Binds CoffeeOrderlist entries to order cards from item_coffee_order, flattening each order's
 * nested Drink list into a single multi-line text rather than a nested list. The store line, the
 * address block and the optional remark are each built from several fields, with nvl wrapping
 * every value that may be absent. setData replaces the list and swaps null for an empty one, so
 * getView can always index it.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.CoffeeOrderlist;
import com.brimerex.beans.Drink;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My takeout orders: number, time, store and status, the drinks with their quantities and prices,
 * the total, and where it goes.
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<CoffeeOrderlist> data = new ArrayList<>();

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    public List<CoffeeOrderlist> getData() {
        return data;
    }

    public void setData(List<CoffeeOrderlist> data) {
        this.data = data == null ? new ArrayList<CoffeeOrderlist>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coffee_order, parent, false);
            holder = new ViewHolder();
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_products = (TextView) convertView.findViewById(R.id.tv_products);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoffeeOrderlist order = data.get(position);
        holder.tv_order_no.setText("订单号：" + ADIWebUtils.nvl(order.getOrder_no()));
        holder.tv_status.setText(ADIWebUtils.nvl(order.getStatus_str()));
        String store = ADIWebUtils.nvl(order.getStore_name());
        // The send time is appended after two spaces only when present, e.g. store "North" with
        // send time "12:30" gives "North  12:30", and without it just "North".
        if (!ADIWebUtils.isNvl(order.getStore_sendtime())) {
            store += "  " + order.getStore_sendtime();
        }
        holder.tv_store.setText(store);
        holder.tv_date.setText(ADIWebUtils.nvl(order.getCreated_at()));
        // one line per drink: title x num  ¥price
        StringBuilder products = new StringBuilder();
        if (order.getProducts() != null) {
            for (Drink drink : order.getProducts()) {
                // A newline goes before every drink except the first, so no blank line trails the
                // list; an order with no products leaves the text empty.
                if (products.length() > 0) {
                    products.append("\n");
                }
                // Prefers product_title and falls back to title, the reverse of the menu rows,
                // e.g. a line with product_title "Latte", num 2 and price_show "28" becomes "Latte
                // x2  ¥28".
                String title = ADIWebUtils.isNvl(drink.getProduct_title()) ? ADIWebUtils.nvl(drink.getTitle()) : drink.getProduct_title();
                products.append(title).append(" x").append(ADIWebUtils.nvl(drink.getNum()))
                        .append("  ¥").append(ADIWebUtils.nvl(drink.getPrice_show()));
            }
        }
        holder.tv_products.setText(products.toString());
        holder.tv_price.setText("合计：¥" + ADIWebUtils.nvl(order.getPrice_show()));
        // The address text is always two lines: name and phone separated by two spaces, then the
        // address.
        holder.tv_address.setText(ADIWebUtils.nvl(order.getAddress_name()) + "  " + ADIWebUtils.nvl(order.getAddress_tel())
                + "\n" + ADIWebUtils.nvl(order.getAddress()));
        // Visibility is reset on every bind so a recycled card does not keep an earlier order's
        // remark.
        if (ADIWebUtils.isNvl(order.getRemark())) {
            holder.tv_remark.setVisibility(View.GONE);
        } else {
            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText("备注：" + order.getRemark());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_order_no;
        TextView tv_status;
        TextView tv_store;
        TextView tv_date;
        TextView tv_products;
        TextView tv_price;
        TextView tv_address;
        TextView tv_remark;
    }
}
