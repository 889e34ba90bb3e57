/*
 * Binds OrderBean records to ListView rows showing the swap partner's avatar, the swap image,
 * gender icon, nick, title, price per unit and order time. setStatus then maps the order status to
 * a label and color on the same row, and for one status it also uses the swap type. The host
 * supplies the list through setData and must notify the ListView itself.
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
import com.brimerex.beans.OrderBean;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Package-private, so classes in this package can reach the list directly as well as through
     * getData and setData.
     */
    List<OrderBean> data = new ArrayList<>();
    private Context context;

    public MyOrderAdapter(Context context) {
        this.context = context;
    }

    public List<OrderBean> getData() {
        return data;
    }

    public void setData(List<OrderBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when orders are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates once per row view and caches the children in the ViewHolder tag; recycled rows
        // reuse that tag.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order, viewGroup, false);
            holder.order_head = view.findViewById(R.id.order_head);
            holder.order_image = view.findViewById(R.id.order_image);
            holder.order_sex = view.findViewById(R.id.order_sex);
            holder.order_name = view.findViewById(R.id.order_name);
            holder.order_status = view.findViewById(R.id.order_status);
            holder.order_title = view.findViewById(R.id.order_title);
            holder.order_price = view.findViewById(R.id.order_price);
            holder.order_time = view.findViewById(R.id.order_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The partner avatar is drawn round, while the swap image goes through displayAvatar. Both
        // run on each bind, so a recycled row shows the current order.
        ImageHelper.displayCircleAvatar(data.get(i).getSwap_user_avatar(), holder.order_head);
        ImageHelper.displayAvatar(data.get(i).getSwap_img(), holder.order_image);
        // Gender 1 picks the man icon and any other value the woman icon, set as the view's
        // background rather than its image source.
        if (data.get(i).getSwap_user_gender() == 1) {
            holder.order_sex.setBackgroundResource(R.drawable.icon_man);
        } else {
            holder.order_sex.setBackgroundResource(R.drawable.icon_woman);
        }
        holder.order_name.setText(data.get(i).getSwap_user_nick());
        holder.order_title.setText("我去 · " + data.get(i).getSwap_title());
        // Price and unit sit around the fixed text, so price 80 with unit "h" shows as 80元/h.
        holder.order_price.setText(data.get(i).getSwap_price() + "元/" + data.get(i).getSwap_unit());
        holder.order_time.setText(data.get(i).getOrder_created_at());

        // Status goes last and needs both the order status and the swap type, because status 4 is
        // labelled by type.
        setStatus(holder, data.get(i).getOrder_status(),data.get(i).getSwap_type());

        return view;
    }

    /**
     * Statuses -5 to -2 and 2 to 5 are red, while -1 and 1 are gray; 2 and 3 share one label.
     * Values such as 0 or 6 hit default and keep the label and color left by the layout or a
     * previous bind.
     */
    private void setStatus(ViewHolder holder, int status,int type) {
        switch (status) {
            case -5:
                holder.order_status.setText("拒绝退款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case -4:
                holder.order_status.setText("已退款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case -3:
                holder.order_status.setText("退款已受理");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case -2:
                holder.order_status.setText("已申请退款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case -1:
                holder.order_status.setText("已取消");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            case 1:
                holder.order_status.setText("待支付");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            case 2:
                holder.order_status.setText("已付款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case 3:
                holder.order_status.setText("已付款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            // The color is red either way; only the label depends on the type.
            case 4:
                // swap type 2 is shipped goods, other types are services
                if(type==2){
                    holder.order_status.setText("已发货");
                }else {
                    holder.order_status.setText("已服务");
                }
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case 5:
                holder.order_status.setText("已完成");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;

            default:
                break;
        }
    }

    class ViewHolder {
        ImageView order_head;
        ImageView order_image;
        ImageView order_sex;
        TextView order_name;
        TextView order_status;
        TextView order_title;
        TextView order_price;
        TextView order_time;
    }
}
