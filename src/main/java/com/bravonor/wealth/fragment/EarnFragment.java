/*
 * Shows a paged list of articles from MyplatformApi.getEarnArticle and opens a tapped article in
 * ArticleWebActivity. onCreate inflates the layout, binds the adapter to earnLists and loads the
 * first page. Pull-to-refresh and load-more move a start/end window in steps of 15 and call
 * InitData again. The callback parses a JSON array into ArticleItem objects, replaces the list
 * when the window is the first page and appends otherwise. It enables load-more only when a full
 * page came back.
 */
package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravonor.wealth.R;
import com.bravonor.wealth.activity.ArticleWebActivity;
import com.bravonor.wealth.adapter.EarnListViewAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.ArticleItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.DateTools;
import com.bravonor.wealth.utils.Utils;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnFragment extends Fragment implements XListView.IXListViewListener {

	private View view;
	private Activity activity;

	private ProgressBar earn_ProgressBar;
	private ImageView iv_empty;
	private XListView earn_listview;

	private EarnListViewAdapter earnListViewAdapter;

	private List<ArticleItem> earnLists;
	private Intent intent;
	/**
	 * Is 0 only before the first refresh or load-more, so the progress bar appears just on the
	 * initial load. Nothing shown here sets it back to 0.
	 */
	private int bar = 0;// ProgressBar显示标志
	/**
	 * Window bounds sent to the server as strings. The callback also reads the field end to decide
	 * whether to clear the list.
	 */
	private int start = 0;
	private int end = 0;

	// 系统重建页面时用，activity在onCreate里取
	public EarnFragment() {
	}

	/**
	 * Whatever is stored here is overwritten in onCreate by getActivity().
	 */
	public EarnFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Inflated in onCreate rather than onCreateView, so the views exist before InitData runs.
		// onCreateView only returns this same view.
		view = View.inflate(activity, R.layout.fragment_earn, null);
		earnLists = new ArrayList<ArticleItem>();
		start = 0;
		end = 15;

		earn_ProgressBar = (ProgressBar) view
				.findViewById(R.id.earn_ProgressBar);
		
		iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		earn_listview = (XListView) view.findViewById(R.id.earn_listview);
		// Load-more stays off until a response returns a full page.
		earn_listview.setPullLoadEnable(false);
		InitView();
		InitData(start, end);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		earn_listview.setXListViewListener(this);

		return view;
	}

	
	
	public void InitView() {
		String diskCache = Utils.getDiskCacheDir(activity, "bitmap");

		earnListViewAdapter = new EarnListViewAdapter(activity, earnLists,
				diskCache);
		earn_listview.setAdapter(earnListViewAdapter);
		earn_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				intent = new Intent(activity, ArticleWebActivity.class);
				// Row positions are offset by one: tapping position 1 reads earnLists index 0.
				intent.putExtra("url", earnLists.get(position - 1)
						.getArticleUrl());
				intent.putExtra("money", earnLists.get(position - 1)
						.getMoney());
				intent.putExtra("aid", earnLists.get(position - 1)
						.getId());
				// The time sent is the moment of the tap, not the article's own time.
				intent.putExtra("time", DateTools.getCurrentTime());
				intent.putExtra("picUrl",  earnLists.get(position - 1)
						.getPicUrl());
				intent.putExtra("title",  earnLists.get(position - 1)
						.getTitle());

				startActivity(intent);

			}

		});

	}

	public void InitData(int start, int end) {
		
		
		if (bar == 0) {
			earn_ProgressBar.setVisibility(View.VISIBLE);
		}
		MyplatformApi.getEarnArticle(String.valueOf(start),String.valueOf(end),new Callback<String>() {

					@Override
					public void onSuccess(String result) {

						
						try {
							JSONArray jsonArray = new JSONArray(result);
							// Checks the field, not the parameter. A refresh (end 15) clears the
							// list first, while load-more (end 30, 45, …) appends to it.
							if (EarnFragment.this.end == 15) {
								earnLists.clear();
							}
							 for (int i = 0; i < jsonArray.length(); i++) {
								  JSONObject jsonObject = jsonArray.getJSONObject(i);
								  // Each element needs all seven keys. A missing key makes
								  // getString throw, so the code jumps to the catch block with
								  // earlier elements already added.
								  earnLists.add(new ArticleItem(jsonObject.getString("id"), jsonObject.getString("Wealth_Title"), jsonObject.getString("Wealth_Time"), jsonObject.getString("Wealth_Read"),jsonObject.getString("Wealth_picUrl"),jsonObject.getString("Wealth_ArticleUrl"),jsonObject.getString("money"))); 

								 }
							 stopRefresh();
							 earn_listview.stopLoadMore();
							 // A page of exactly 15 suggests more may follow. Fewer than 15 is
							 // treated as the last page.
							 if (jsonArray.length() < 15) {
								 earn_listview.setPullLoadEnable(false);
							 } else {
								 earn_listview.setPullLoadEnable(true);
							 }
							 if(earnLists.isEmpty()){
								 iv_empty.setVisibility(View.VISIBLE);
							 }else{
								 iv_empty.setVisibility(View.GONE);
							 }
							 earn_ProgressBar.setVisibility(View.GONE);
							 earnListViewAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							earnListViewAdapter.notifyDataSetChanged();
							// Reuses the failure path to stop the refresh and load-more
							// indicators.
							onFail(-1);
						}
						
					}

					@Override
					public void onFail(int errorCode) {
						
						if (bar == 0) {
							earn_ProgressBar.setVisibility(View.GONE);
						}
						stopRefresh();
						earn_listview.stopLoadMore();
						// Load-more stays off after a failure until a later success turns it back
						// on.
						earn_listview.setPullLoadEnable(false);

					}

				});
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

		// Example: the window 0–15 becomes 15–30, sent as "15" and "30".
		start = end;
		end = start + 15;
		bar = 1;
		InitData(start, end);

	}

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		earn_listview.stopRefresh();
		earn_listview.setRefreshTime(System.currentTimeMillis());
	}
}
