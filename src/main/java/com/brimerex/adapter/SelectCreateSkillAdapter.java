/*
 * Shows service time slots as a week list. Each day has a header row followed by three slot rows,
 * so positions come in groups of four: position % 4 == 0 is a day header and the others are slots.
 * The formula position - position/4 - 1 skips the headers to find the data index. Headers and
 * slots use separate layouts and holders, and are declared as two view types so the list only
 * recycles a header into a header and a slot into a slot. A slot row shows its display text and a
 * checkbox that is checked when status is 1, then goes to an optional AdapterCallBack.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.ScheduleBean;
import com.brimerex.interfaces.AdapterCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布技能选择可服务时间适配器
 */
public class SelectCreateSkillAdapter extends BaseAdapter {
    private Context context;
    /**
     * setData stores the caller's list by reference; the count and index mapping below only line
     * up when it holds three slots per day in order from Monday to Sunday, 21 in all.
     */
    private List<ScheduleBean> data = new ArrayList<ScheduleBean>();

    private AdapterCallBack adapterCallBack;

    public SelectCreateSkillAdapter(Context context) {
        super();
        this.context = context;
    }

    public List<ScheduleBean> getData() {
        return data;
    }

    public void setData(List<ScheduleBean> data) {
        this.data = data;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    @Override
    public int getCount() {
        // A null or empty list gives no rows, not even headers. Example: 21 slots plus 7 headers
        // gives 28 positions.
        return data == null || data.size() == 0 ? 0 : data.size() + 7;// 每天一条星期标题，共七条
    }

    @Override
    public Object getItem(int position) {
        // For slot positions this skips the headers before the position. Examples: position 1 maps
        // to 1-0-1=0, position 5 to 5-1-1=3 (Tuesday's first slot), and position 27 to 27-6-1=20.
        return data.get(position - (position / 4) - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is a day header and type 1 is a slot row; both values must stay below
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        if (position % 4 == 0) {

            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position % 4 == 0) {
            // 显示星期
            Holder holder;
            if (convertView == null) {
                holder = new Holder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_skill_time1, parent, false);
                holder.tv_week = (TextView) convertView
                        .findViewById(R.id.tv_week);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // position/4 is the day index, 0 for Monday through 6 for Sunday. Example: position 8
            // gives 2, so "星期三". Any other index leaves the text unchanged.
            switch (position / 4) {
                case 0:
                    holder.tv_week.setText("星期一");

                    break;
                case 1:
                    holder.tv_week.setText("星期二");
                    break;
                case 2:
                    holder.tv_week.setText("星期三");
                    break;
                case 3:
                    holder.tv_week.setText("星期四");
                    break;
                case 4:
                    holder.tv_week.setText("星期五");
                    break;
                case 5:
                    holder.tv_week.setText("星期六");
                    break;
                case 6:
                    holder.tv_week.setText("星期日");
                    break;

                default:
                    break;
            }

        } else {
            TimeHolder timeHolder;
            if (convertView == null) {
                timeHolder = new TimeHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_skill_time2, parent, false);
                timeHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                timeHolder.cb = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(timeHolder);
            } else {
                timeHolder = (TimeHolder) convertView.getTag();
            }
            // Uses the same header-skipping index as getItem. The checkbox is set in both branches
            // below, so a recycled row does not keep the previous slot's check.
            timeHolder.tv_time.setText(data.get(position - (position / 4) - 1)
                    .getDisplay()); // 获取可服务时间段

            // 设置选中状态

            if (data.get(position - (position / 4) - 1).getStatus() == 1) {
                timeHolder.cb.setChecked(true); // 选中状态
            } else {

                timeHolder.cb.setChecked(false); // 未选中状态

            }

            // Only slot rows reach the callback, and it gets the list position, not the data
            // index, so it must apply the same header-skipping mapping to find the slot.
            if (adapterCallBack != null) {
                adapterCallBack.setListener(position, convertView);
            }
        }

        return convertView;
    }

    /**
     * Holder for a day header row.
     */
    class Holder {
        TextView tv_week;
    }

    // 时间段标签
    class TimeHolder {
        /**
         * Holds the slot text and its checkbox for a slot row.
         */
        TextView tv_time;
        CheckBox cb;
    }
}
