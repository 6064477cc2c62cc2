/*
 * Fills the recommendation list with KeepItem rows. Each row shows the title passed through
 * ChangeCodeUtils.changeCode, the day, the money value scaled by 1000 and a picture that xUtils
 * BitmapUtils loads. getView reuses rows through a ViewHolder stored in the view's tag. On every
 * call it creates the filePath directory if needed before building a BitmapUtils that caches
 * there.
 */
package com.bravonor.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.bean.KeepItem;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.util.List;

/**
 * @filename:RecommendListViewAdapter
 * @Description:推荐内容适配
 */

public class RecommendListViewAdapter extends BaseAdapter {
    private Context context;
    private List<KeepItem> lists;
    private BitmapDisplayConfig defaultDisplayConfig;
    private String filePath;

    public RecommendListViewAdapter(Context context, List<KeepItem> lists, String filePath) {
        this.context = context;
        // Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
        this.lists = lists;
        this.filePath = filePath;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the KeepItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so lookups happen only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imageView;
        TextView recomment_title, recomment_time, share_money_recomment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.recomment_listview_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.recomment_pic);
            viewHolder.recomment_title = (TextView) convertView.findViewById(R.id.recomment_title);
            viewHolder.recomment_time = (TextView) convertView.findViewById(R.id.recomment_time);
            viewHolder.share_money_recomment = (TextView) convertView.findViewById(R.id.share_money_recomment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind: the directory is created if absent so BitmapUtils has a cache
        // directory to use.
        File file = new File(filePath);
        // 判断文件目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapUtils bitmapUtils = new BitmapUtils(context, filePath);
        // Every view is set on each call, because a reused row would otherwise keep the previous
        // item's content.
        viewHolder.recomment_title.setText(ChangeCodeUtils.changeCode(lists.get(position).getTitle()));
        viewHolder.recomment_time.setText(lists.get(position).getDay());
        // Unlike the other adapters, the float is not cast to int, so the text is the float's
        // string form. For example, "0.5" shows "500.0" and "20000" shows "2.0E7". A null or
        // non-numeric value makes Float.valueOf throw.
        viewHolder.share_money_recomment.setText((Float.valueOf(lists.get(position).getMoney()) * 1000) + "");
        // Recreated on each bind, so the field holds only the latest row's config. Loading and
        // failed states both show empty_photo.
        defaultDisplayConfig = new BitmapDisplayConfig();
        defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
        defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
        bitmapUtils.configDefaultDisplayConfig(defaultDisplayConfig);
        showBitmapToImageView(lists.get(position).getPicUrl(), viewHolder.imageView, bitmapUtils);
        return convertView;
    }

    public void showBitmapToImageView(String url, ImageView imageView, BitmapUtils bitmapUtils) {
        bitmapUtils.display(imageView, url);
    }
}
