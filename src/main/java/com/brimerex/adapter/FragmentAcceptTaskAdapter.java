/*
 * Binds a list of TaskBean records to ListView rows that use one of two layouts. Status -1 rows
 * use item_accept_task_weigui with a WeiGuiHolder, and every other status uses item_accept_task
 * with a Holder. getItemViewType and getView test the same condition, so ListView only hands back
 * a recycled row of the matching layout and each tag cast succeeds. The host passes in the list,
 * the owner id, the my flag and the callback through setters before rows are drawn, and every -1
 * row reads open_id. Normal rows open another user's profile from the avatar, while -1 rows pass
 * their view to the AdapterCallBack.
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
import com.brimerex.beans.TaskBean;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.common.Constant;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ImageHelper;

import java.util.ArrayList;

public class FragmentAcceptTaskAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setData. setData keeps the caller's list itself and
     * does not call notifyDataSetChanged, so the host must call it.
     */
    private ArrayList<TaskBean> data = new ArrayList<>();
    private Context context;
    private AdapterCallBack mAdapterCallBack;
    /**
     * Owner id of the list being shown; it is compared with Constant.USER_ID to decide whether -1
     * rows offer delete.
     */
    private String open_id;
    /**
     * Used together with open_id: only the value 1 shows the delete view on -1 rows.
     */
    private int my;

    public FragmentAcceptTaskAdapter(Context context) {
        this.context = context;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setMy(int my) {
        this.my = my;
    }

    public void setmAdapterCallBack(AdapterCallBack mAdapterCallBack) {
        this.mAdapterCallBack = mAdapterCallBack;
    }

    public ArrayList<TaskBean> getData() {
        return data;
    }

    public void setData(ArrayList<TaskBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list set through setData counts as zero rows, so the ListView asks for no views.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // status -1 marks a task removed for a rule violation
        if (data.get(position).getTask_status() != -1) {
            // Types must lie between 0 and getViewTypeCount() - 1, so normal rows return 1 and -1
            // rows return 0.
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts give ListView two recycle pools; adding a layout means raising this count.
        return 2;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskBean task = data.get(position);

        // Same test as getItemViewType; if the two differed, a recycled convertView of the other
        // layout would reach the wrong tag cast.
        if (data.get(position).getTask_status() != -1) {
            Holder holder;
            // A new row inflates once and caches its child views in the Holder tag, so
            // findViewById runs once per row view.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_accept_task, null, false);
                holder = new Holder();
                holder.iv_head = convertView.findViewById(R.id.iv_head);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_hour = convertView.findViewById(R.id.tv_hour);
                holder.tv_status = convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every view is set on each bind, because a recycled row still shows the task it last
            // displayed.
            holder.tv_content.setText(ADIWebUtils.nvl(task.getContent()));
            holder.tv_title.setText(ADIWebUtils.nvl(task.getTitle()));
            ImageHelper.displayCircleAvatar(ADIWebUtils.nvl(task.getAvatar()), holder.iv_head);
            holder.tv_name.setText(ADIWebUtils.nvl(task.getUser_nick()));

            // Assumes the form "y/m/d time". For example "y/m/d 10:30" puts "m.d." in tv_date and
            // "10:30" in tv_hour. If the date is empty, both views are cleared, so a reused row
            // keeps no previous text.
            String date = ADIWebUtils.nvl(task.getTask_start_date());
            if (!ADIWebUtils.isNvl(date)) {
                String[] str_time = date.split(" ");
                String[] str_date = str_time[0].split("/");
                holder.tv_date.setText(str_date[1] + "." + str_date[2] + ".");
                holder.tv_hour.setText(str_time[1]);
            } else {
                holder.tv_date.setText("");
                holder.tv_hour.setText("");
            }
            // Statuses 1 to 4 get a red label and -2 a gray one. Any other value falls to default
            // and leaves tv_status as the layout or the previous bind set it.
            switch (task.getTask_status()) {
                case 1:
                    holder.tv_status.setText("等待派单");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));
                    break;

                case 2:
                    holder.tv_status.setText("正在进行");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));

                    break;

                case 3:
                    holder.tv_status.setText("已交付");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));

                    break;

                case 4:
                    holder.tv_status.setText("任务完成");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_red));

                    break;

                case -2:
                    holder.tv_status.setText("过期任务");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.task_detail_gray));

                    break;

                default:
                    break;
            }
            // The listener is replaced on every bind so that a click reads the task now in this
            // row. A task whose open_id equals Constant.USER_ID does nothing on click; any other
            // starts OtherPeopleDetailActivity with that id as the open_id extra.
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!Constant.USER_ID.equals(task.getOpen_id())){
                        Intent intent = new Intent(context, OtherPeopleDetailActivity.class);
                        intent.putExtra("open_id", task.getOpen_id());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            WeiGuiHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_accept_task_weigui, null, false);
                holder = new WeiGuiHolder();
                holder.tv_reason = convertView.findViewById(R.id.tv_reason);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_status = convertView.findViewById(R.id.tv_status);
                holder.tv_delete = convertView.findViewById(R.id.tv_delete);
                convertView.setTag(holder);
            } else {
                holder = (WeiGuiHolder) convertView.getTag();
            }
            // Every -1 row shows the same gray status label, and title and reason come straight
            // from the task.
            holder.tv_status.setText("违规任务");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.task_detail_gray));
            holder.tv_title.setText(data.get(position).getTitle());
            holder.tv_reason.setText(data.get(position).getReason());

            // the delete action is only offered on the current user's own list
            if (open_id.equals(Constant.USER_ID)) {
                // When open_id equals Constant.USER_ID, my 1 shows tv_delete and my 0 hides it. A
                // different open_id hides it whatever my holds.
                if (my == 1) {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_delete.setVisibility(View.GONE);
                }
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }


            // Only -1 rows reach the callback, which gets the position and row view on each bind,
            // so whatever it attaches follows the row's current position.
            if (mAdapterCallBack != null) {
                mAdapterCallBack.setListener(position, convertView);
            }
        }


        return convertView;
    }

    /**
     * Cached child views of the normal layout, stored as the row's tag.
     */
    class Holder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_status;
        TextView tv_title;
        TextView tv_content;
        TextView tv_date;
        TextView tv_hour;
    }

    /**
     * Cached child views of the -1 layout, including the tv_delete toggled by the open_id and my
     * rule.
     */
    class WeiGuiHolder {
        TextView tv_status;
        TextView tv_title;
        TextView tv_reason;
        TextView tv_delete;
    }
}
