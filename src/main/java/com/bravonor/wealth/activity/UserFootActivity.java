/*
 * Shows a paged list of KeepItem records for the user id stored in shared preferences, using an
 * XListView with pull-to-refresh and load-more. InitData requests the rows between start and end,
 * then either replaces the list (first page) or appends to it, and decides from the page size
 * whether more can be loaded. onRefresh and onLoadMore move that window in steps of 15 rows.
 * Tapping an item opens ArticleWebActivity with that item's fields.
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
import com.bravonor.wealth.adapter.FootListViewAdapter;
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

public class UserFootActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView foot_listview;
    private ProgressBar foot_ProgressBar;
    private List<KeepItem> footLists;
    private FootListViewAdapter footAdapter;
    private Intent intent;
    private String uid;
    /**
     * start and end are the row range requested from the server, moved in steps of 15.
     */
    private int start = 0;
    private int end = 0;
    /**
     * 0 only for the first load, when foot_ProgressBar is shown; refresh and load-more set it to 1
     * and rely on the list's own indicators.
     */
    private int bar = 0;
    private ImageView iv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_foot);
        ChangeColor.setActionBar(UserFootActivity.this);
        uid = sharePreference.getStringSharePreferences(UserFootActivity.this, "userid");
        start = 0;
        end = 15;
        footLists = new ArrayList<KeepItem>();
        String filePath = Utils.getDiskCacheDir(this, "bitmap");
        footAdapter = new FootListViewAdapter(UserFootActivity.this, footLists, filePath);
        InitEvent();
        InitData(start, end);
        // Load-more stays off until a full page has arrived.
        foot_listview.setPullLoadEnable(false);
        foot_listview.setAdapter(footAdapter);
        foot_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(UserFootActivity.this, ArticleWebActivity.class);
                // The click position is shifted down by one before indexing footLists, so position
                // 1 opens the first item.
                intent.putExtra("url", footLists.get(position - 1).getArticleUrl());
                intent.putExtra("money", footLists.get(position - 1).getMoney());
                intent.putExtra("aid", footLists.get(position - 1).getAid());
                // Passes the time of the tap, not the item's day field.
                intent.putExtra("time", DateTools.getCurrentTime());
                intent.putExtra("picUrl", footLists.get(position - 1).getPicUrl());
                intent.putExtra("title", footLists.get(position - 1).getTitle());
                startActivity(intent);
            }
        });

    }

    public void InitData(int start, int end) {
        if (bar == 0) {
            foot_ProgressBar.setVisibility(View.VISIBLE);
        }
        MyplatformApi.getUserFoot(uid, start + "", end + "", new Callback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Uses the request's own end parameter: 15 marks a first page, so the list is
                    // replaced. For example, a refresh after loading rows 0–45 clears those 45
                    // items before adding the new 15.
                    if (end == 15) {
                        footLists.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        KeepItem keepItem = new KeepItem(jsonObject.getString("aid"), jsonObject.getString("day"), jsonObject.getString("title"), jsonObject.getString("picurl"), jsonObject.getString("articleUrl"),
                                jsonObject.getString("money"));
                        footLists.add(keepItem);
                    }
                    stopRefresh();
                    foot_listview.stopLoadMore();
                    // A page shorter than 15 rows is taken as the last one, so load-more is turned
                    // off.
                    if (jsonArray.length() < 15) {
                        foot_listview.setPullLoadEnable(false);
                    } else {
                        foot_listview.setPullLoadEnable(true);
                    }
                    // The empty image depends on the whole list, not on this page, so an empty
                    // extra page keeps the loaded items visible.
                    if (footLists.isEmpty()) {
                        iv_empty.setVisibility(View.VISIBLE);
                    } else {
                        iv_empty.setVisibility(View.GONE);
                    }
                    foot_ProgressBar.setVisibility(View.GONE);
                    footAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Items parsed before the failing entry stay in footLists; onFail(-1) then
                    // hides the indicators and turns off load-more.
                    e.printStackTrace();
                    footAdapter.notifyDataSetChanged();
                    onFail(-1);
                }
            }

            @Override
            public void onFail(int errorCode) {
                // Mirrors InitData, which shows the progress bar only when bar is 0.
                if (bar == 0) {
                    foot_ProgressBar.setVisibility(View.GONE);
                }
                stopRefresh();
                foot_listview.stopLoadMore();
                foot_listview.setPullLoadEnable(false);
            }
        });
    }

    public void InitEvent() {
        foot_listview = (XListView) findViewById(R.id.foot_listview);
        foot_ProgressBar = (ProgressBar) findViewById(R.id.foot_ProgressBar);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        findViewById(R.id.iv_back).setOnClickListener(this);
        foot_listview.setXListViewListener(this);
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
        // Moves the window forward one page: 0–15, then 15–30, then 30–45.
        start = end;
        end = start + 15;
        bar = 1;
        InitData(start, end);
    }

    private void stopRefresh() {
        foot_listview.stopRefresh();
        foot_listview.setRefreshTime(System.currentTimeMillis());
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
