/*
 * Shows rewards by name as a single-choice list. Only the row whose position equals
 * select_position shows the indicator image; all other rows hide it. The selection is a plain
 * index held by the adapter, starting at -1 (nothing selected). Callers change it with
 * setSelect_position and must refresh the list to move the mark.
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
import com.brimerex.beans.RewardBean;

import java.util.ArrayList;

/**
 * 选择任务奖励
 *
 */
public class SelectTaskRewardAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Comes from the constructor or setData; a null list gives zero rows.
	 */
	private ArrayList<RewardBean> data;

	/**
	 * 设置当前选中的对应下标
	 */
	private int select_position = -1;


	public SelectTaskRewardAdapter(Context context, ArrayList<RewardBean> data) {
		super();
		this.context = context;
		this.data = data;
	}


	public int getSelect_position() {
		return select_position;
	}



	/**
	 * No range check: a value outside 0 to getCount()-1 leaves every row unmarked.
	 */
	public void setSelect_position(int select_position) {
		this.select_position = select_position;
	}



	public ArrayList<RewardBean> getData() {
		return data;
	}

	public void setData(ArrayList<RewardBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so getView is not asked for rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_task_reward, parent,false);
			holder = new Holder();

			holder.tv_reward = (TextView) convertView
					.findViewById(R.id.tv_reward);
			holder.iv_reward = (ImageView) convertView
					.findViewById(R.id.iv_reward);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_reward.setText(data.get(position).getName());
		
		// The selection is matched by position, not by reward, so after setData the same index
		// stays marked even if a different reward is now there.
		if (select_position==position) {
			holder.iv_reward.setVisibility(View.VISIBLE);
		}else {
			holder.iv_reward.setVisibility(View.GONE);
		}


		return convertView;
	}

	class Holder {

		TextView tv_reward;
		ImageView iv_reward;
	}
}
