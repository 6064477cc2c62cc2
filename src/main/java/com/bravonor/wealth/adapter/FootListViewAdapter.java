/*
 * Fills a list with saved-article rows. Each row shows the title passed through
 * ChangeCodeUtils.changeCode, the day, the money value scaled by 1000 and a picture that xUtils
 * BitmapUtils loads. getView reuses rows through a ViewHolder stored in the view's tag. On every
 * call it creates the filePath directory if needed and then builds a BitmapUtils that caches under
 * it.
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
 * @filename:FootListViewAdapter
 * @Description:文章适配
 */

public class FootListViewAdapter extends BaseAdapter {
    private Context context;
    private List<KeepItem> lists;
    private BitmapDisplayConfig defaultDisplayConfig;
    private String filePath;

    public FootListViewAdapter(Context context, List<KeepItem> lists, String filePath) {
        this.context = context;
        // Kept by reference, so changes the caller makes appear after notifyDataSetChanged.
        this.lists = lists;
        this.filePath = filePath;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the KeepItem, so callers must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so lookups by id happen only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imageView;
        TextView foot_title, foot_time, share_money_foot;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.foot_listview_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.foot_pic);
            viewHolder.foot_title = (TextView) convertView.findViewById(R.id.foot_title);
            viewHolder.foot_time = (TextView) convertView.findViewById(R.id.foot_time);
            viewHolder.share_money_foot=(TextView)convertView.findViewById(R.id.share_money_foot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind: the directory is created here if missing, so the BitmapUtils on the
        // next line has a cache directory to write into.
        File file = new File(filePath);
        // 判断文件目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapUtils bitmapUtils = new BitmapUtils(context, filePath);
        // Every view is set on every call, because a reused row would otherwise show the previous
        // item's text or picture.
        viewHolder.foot_title.setText(ChangeCodeUtils.changeCode(lists.get(position).getTitle()));
        viewHolder.foot_time.setText(lists.get(position).getDay());
        // The money string is multiplied by 1000 and truncated to int. For example, "0.5" shows
        // 500 and "0.0125" shows 12. A null or non-numeric string makes Float.valueOf throw.
        viewHolder.share_money_foot.setText(((int)(Float.valueOf(lists.get(position).getMoney())*1000))+"");
        // Rebuilt on each bind, so the field holds only the latest row's config. The loading and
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
