/*
 * Binds a list of seller order beans to list rows, inflating item_order only when no recycled row
 * is offered and caching its views in a ViewHolder kept as the row's tag. getView fills the
 * avatar, swap image, gender icon, nickname, title, price with unit and creation time from the
 * bean at the row index. It then calls setStatus, which turns the numeric order status, and for
 * status 4 the swap type, into a label and a red or gray color. setData replaces the list
 * reference and does not call notifyDataSetChanged, so callers must refresh the list themselves.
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
import com.brimerex.beans.SellerOrderItemBean;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的接单列表适配器
 */
public class MySellerOrderListAdapter extends BaseAdapter {


    /**
     * Starts as an empty list; setData may later put null here, which getCount turns into zero
     * rows.
     */
    List<SellerOrderItemBean> data = new ArrayList<SellerOrderItemBean>();
    private Context context;

    public MySellerOrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up in the rows
     * at the next refresh.
     */
    public List<SellerOrderItemBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list by reference; later edits to that list change what getView reads.
     */
    public void setData(List<SellerOrderItemBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem and getView are
        // not reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids move when items are inserted or removed ahead of a
        // row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params, while the list still attaches the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_order, viewGroup, false);

            holder.order_head = (ImageView) view.findViewById(R.id.order_head);
            holder.order_image = (ImageView) view.findViewById(R.id.order_image);
            holder.order_sex = (ImageView) view.findViewById(R.id.order_sex);
            holder.order_name = (TextView) view.findViewById(R.id.order_name);
            holder.order_status = (TextView) view.findViewById(R.id.order_status);
            holder.order_title = (TextView) view.findViewById(R.id.order_title);
            holder.order_price = (TextView) view.findViewById(R.id.order_price);
            holder.order_time = (TextView) view.findViewById(R.id.order_time);

            view.setTag(holder);
        } else {

            // A recycled row brings back the holder made at inflation, so findViewById is not
            // repeated.
            holder = (ViewHolder) view.getTag();
        }
        ImageHelper.displayCircleAvatar(data.get(i).getOrder_user_avatar(), holder.order_head);
        ImageHelper.displayAvatar(data.get(i).getSwap_img(), holder.order_image);
        // Only gender 1 shows the man icon; 0 or any other value shows the woman icon.
        if (data.get(i).getOrder_user_gender() == 1) {
            holder.order_sex.setBackgroundResource(R.drawable.icon_man);
        } else {
            holder.order_sex.setBackgroundResource(R.drawable.icon_woman);
        }
        holder.order_name.setText(data.get(i).getOrder_user_nick());
        holder.order_title.setText(data.get(i).getSwap_title());
        // Price and unit are joined around "元/", e.g. price 30 and unit "次" give "30元/次"; a null
        // unit becomes the text "null" through string concatenation.
        holder.order_price.setText(data.get(i).getSwap_price() + "元/" + data.get(i).getSwap_unit());
        holder.order_time.setText(data.get(i).getOrder_created_at());


        // The swap type is passed along because status 4 has two labels that depend on it.
        setStatus(holder, data.get(i).getOrder_status(), data.get(i).getSwap_type());
        return view;
    }

    /**
     * Sets the status label text and color from the order status; negative codes are refund or
     * cancel states. Any status that matches no case leaves the label's text and color unchanged.
     */
    private void setStatus(ViewHolder holder, int status, int type) {

        switch (status) {


            // Codes -5 to -2 are the refund states and are shown in red.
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
                holder.order_status.setText("买家已申请退款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            // Cancelled (-1) and awaiting payment (1) are the only labels shown in gray.
            case -1:
                holder.order_status.setText("已取消");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            case 1:
                holder.order_status.setText("待支付");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            // Statuses 2 and 3 show the same paid label and color.
            case 2:
                holder.order_status.setText("已付款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case 3:
                holder.order_status.setText("已付款");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case 4:

                // With status 4, type 2 shows "已发货" and any other type shows "已服务", e.g. status 4
                // with type 1 gives "已服务".
                if (type == 2) {
                    holder.order_status.setText("已发货");
                } else {
                    holder.order_status.setText("已服务");
                }
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
            case 5:
                holder.order_status.setText("已完成");
                holder.order_status.setTextColor(context.getResources().getColor(R.color.text_red));
                break;


        }
    }

    /**
     * Holds the views found once at inflation, so rebinding a recycled row only sets values.
     */
    class ViewHolder {
        //接口返回的数据头像、技能、用户名、技能标题、价格、时间，
        /**
         * 头像order_user_avatar,技能swap_img,用户性别order_user_gender,用户名order_user_nick,技能标题swap_title
         * 价格swap_price 技能单位swap_unit 时间order_created_at,
         */
        ImageView order_head, order_image, order_sex;
        TextView order_name, order_status, order_title, order_price, order_time;


    }
}
