/*
 * Fills the news list: each row shows the title passed through ChangeCodeUtils.changeCode, the
 * money value scaled by 1000, the read count and a picture that xUtils BitmapUtils loads. Rows are
 * reused through a ViewHolder stored in the view's tag. Every getView call makes sure the filePath
 * directory exists and then builds a BitmapUtils that caches under it.
 */
package com.bravonor.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.bean.ArticleItem;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.util.List;

/**
 * @filename:NewsListViewAdapter
 * @Description:快讯页面适配
 */

public class NewsListViewAdapter extends BaseAdapter {

    private Context context;
    private List<ArticleItem> lists;
    private BitmapDisplayConfig defaultDisplayConfig;
    private String filePath;

    public NewsListViewAdapter(Context context, List<ArticleItem> lists, String filePath) {
        this.context = context;
        // Kept by reference, so the caller's changes show after notifyDataSetChanged.
        this.lists = lists;
        this.filePath = filePath;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ArticleItem, so callers must index the list they
        // own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so findViewById runs only for a newly inflated row.
     */
    class ViewHolder {
        TextView textView, news_time, news_read;
        ImageView imageView;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.news_listview_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_pic);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.news_title);
            viewHolder.news_time = (TextView) convertView.findViewById(R.id.news_time);
            viewHolder.news_read = (TextView) convertView.findViewById(R.id.news_read);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind: the directory is created if missing so the BitmapUtils on the next
        // line can cache into it.
        File file = new File(filePath);
        // 判断文件目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapUtils bitmapUtils = new BitmapUtils(context, filePath);
        // All views are written on every call, because a reused row keeps the previous item's text
        // and image until they are replaced.
        viewHolder.textView.setText(ChangeCodeUtils.changeCode(lists.get(position).getTitle()));
        // The news_time view receives the money string multiplied by 1000 and truncated to int.
        // For example, "0.5" shows 500 and "0.0125" shows 12. A null or non-numeric value makes
        // Float.valueOf throw.
        viewHolder.news_time.setText(((int) (Float.valueOf(lists.get(position).getMoney()) * 1000)) + "");
        viewHolder.news_read.setText(lists.get(position).getRead());
        // Built again on each bind, so the field reflects only the latest row. Both placeholder
        // states use empty_photo.
        defaultDisplayConfig = new BitmapDisplayConfig();
        defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
        defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
        bitmapUtils.configDefaultDisplayConfig(defaultDisplayConfig);
        showBitmapToImageView(lists.get(position).getPicUrl(), viewHolder.imageView, bitmapUtils);
        return convertView;
    }

    // 给imageview加载图片
    public void showBitmapToImageView(String url, ImageView imageView, BitmapUtils bitmapUtils) {
        bitmapUtils.display(imageView, url);
    }
}
