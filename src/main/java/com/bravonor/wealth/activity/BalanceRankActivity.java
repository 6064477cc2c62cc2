/*
 * Shows a ranking list of users by balance for the stored user id, together with the value the
 * server returns in "num". onCreate binds the views through InitEvent, then asks InitData for the
 * first 15 rows. onRefresh and onLoadMore move the start/end window and call InitData again. Each
 * successful reply appends parsed rows to the list shared with the adapter, numbers them with the
 * running rank counter, and stops the list's refresh and load-more indicators.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.BalanceRankAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.BalanceRank;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRankActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView balance_listview;
	private List<BalanceRank> balanceRankLists;
	private BalanceRankAdapter balanceRankAdapter;
	private ProgressBar balance_ProgressBar;
	private String uid;
	private TextView tv_rank;
	
	/**
	 * Stays 0 until the first refresh or load-more; while it is 0, InitData shows the full-screen
	 * progress bar instead of relying on the list's own indicators.
	 */
	private int bar = 0;
	private int start = 0;//分页加载用
	private int end = 0;
	/**
	 * Running position given to each row; it carries over between pages, so after a full first
	 * page of 15 the second page continues at 16.
	 */
	private int rank = 0;//排名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancerank);
		
		ChangeColor.setActionBar(this);
		
		uid = sharePreference.getStringSharePreferences(this, "userid");
		start = 0;
		end = 15;
		balanceRankLists = new ArrayList<BalanceRank>();
		balanceRankAdapter = new BalanceRankAdapter(this, balanceRankLists);
		
		InitEvent();
		
		InitData(start, end);
		
		// Load-more starts switched off; a successful reply with 15 or more rows switches it on.
		balance_listview.setPullLoadEnable(false);
		balance_listview.setAdapter(balanceRankAdapter);
	}
	
	public void InitData(final int start, final int end){
		if(bar == 0){
			balance_ProgressBar.setVisibility(ProgressBar.VISIBLE);
		}
		MyplatformApi.BalanceRank(uid, String.valueOf(start), String.valueOf(end), new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					tv_rank.setText(jsonObject.getString("num"));
					
					// end is 15 only for the first page or a refresh, so only then are old rows
					// dropped and numbering restarted at 1.
					if(end == 15){
						balanceRankLists.clear();
						rank = 0;
					}
					
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objdata = jsonArray.getJSONObject(i);
						String user_uid = objdata.getString("uid");
						String user_phone = objdata.getString("phone");
						String user_money = objdata.getString("money");
						
						BalanceRank balanceRank = new BalanceRank(user_uid, user_phone, user_money, ++rank);
						balanceRankLists.add(balanceRank);
					}
					
					stopRefresh();
					balance_listview.stopLoadMore();
					
					// Fewer than 15 rows means there is no further page, so pulling up to load
					// more is turned off.
					if(jsonArray.length()<15){
						balance_listview.setPullLoadEnable(false);
					}else{
						balance_listview.setPullLoadEnable(true);
					}
					balance_ProgressBar.setVisibility(ProgressBar.GONE);
					balanceRankAdapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					balanceRankAdapter.notifyDataSetChanged();
					// A reply that cannot be parsed is handled like a failed request: the
					// indicators stop and load-more is disabled.
					onFail(-1);
				}
			}
			
			@Override
			public void onFail(int errcode) {
				if(bar == 0){
					balance_ProgressBar.setVisibility(ProgressBar.GONE);
				}
				stopRefresh();
				balance_listview.stopLoadMore();
				balance_listview.setPullLoadEnable(false);
			}
		});
	}
	
	public void InitEvent(){
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		balance_listview = (XListView) findViewById(R.id.balance_listview);
		balance_ProgressBar = (ProgressBar) findViewById(R.id.balance_ProgressBar);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		balance_listview.setXListViewListener(this);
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
		// Moves the window forward one page: after 0-15 the next request is 15-30, then 30-45.
		start = end;
		end = start+15;
		bar = 1;
		InitData(start, end);
	}
	
	private void stopRefresh() {
		balance_listview.stopRefresh();
		balance_listview.setRefreshTime(System.currentTimeMillis());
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
