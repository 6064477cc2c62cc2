/*
 * Shows the signed-in user's saved articles in a paged list, or a login prompt when no userid is
 * stored. Paging moves a start/end window in steps of 15 as pull-to-refresh and load-more call
 * InitData. A BroadcastReceiver is registered on the activity in onCreate and unregistered in
 * onDestroy. It reacts to login, logout, keep, cancel-keep and delete actions by reloading,
 * clearing, inserting or removing items locally without a new request. The adapter, the network
 * callback and the receiver all change the same keepLists and then call notifyDataSetChanged.
 */
package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravonor.wealth.R;
import com.bravonor.wealth.activity.ArticleWebActivity;
import com.bravonor.wealth.activity.LoginActivity;
import com.bravonor.wealth.adapter.KeepListViewAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.KeepItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.DateTools;
import com.bravonor.wealth.utils.Utils;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeepFragment extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener {

	private View view;
	private Activity activity;

	private ProgressBar keep_ProgressBar;
	private XListView keep_listview;
	private RelativeLayout rl_data;
	private LinearLayout ll_login;
	private ImageView iv_empty;
	private KeepListViewAdapter keepListViewAdapter;

	private List<KeepItem> keepLists;
	private Intent intent;
	/**
	 * Is 0 only before the first refresh or load-more, so the progress bar appears just on the
	 * initial load.
	 */
	private int bar = 0;// ProgressBar显示标志
	private int start = 0;
	private int end = 0;

	// 系统重建页面时用，activity在onCreate里取
	public KeepFragment() {
	}

	/**
	 * The stored activity is replaced in onCreate by getActivity().
	 */
	public KeepFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		view = View.inflate(activity, R.layout.fragment_keep, null);
		keepLists = new ArrayList<KeepItem>();

		start = 0;
		end = 15;

		keep_ProgressBar = (ProgressBar) view
				.findViewById(R.id.keep_ProgressBar);
		keep_listview = (XListView) view.findViewById(R.id.keep_listview);
		rl_data = (RelativeLayout) view.findViewById(R.id.rl_data);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		// The login button is routed to onClick, which opens LoginActivity.
		view.findViewById(R.id.button_login).setOnClickListener(this);
		// Five actions are handled by the receiver. Each one must match a string checked in
		// onReceive to have any effect.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wealth.loginOver");
		intentFilter.addAction("com.wealth.unlogin");
		intentFilter.addAction("com.wealth.keep");
		intentFilter.addAction("com.wealth.canclekeep");
		intentFilter.addAction("com.wealth.delete");

		// Registered on the activity, so onDestroy must unregister it from the same activity field
		// or the registration outlives the fragment.
		activity.registerReceiver(WhetherLoginBroadCastReceiver, intentFilter);

		InitView();
		InitData(start, end);
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(WhetherLoginBroadCastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver WhetherLoginBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// After login it reloads with the current start/end values and swaps the login prompt
			// for the data area.
			if ("com.wealth.loginOver".equals(action)) {

				InitData(start, end);
				rl_data.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
			} else if ("com.wealth.unlogin".equals(action)) {

				// On logout the list is emptied locally, with no server call.
				rl_data.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
				keepLists.clear();
				keepListViewAdapter.notifyDataSetChanged();

			} else if ("com.wealth.canclekeep".equals(action)) {
				// 拿到取消收藏的文章aid
				String aid = intent.getStringExtra("aid");
				// 删除该条数据
				for (int i = 0; i < keepLists.size(); i++) {
					// The intent must carry an "aid" extra; a null aid throws NullPointerException
					// here. Matching uses the KeepItem's aid string.
					if (aid.equals(keepLists.get(i).getAid())) {
						keepLists.remove(keepLists.get(i));
					}
				}
				// 刷新adapter
				keepListViewAdapter.notifyDataSetChanged();

				// The empty image is only turned on here. The list was non-empty before this
				// removal, so it is never hidden here.
				if (keepLists.size() == 0) {
					iv_empty.setVisibility(View.VISIBLE);
				}
			} else if ("com.wealth.keep".equals(action)) {

				// 拿到收藏的一条文章数据
				KeepItem item = (KeepItem) intent.getSerializableExtra("keep");
				// 添加数据
				keepLists.add(0, item);
				// 刷新adapter
				keepListViewAdapter.notifyDataSetChanged();

				// A newly kept article is inserted at index 0, so it appears at the top and the
				// list cannot be empty.
				iv_empty.setVisibility(View.GONE);
			} else if ("com.wealth.delete".equals(action)) {

				// The delete action only re-checks emptiness and leaves the list unchanged.
				if (keepLists.size() == 0) {
					iv_empty.setVisibility(View.VISIBLE);
				}

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Load-more starts disabled and is enabled by the first response that returns a full page
		// of 15.
		keep_listview.setPullLoadEnable(false);
		keep_listview.setXListViewListener(this);

		return view;
	}

	public void InitView() {
		String diskCache = Utils.getDiskCacheDir(activity, "bitmap");
		keepListViewAdapter = new KeepListViewAdapter(activity, keepLists,
				diskCache);
		keep_listview.setAdapter(keepListViewAdapter);
		keep_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				intent = new Intent(activity, ArticleWebActivity.class);
				// Row positions are offset by one: tapping position 1 reads keepLists index 0.
				intent.putExtra("url", keepLists.get(position - 1)
						.getArticleUrl());
				intent.putExtra("money", keepLists.get(position - 1)
						.getMoney());
				intent.putExtra("aid", keepLists.get(position - 1)
						.getAid());
				intent.putExtra("time", DateTools.getCurrentTime());
				intent.putExtra("picUrl", keepLists.get(position - 1)
						.getPicUrl());
				intent.putExtra("title", keepLists.get(position - 1)
						.getTitle());
				startActivity(intent);

			}

		});

	}

	public void InitData(int start, int end) {

		// Any stored userid other than the empty string counts as signed in. The same id is sent
		// to getUserKeep.
		if (!"".equals(sharePreference.getStringSharePreferences(activity,
				"userid"))) {
			
			
			if (bar == 0) {
				keep_ProgressBar.setVisibility(View.VISIBLE);
			}
			MyplatformApi.getUserKeep(String.valueOf(start), String.valueOf(end), sharePreference.getStringSharePreferences(
					activity, "userid"),new Callback<String>() {

						@Override
						public void onSuccess(String result) {

							try {
								JSONArray jsonArray = new JSONArray(result);
								// Checks the field end: the first page (15) replaces the list and
								// later windows append to it.
								if (KeepFragment.this.end == 15) {
									keepLists.clear();
								}
								 for (int i = 0; i < jsonArray.length(); i++) {
									  JSONObject jsonObject = jsonArray.getJSONObject(i);
									  // Each element needs all six keys. A missing key throws, and
									  // the catch block treats it as a failure with earlier items
									  // kept.
									  keepLists.add(new KeepItem(jsonObject.getString("aid"), jsonObject.getString("day"), jsonObject.getString("title"), jsonObject.getString("picurl"),jsonObject.getString("articleUrl"),jsonObject.getString("money"))); 

									 }
								 stopRefresh();
								 keep_listview.stopLoadMore();
								 // A full page of 15 enables load-more; a shorter page disables
								 // it.
								 if (jsonArray.length() < 15) {
									 keep_listview.setPullLoadEnable(false);
								 } else {
									 keep_listview.setPullLoadEnable(true);
								 }
								 if(keepLists.isEmpty()){
									 iv_empty.setVisibility(View.VISIBLE);
								 }else{
									 iv_empty.setVisibility(View.GONE);
								 }
								 keep_ProgressBar.setVisibility(View.GONE);
								 keepListViewAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								keepListViewAdapter.notifyDataSetChanged();
								// Routes a parse error through onFail(-1) to stop the indicators
								// and disable load-more.
								onFail(-1);
							}
							
						}

						@Override
						public void onFail(int errorCode) {
							
							if (bar == 0) {
								keep_ProgressBar.setVisibility(View.GONE);
							}
							stopRefresh();
							keep_listview.stopLoadMore();
							keep_listview.setPullLoadEnable(false);

						}

					});
		} else {
			// With no user, no request is made and only the login prompt is shown.
			rl_data.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
		}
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
		// Example: the window 15–30 becomes 30–45, sent as "30" and "45".
		start = end;
		end = start + 15;
		bar = 1;
		InitData(start, end);

	}

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		keep_listview.stopRefresh();
		keep_listview.setRefreshTime(System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		// Only button_login is handled; clicks on other views do nothing.
		switch (v.getId()) {
		case R.id.button_login:
			intent = new Intent(activity, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
