/*
 * Lists recommended articles for the current user in a pull-to-refresh list and opens a tapped one
 * in ArticleWebActivity with its url, money, aid, picture, title and the current time. Paging uses
 * a 15-row window: onRefresh resets it to 0–15, onLoadMore moves it on by 15, and InitData refills
 * or extends recommendLists. The server reply is a bare JSON array of items.
 */
package com.bravonor.wealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.RecommendListViewAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.KeepItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.DateTools;
import com.bravonor.wealth.utils.Utils;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView recommend_listview;
	private List<KeepItem> recommendLists;
	private ProgressBar recommend_ProgressBar;
	private RecommendListViewAdapter recommendAdapter;
	private Intent intent;
	private String uid;// 用户id
	private int start = 0;// 上啦加载刷新起始位置
	private int end = 0;// 上啦加载刷新结束位置
	/**
	 * Becomes 1 after the first refresh or load-more and stays so; only the initial load shows the
	 * progress bar.
	 */
	private int bar = 0;// 是否显示加载进度条的标志,0显示，1不显示
	private ImageView iv_empty;// 提示语控件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		ChangeColor.setActionBar(this);
		uid = sharePreference.getStringSharePreferences(RecommendActivity.this, "userid");
		start = 0;
		end = 15;
		recommendLists = new ArrayList<KeepItem>();
		// Cache directory named "bitmap", handed to the adapter.
		String filePath = Utils.getDiskCacheDir(RecommendActivity.this, "bitmap");
		recommendAdapter = new RecommendListViewAdapter(RecommendActivity.this, recommendLists, filePath);
		// InitEvent must run before InitData, which shows recommend_ProgressBar, a view looked up
		// in InitEvent.
		InitEvent();
		InitData(start, end);
		// Load-more starts off and is enabled only after a full page of 15 arrives.
		recommend_listview.setPullLoadEnable(false);
		recommend_listview.setAdapter(recommendAdapter);
		recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 包含列表头部，故减一
				intent = new Intent(RecommendActivity.this, ArticleWebActivity.class);
				// Example: the first article appears at position 1 and is read from index 0.
				intent.putExtra("url", recommendLists.get(position - 1).getArticleUrl());
				intent.putExtra("money", recommendLists.get(position - 1).getMoney());
				intent.putExtra("aid", recommendLists.get(position - 1).getAid());
				// The time extra is the moment of the tap, not the article's day field.
				intent.putExtra("time", DateTools.getCurrentTime());
				intent.putExtra("picUrl", recommendLists.get(position - 1).getPicUrl());
				intent.putExtra("title", recommendLists.get(position - 1).getTitle());
				startActivity(intent);

			}
		});

	}

	public void InitData(final int start, final int end) {
		if (0 == bar) {
			recommend_ProgressBar.setVisibility(View.VISIBLE);
		}
		MyplatformApi.getRecomment(uid, start + "", end + "", new Callback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					// An end of 15 marks the initial load or a refresh, which replaces the list;
					// load-more ends are 30 or more and append.
					if (15 == end) {
						recommendLists.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// A missing key throws JSONException and jumps to the catch.
						KeepItem keepItem = new KeepItem(jsonObject.getString("aid"), jsonObject.getString("day"), jsonObject.getString("title"), jsonObject.getString("picurl"), jsonObject.getString("articleUrl"), jsonObject.getString("money"));
						recommendLists.add(keepItem);
					}
					stopRefresh();
					recommend_listview.stopLoadMore();
					// A page of fewer than 15 items is treated as the last one.
					if (jsonArray.length() < 15) {
						recommend_listview.setPullLoadEnable(false);
					} else {
						recommend_listview.setPullLoadEnable(true);
					}
					if (recommendLists.isEmpty()) {
						iv_empty.setVisibility(View.VISIBLE);
					} else {
						iv_empty.setVisibility(View.GONE);
					}
					recommend_ProgressBar.setVisibility(View.GONE);
					recommendAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					recommendAdapter.notifyDataSetChanged();
					// A parse error is handled as a failed request, which turns load-more off;
					// items already added from this page remain.
					onFail(-1);
				}
			}

			@Override
			public void onFail(int errorCode) {
				// bar is 0 only on the initial load, the only time the bar was shown.
				if (0 == bar) {
					recommend_ProgressBar.setVisibility(View.GONE);
				}
				stopRefresh();
				recommend_listview.stopLoadMore();
				recommend_listview.setPullLoadEnable(false);
			}
		});

	}

	public void InitEvent() {
		recommend_listview = (XListView) findViewById(R.id.recommend_listview);
		recommend_ProgressBar = (ProgressBar) findViewById(R.id.recommend_ProgressBar);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		findViewById(R.id.iv_back).setOnClickListener(this);
		recommend_listview.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		start = 0;
		end = 15;
		bar = 1;
		InitData(start, end);

	}

	@Override
	public void onLoadMore() {
		// Example: after the first page (0–15), one load-more requests 15–30 and a second 30–45; a
		// refresh resets to 0–15 and clears the list on success.
		start = end;
		end = start + 15;
		bar = 1;
		InitData(start, end);
	}

	private void stopRefresh() {
		recommend_listview.stopRefresh();
		recommend_listview.setRefreshTime(System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
