/*
 * List adapter for withdrawal records. Each row layout is inflated once and its four TextViews are
 * kept in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Callers either
 * replace the list with setData or add to the list that getData returns, then call
 * notifyDataSetChanged themselves.
 */
package com.brimerex.biz.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.ExchangeItemBean;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现明细: each withdrawal with its amount, account, status and time.
 */
public class ExchangeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, and setData swaps a null argument for a new empty list, so setData never
	 * leaves this field null.
	 */
	private List<ExchangeItemBean> data = new ArrayList<>();

	public ExchangeListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the live list, not a copy, so items added to it appear after notifyDataSetChanged.
	 */
	public List<ExchangeItemBean> getData() {
		return data;
	}

	public void setData(List<ExchangeItemBean> data) {
		this.data = data == null ? new ArrayList<ExchangeItemBean>() : data;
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
		// A null convertView means there is no row to recycle, so one is inflated with
		// attachToRoot false and the ListView adds it itself. A recycled row reuses the holder in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_list, parent, false);
			holder = new ViewHolder();
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeItemBean item = data.get(position);
		// nvl turns a missing field into "", so a null amount shows as just "￥" rather than
		// "￥null".
		holder.tv_amount.setText("￥" + ADIWebUtils.nvl(item.getAmount()));
		holder.tv_status.setText(ADIWebUtils.nvl(item.getStatus_str()));
		holder.tv_account.setText(ADIWebUtils.nvl(item.getAccount()));
		holder.tv_date.setText(ADIWebUtils.nvl(item.getCreated_at()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_amount;
		TextView tv_status;
		TextView tv_account;
		TextView tv_date;
	}
}
