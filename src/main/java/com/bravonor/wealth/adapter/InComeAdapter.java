/*
 * Turns a list of InCome records into rows of income_listview_item, showing each record's time,
 * title and money strings exactly as given. A ViewHolder stored in the row's tag lets a reused row
 * skip the findViewById calls.
 */
package com.bravonor.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.bean.InCome;

import java.util.List;

/**
 * @filename:InComeAdapter
 * @Description:用户赚赚收益适配
 */

public class InComeAdapter extends BaseAdapter {
    private Context context;
    private List<InCome> inComeLists;

    public InComeAdapter(Context context, List<InCome> inComeLists) {
        this.context = context;
        // Kept by reference, so the row count and contents follow the caller's list.
        this.inComeLists = inComeLists;
    }

    @Override
    public int getCount() {
        return inComeLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the InCome object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder{
        TextView income_time,income_from,income;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(context, R.layout.income_listview_item,null);
            viewHolder.income_time=(TextView)convertView.findViewById(R.id.income_time);
            viewHolder.income_from=(TextView)convertView.findViewById(R.id.income_from);
            viewHolder.income=(TextView)convertView.findViewById(R.id.income);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // All three TextViews are written on each call so that a reused row does not keep the
        // previous record's values.
        viewHolder.income_time.setText(inComeLists.get(position).getTime());
        viewHolder.income_from.setText(inComeLists.get(position).getTitle());
        viewHolder.income.setText(inComeLists.get(position).getMoney());
        return convertView;
    }
}
