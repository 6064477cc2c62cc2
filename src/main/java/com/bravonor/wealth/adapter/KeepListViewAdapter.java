/*
 * Binds saved items to swipeable rows built from item_listview. Tapping a row's ll area closes its
 * ZSwipeItem and asks MyplatformApi to cancel the saved item for the stored user. It then removes
 * the item from the local list and refreshes at once. When the server reports success, a
 * com.wealth.delete broadcast is sent. Images load through xUtils BitmapUtils, which caches under
 * filePath, and the directory is created if missing on each bind.
 */
package com.bravonor.wealth.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.KeepItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.ZSwipeItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.util.List;

/**
 * @filename:KeepListViewAdapter
 * @Description:收藏适配
 */

public class KeepListViewAdapter extends BaseSwipeAdapter {
    /**
     * Held as an Activity because generateView needs its LayoutInflater and CancleKeep sends its
     * broadcast through it.
     */
    private Activity context;
    /**
     * The same list the caller passed in: the tap handler removes entries from it directly, so the
     * caller's list shrinks too.
     */
    private List<KeepItem> lists;
    private BitmapDisplayConfig defaultDisplayConfig;
    private String filePath;

    public KeepListViewAdapter(Activity context, List<KeepItem> lists, String filePath) {
        this.context = context;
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

    public void showBitmapToImageView(String url, ImageView imageView, BitmapUtils bitmapUtils) {
        bitmapUtils.display(imageView, url);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The returned id is the same swipe_item id that fillValues looks up and casts to
        // ZSwipeItem.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated against parent with attachToRoot set to false, so the row gets the parent's
        // layout params without being added to it here.
        return context.getLayoutInflater().inflate(R.layout.item_listview, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Views are looked up on every bind because this adapter keeps no ViewHolder.
        final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
        TextView keep_title = (TextView) convertView.findViewById(R.id.keep_title);
        TextView keep_time = (TextView) convertView.findViewById(R.id.keep_time);
        TextView share_money_keep = (TextView) convertView.findViewById(R.id.share_money_keep);
        ImageView keep_pic = (ImageView) convertView.findViewById(R.id.keep_pic);
        // Title and money are shown as stored, without changeCode or the ×1000 scaling that the
        // other article adapters apply.
        keep_title.setText(lists.get(position).getTitle());
        keep_time.setText(lists.get(position).getDay());
        share_money_keep.setText(lists.get(position).getMoney());
        // A new listener is set on each bind, replacing any earlier one on the reused ll view, so
        // a tap acts on the item bound most recently.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeItem.close();
                // The aid is read before the removal below, while position still points at this
                // item.
                String aid = lists.get(position).getAid();
                String uid = sharePreference.getStringSharePreferences(context, "userid");
                CancleKeep(uid, aid);
                // Removes the item at the position captured when the row was bound; every later
                // item shifts down by one. The removal happens before the server replies.
                lists.remove(position);
                notifyDataSetChanged();
            }
        });
        // Runs on every bind: the directory is created if absent so BitmapUtils can use filePath
        // as its cache directory.
        File file = new File(filePath);
        // 判断文件目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapUtils bitmapUtils = new BitmapUtils(context, filePath);
        // Rebuilt on each bind, so the field holds only the latest config. Loading and failed
        // images are both empty_photo.
        defaultDisplayConfig = new BitmapDisplayConfig();
        defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
        defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
        bitmapUtils.configDefaultDisplayConfig(defaultDisplayConfig);
        showBitmapToImageView(lists.get(position).getPicUrl(), keep_pic, bitmapUtils);
    }

    // 取消收藏回调
    public void CancleKeep(String userId, String aid) {
        // Only a successful reply sends the com.wealth.delete broadcast for any registered
        // receiver. onFail does nothing, and the item has already been removed locally in either
        // case.
        MyplatformApi.CancleUserKeep(userId, aid, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent();
                intent.setAction("com.wealth.delete");
                context.sendBroadcast(intent);
            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }
}
