/*
 * Turns a list of WithDrawRecord entries into rows of withdraw_cash_two_item. Each row shows the
 * date, formatted by DateTools.getStrTime_ymd from the record's time, plus the amount and two
 * labels picked from the payway and state codes. A ViewHolder stored in the row's tag lets a
 * reused row skip the findViewById calls.
 */
package com.bravonor.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.bean.WithDrawRecord;
import com.bravonor.wealth.utils.DateTools;

import java.util.List;

/**
 * @filename:WithDrawRecordAdapter
 * @Description:提现记录适配
 */

public class WithDrawRecordAdapter extends BaseAdapter {
    private Context context;
    private List<WithDrawRecord> recordLists;

    public WithDrawRecordAdapter(Context context, List<WithDrawRecord> recordLists) {
        this.context = context;
        // Kept by reference, so the row count and contents follow the caller's list.
        this.recordLists = recordLists;
    }

    @Override
    public int getCount() {
        return recordLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the WithDrawRecord.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv_cash_day, tv_cash_count, tv_cash_way, tv_cash_state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.withdraw_cash_two_item, null);
            viewHolder.tv_cash_day = (TextView) convertView.findViewById(R.id.tv_cash_day);
            viewHolder.tv_cash_count = (TextView) convertView.findViewById(R.id.tv_cash_count);
            viewHolder.tv_cash_way = (TextView) convertView.findViewById(R.id.tv_cash_way);
            viewHolder.tv_cash_state = (TextView) convertView.findViewById(R.id.tv_cash_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All four TextViews are written on each call so that a reused row shows none of the
        // previous record's values.
        viewHolder.tv_cash_day.setText(DateTools.getStrTime_ymd(recordLists.get(position).getTime()));
        viewHolder.tv_cash_count.setText(recordLists.get(position).getMoney());
        String payway_type = recordLists.get(position).getPayway();
        String state_type = recordLists.get(position).getState();
        // Only the code "1" picks the first payment label. Any other value, including null, shows
        // the second label, because "1".equals(null) is false.
        if ("1".equals(payway_type)) {
            viewHolder.tv_cash_way.setText("支付宝");
        } else {
            viewHolder.tv_cash_way.setText("微信");
        }
        // A state of "0" shows the pending label and "1" the settled label. Any other value,
        // including null or an empty string, falls through to the refused label.
        if ("0".equals(state_type)) {
            viewHolder.tv_cash_state.setText("申请中");
        } else if ("1".equals(state_type)) {
            viewHolder.tv_cash_state.setText("已结算");
        } else {
            viewHolder.tv_cash_state.setText("已拒绝");
        }
        return convertView;
    }
}
