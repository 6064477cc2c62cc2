/*
 * Shows a carousel of the articles fetched for the first configured channel, each as a cropped
 * picture under a one-line title bar, and opens the article when a picture is tapped. Attaching to
 * a window fetches the list and starts a self-reposting timer that advances the ViewPager every 4
 * seconds, and detaching removes the timer. showSlides rebuilds slideLists and imageViews
 * together, so index i in one matches index i in the other. SlidePagerAdapter reads imageViews and
 * the page listener reads slideLists through that shared index.
 */
package com.bravonor.wealth.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.activity.ArticleWebActivity;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.ArticleItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.bravonor.wealth.utils.DateTools;
import com.bravonor.wealth.utils.Utils;
import com.bravonor.wealth.utils.sharePreference;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @filename:SlideShowView
 * @Description:推荐频道顶部的图片轮播，每4秒换一张，点击打开文章
 */
public class SlideShowView extends FrameLayout {

	private ViewPager viewPager;
	private TextView tv_title;
	private List<ArticleItem> slideLists = new ArrayList<ArticleItem>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private Handler handler = new Handler();

	/**
	 * Wraps from the last page to the first: with 5 pages, item 4 goes to (4 + 1) % 5 = 0. It
	 * reposts itself even when there are no pages, so the loop runs until onDetachedFromWindow
	 * removes it.
	 */
	private Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 0) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, 4000);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	private void InitView() {
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(new SlidePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Uses the adapter position as an index into slideLists, which works because
				// slideLists and imageViews are filled in step.
				tv_title.setText(ChangeCodeUtils.changeCode(slideLists.get(position).getTitle()));
			}
		});
		addView(viewPager);
		tv_title = new TextView(getContext());
		// The 0x80 alpha over black gives a half-transparent strip, so the picture still shows
		// under the title.
		tv_title.setBackgroundColor(0x80000000);
		tv_title.setTextColor(Color.WHITE);
		tv_title.setSingleLine(true);
		tv_title.setPadding(20, 10, 20, 10);
		addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach, so a view that is detached and attached again fetches its slides
		// again.
		InitData();
		handler.postDelayed(slideRunnable, 4000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this the runnable would keep posting itself after the view has left the window.
		handler.removeCallbacks(slideRunnable);
		super.onDetachedFromWindow();
	}

	// 取推荐频道的前5篇文章
	private void InitData() {
		// The first entry of channel_ids picks the channel, the userid comes from shared
		// preferences, and "0" and "5" are the range passed to the API.
		String channelId = getResources().getStringArray(R.array.channel_ids)[0];
		MyplatformApi.getHomeArticle(sharePreference.getStringSharePreferences(getContext(), "userid"), "0", "5",
				channelId, new Callback<String>() {
					@Override
					public void onSuccess(String object) {
						try {
							showSlides(new JSONArray(object));
						} catch (JSONException e) {
							// A malformed response is only logged, and onFail does nothing, so no
							// error reaches the user.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
	}

	private void showSlides(JSONArray jsonArray) throws JSONException {
		String filePath = Utils.getDiskCacheDir(getContext(), "bitmap");
		File file = new File(filePath);
		// BitmapUtils is given this directory as its disk cache, so the directory is created first
		// if it is missing.
		if (!file.exists()) {
			file.mkdirs();
		}
		BitmapUtils bitmapUtils = new BitmapUtils(getContext(), filePath);
		BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
		// The same placeholder is shown while a picture loads and when loading fails.
		defaultDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.empty_photo));
		defaultDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.empty_photo));
		bitmapUtils.configDefaultDisplayConfig(defaultDisplayConfig);
		// Both lists are cleared before the loop, so a second response replaces the slides instead
		// of adding to them.
		slideLists.clear();
		imageViews.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// getString throws JSONException if any of these seven keys is missing, and the
			// exception propagates to the onSuccess handler.
			final ArticleItem item = new ArticleItem(jsonObject.getString("id"), jsonObject.getString("Wealth_Title"),
					jsonObject.getString("Wealth_Time"), jsonObject.getString("Wealth_Read"),
					jsonObject.getString("Wealth_picUrl"), jsonObject.getString("Wealth_ArticleUrl"),
					jsonObject.getString("money"));
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 与列表行点击带同样的参数
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The time extra is the moment of the tap, not the article's Wealth_Time.
					getContext().startActivity(new Intent(getContext(), ArticleWebActivity.class)
							.putExtra("url", item.getArticleUrl()).putExtra("money", item.getMoney())
							.putExtra("aid", item.getId()).putExtra("time", DateTools.getCurrentTime())
							.putExtra("picUrl", item.getPicUrl()).putExtra("title", item.getTitle()));
				}
			});
			bitmapUtils.display(imageView, item.getPicUrl());
			slideLists.add(item);
			imageViews.add(imageView);
		}
		// Together with getItemPosition returning POSITION_NONE, this makes the pager drop every
		// old page and instantiate the new ImageViews.
		viewPager.getAdapter().notifyDataSetChanged();
		// The title is set here directly because ViewPager does not call onPageSelected when the
		// current item is already 0. An empty list gives an empty title.
		viewPager.setCurrentItem(0, false);
		tv_title.setText(slideLists.isEmpty() ? "" : ChangeCodeUtils.changeCode(slideLists.get(0).getTitle()));
	}

	class SlidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so the check is plain identity.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as gone, so any data change rebuilds all pages. This is
			// needed because showSlides replaces the ImageView objects.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built ahead of time in imageViews, so this only attaches the one for
			// position and returns it as its key.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. It stays in imageViews and is attached again if the page
			// comes back.
			container.removeView((View) object);
		}
	}
}
