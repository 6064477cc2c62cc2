/*
 * Shows a paged list of entries fetched by MyplatformApi.Fance for the stored user id, each with
 * uid, day, phone and money, plus the total taken from "num". onCreate binds the views in
 * InitEvent and requests the first 15 rows. onRefresh restarts the window at 0-15 and onLoadMore
 * advances it by 15. Each successful reply appends to the list shared with the adapter, updates
 * the load-more switch and the empty image, then notifies the adapter.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.FanceAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.Fance;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanceActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView fance_listview;
	private List<Fance> fanceLists;
	private FanceAdapter fanceAdapter;
	private ProgressBar fance_ProgressBar;
	private ImageView iv_empty;
	private String uid;
	private TextView tv_fance;
	
	private int start = 0;//分页加载用
	private int end = 0;
	private int bar = 0;//首次加载为0，刷新或加载更多后为1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fance);
		
		ChangeColor.setActionBar(this);
		
		uid = sharePreference.getStringSharePreferences(this, "userid");
		start = 0;
		end = 15;
		fanceLists = new ArrayList<Fance>();
		fanceAdapter = new FanceAdapter(this, fanceLists);
		
		InitEvent();
		
		InitData(start, end);
		
		// Load-more starts off; only a successful reply with a full page of 15 rows turns it on.
		fance_listview.setPullLoadEnable(false);
		fance_listview.setAdapter(fanceAdapter);
	}
	
	public void InitData(final int start, final int end){
		if(bar == 0){
			fance_ProgressBar.setVisibility(ProgressBar.VISIBLE);
		}
		MyplatformApi.Fance(uid, String.valueOf(start), String.valueOf(end), new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					// An end of 15 marks the first page or a refresh, so only then are earlier
					// rows dropped; later pages are appended.
					if(end == 15){
						fanceLists.clear();
					}
					
					tv_fance.setText(jsonObject.getString("num"));
					
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objdata = jsonArray.getJSONObject(i);
						String fance_money = objdata.getString("money");
						String fance_day = objdata.getString("day");
						String fance_phone = objdata.getString("phone");
						String fance_uid = objdata.getString("uid");
						
						// The constructor takes uid, day, phone, money, an order that differs from
						// the order in which the fields are read above.
						Fance fance = new Fance(fance_uid, fance_day, fance_phone, fance_money);
						fanceLists.add(fance);
					}
					
					stopRefresh();
					fance_listview.stopLoadMore();
					
					// A page shorter than the 15 rows requested is the last one, so load-more is
					// turned off.
					if(jsonArray.length()<15){
						fance_listview.setPullLoadEnable(false);
					}else{
						fance_listview.setPullLoadEnable(true);
					}
					
					// The empty image is shown while the list has no rows.
					if(fanceLists.isEmpty()){
						iv_empty.setVisibility(ImageView.VISIBLE);
					}else{
						iv_empty.setVisibility(ImageView.GONE);
					}
					
					// Unlike onFail, a successful reply hides the progress bar whatever the value
					// of bar.
					fance_ProgressBar.setVisibility(ProgressBar.GONE);
					fanceAdapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					fanceAdapter.notifyDataSetChanged();
					// When the reply cannot be parsed, the adapter is first told about any rows
					// already cleared or added, and then the code falls through to onFail with -1.
					onFail(-1);
				}
			}
			
			@Override
			public void onFail(int errcode) {
				// On failure the progress bar and the refresh and load-more indicators stop, and
				// load-more is turned off.
				if(bar == 0){
					fance_ProgressBar.setVisibility(ProgressBar.GONE);
				}
				stopRefresh();
				fance_listview.stopLoadMore();
				fance_listview.setPullLoadEnable(false);
			}
		});
	}
	
	public void InitEvent(){
		tv_fance = (TextView) findViewById(R.id.tv_fance);
		fance_listview = (XListView) findViewById(R.id.fance_listview);
		fance_ProgressBar = (ProgressBar) findViewById(R.id.fance_ProgressBar);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		fance_listview.setXListViewListener(this);
	}
	
	@Override
	public void onRefresh() {
		start = 0;
		end = 15;
		// From here on the progress bar is not shown, and the list's pull indicator marks the
		// reload.
		bar = 1;
		InitData(start, end);
	}
	
	@Override
	public void onLoadMore() {
		// Advances by one page of 15, so a window of 15-30 becomes 30-45.
		start = end;
		end = start+15;
		bar = 1;
		InitData(start, end);
	}
	
	private void stopRefresh() {
		fance_listview.stopRefresh();
		fance_listview.setRefreshTime(System.currentTimeMillis());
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
