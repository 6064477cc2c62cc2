/*
 * Fills a list with article rows. Each row shows a title passed through
 * ChangeCodeUtils.changeCode, a read count, the money value scaled by 1000 and a picture that
 * xUtils BitmapUtils loads into the row's ImageView. getView reuses row views through a ViewHolder
 * stored in the view's tag. On every call it also makes sure the filePath directory exists before
 * it builds a BitmapUtils on that path.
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
 * @filename:EarnListViewAdapter
 * @Description:赚钱函数适配
 */

public class EarnListViewAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleItem> lists;
    private BitmapDisplayConfig defaultDisplayConfig;
    private String filePath;

    public EarnListViewAdapter(Context context, List<ArticleItem> lists, String filePath) {
        this.context = context;
        // The list is kept by reference, so any change the caller makes to it shows up after
        // notifyDataSetChanged.
        this.lists = lists;
        this.filePath = filePath;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ArticleItem, so a caller that needs the item must
        // index its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imageView;
        TextView earn_title, earn_read, share_money;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.earn_listview_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.earn_pic);
            viewHolder.earn_title = (TextView) convertView.findViewById(R.id.earn_title);
            viewHolder.earn_read = (TextView) convertView.findViewById(R.id.earn_read);
            viewHolder.share_money = (TextView) convertView.findViewById(R.id.share_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind: the directory is created if absent, so the BitmapUtils built next
        // can use filePath as its cache directory.
        File file = new File(filePath);
        // 判断文件目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapUtils bitmapUtils = new BitmapUtils(context, filePath);
        // Every view is set on every call, because a reused row still shows the previous item's
        // text and image until they are overwritten.
        viewHolder.earn_title.setText(ChangeCodeUtils.changeCode(lists.get(position).getTitle()));
        viewHolder.earn_read.setText(lists.get(position).getRead());
        // Money is a decimal string multiplied by 1000 and truncated to int. For example, "0.5"
        // gives 500 and "0.0125" gives 12. A null or non-numeric value makes Float.valueOf throw.
        viewHolder.share_money.setText(((int) (Float.valueOf(lists.get(position).getMoney()) * 1000)) + "");
        // A new config is built on each bind, so the field only ever holds the one from the latest
        // row. Both the loading and the failed state show empty_photo.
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
