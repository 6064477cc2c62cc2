/*
 * Shows the signed-in user's income records in a pull-to-refresh list, with the total earnings
 * above it, and fetches 15 rows per request. onCreate reads the user id, builds the adapter over
 * the shared inComeLists and starts the first load. onRefresh and onLoadMore move the start/end
 * window and call InitData again. InitData's callback rewrites inComeLists, then sets load-more,
 * the empty image and the progress bar before notifying the adapter.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.InComeAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.InCome;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.DateTools;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InComeActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView income_listview;
	private List<InCome> inComeLists;
	private ProgressBar income_ProgressBar;// 加载进度条
	private InComeAdapter inComeAdapter;
	private String uid;// 用户id
	/**
	 * Together with end, forms the row window sent to the server; onLoadMore advances it by 15
	 * each time, e.g. 0–15, then 15–30, then 30–45.
	 */
	private int start = 0;// 上啦加载刷新起始位置
	private int end = 0;// 上啦加载刷新结束位置
	/**
	 * Set to 1 by the first refresh or load-more and never reset, so the progress bar appears only
	 * on the initial load.
	 */
	private int bar = 0;// 是否显示加载进度条的标志,0显示，1不显示
	private ImageView iv_empty;// 提示语控件
	private TextView tv_income;// 用户总收益

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		ChangeColor.setActionBar(this);
		uid = sharePreference.getStringSharePreferences(InComeActivity.this, "userid");
		start = 0;
		end = 15;
		inComeLists = new ArrayList<InCome>();
		inComeAdapter = new InComeAdapter(InComeActivity.this, inComeLists);
		// InitEvent must run before InitData, because InitData touches income_ProgressBar, which
		// InitEvent looks up.
		InitEvent();
		InitData(start, end);
		// Load-more starts disabled; the success callback enables it only once a full page of 15
		// rows arrives.
		income_listview.setPullLoadEnable(false);
		income_listview.setAdapter(inComeAdapter);
	}

	public void InitData(final int start, final int end) {
		if (0 == bar) {
			income_ProgressBar.setVisibility(View.VISIBLE);
		}
		MyplatformApi.UserIncome(uid, start + "", end + "", new Callback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					tv_income.setText(jsonObject.getString("total_money"));
					// An end of exactly 15 means the first page (from onCreate or onRefresh), so
					// old rows are dropped; load-more always passes an end of 30 or more, so its
					// rows are appended.
					if (15 == end) {
						inComeLists.clear();
					}
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						// A row missing any of these keys throws JSONException and goes to the
						// catch below.
						InCome inCome = new InCome(object.getString("uid"), object.getString("title"), DateTools.getNewsDetailsDate(object.getString("time")), object.getString("money"));
						inComeLists.add(inCome);
					}
					stopRefresh();
					income_listview.stopLoadMore();
					// A short page is taken as the last one; e.g. 7 rows returned turns load-more
					// off.
					if (jsonArray.length() < 15) {
						income_listview.setPullLoadEnable(false);
					} else {
						income_listview.setPullLoadEnable(true);
					}
					if (inComeLists.isEmpty()) {
						iv_empty.setVisibility(View.VISIBLE);
					} else {
						iv_empty.setVisibility(View.GONE);
					}
					income_ProgressBar.setVisibility(View.GONE);
					inComeAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					inComeAdapter.notifyDataSetChanged();
					// A malformed reply is handled like a failed request, which also turns
					// load-more off; rows parsed before the bad one stay in the list.
					onFail(-1);
				}

			}

			@Override
			public void onFail(int errorCode) {
				// bar is 0 only on the initial load, the one time the bar was made visible.
				if (0 == bar) {
					income_ProgressBar.setVisibility(View.GONE);
				}
				stopRefresh();
				income_listview.stopLoadMore();
				income_listview.setPullLoadEnable(false);
			}
		});

	}

	public void InitEvent() {
		tv_income = (TextView) findViewById(R.id.tv_income);
		income_listview = (XListView) findViewById(R.id.income_listview);
		income_ProgressBar = (ProgressBar) findViewById(R.id.income_ProgressBar);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		findViewById(R.id.iv_back).setOnClickListener(this);
		income_listview.setXListViewListener(this);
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
		start = end;
		end = start + 15;
		bar = 1;
		InitData(start, end);
	}

	private void stopRefresh() {
		income_listview.stopRefresh();
		income_listview.setRefreshTime(System.currentTimeMillis());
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
