/*
 * Turns a list of Fance records into rows of the fance_listview_item layout, showing each record's
 * day, phone and money strings exactly as given. Rows are reused: a ViewHolder stored in the row's
 * tag keeps the three TextViews, so only a newly inflated row runs findViewById.
 */
package com.bravonor.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.bean.Fance;

import java.util.List;

/**
 * @filename:FanceAdapter
 * @Description:粉丝收益适配
 */

public class FanceAdapter extends BaseAdapter {
    private Context context;
    private List<Fance> fanceLists;

    public FanceAdapter(Context context, List<Fance> fanceLists) {
        this.context = context;
        // Kept by reference, so getCount and getView read whatever the caller's list holds at that
        // moment.
        this.fanceLists = fanceLists;
    }

    @Override
    public int getCount() {
        return fanceLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Fance object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView fance_time, fance_user, fance_income;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fance_listview_item, null);
            viewHolder.fance_time = (TextView) convertView.findViewById(R.id.fance_time);
            viewHolder.fance_user = (TextView) convertView.findViewById(R.id.fance_user);
            viewHolder.fance_income = (TextView) convertView.findViewById(R.id.fance_income);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are written on every call, because a reused row keeps the previous
        // record's text until it is overwritten.
        viewHolder.fance_time.setText(fanceLists.get(position).getDay());
        viewHolder.fance_user.setText(fanceLists.get(position).getPhone());
        viewHolder.fance_income.setText(fanceLists.get(position).getMoney());
        return convertView;
    }
}
