package com.bravonor.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.bean.BalanceRank;

import java.util.List;

/**
 * @filename:BalanceRankAdapter
 * @Description:余额排行适配
 */
public class BalanceRankAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceRank> balanceRankLists;

	public BalanceRankAdapter(Context context, List<BalanceRank> balanceRankLists) {
		this.context = context;
		this.balanceRankLists = balanceRankLists;
	}

	@Override
	public int getCount() {
		return balanceRankLists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView balance_rank, balance_phone, balance_money;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.balance_listview_item, null);
			viewHolder.balance_rank = (TextView) convertView.findViewById(R.id.balance_rank);
			viewHolder.balance_phone = (TextView) convertView.findViewById(R.id.balance_phone);
			viewHolder.balance_money = (TextView) convertView.findViewById(R.id.balance_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.balance_rank.setText(String.valueOf(balanceRankLists.get(position).getRank()));
		viewHolder.balance_phone.setText(balanceRankLists.get(position).getPhone());
		viewHolder.balance_money.setText(balanceRankLists.get(position).getMoney());
		return convertView;
	}
}
