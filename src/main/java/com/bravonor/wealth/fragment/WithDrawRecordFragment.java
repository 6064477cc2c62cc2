/*
 * Shows the user's withdrawal history in a pull-to-refresh list, loading rows in pages of 15
 * through MyplatformApi.WithDrawRecord. start and end are the row range sent with each request:
 * InitView and onRefresh send 0 to 15, and each onLoadMore shifts the range by 15 and appends to
 * recordLists, which the adapter shares. Each reply also sets the balance shown in money_cash. bar
 * is 0 only until the first pull, so the centered progress bar appears on the first load and the
 * list's own indicators take over after that.
 */
package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.WithDrawRecordAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.WithDrawRecord;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawRecordFragment extends Fragment implements XListView.IXListViewListener {
    private XListView withdraw_listview;
    private WithDrawRecordAdapter drawRecordAdapter;
    /**
     * Same list instance the adapter holds; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<WithDrawRecord> recordLists;
    private ProgressBar withdraw_ProgressBar;
    /**
     * 0 until the first refresh or load-more, after which it stays 1.
     */
    private int bar=0;
    private int start=0,end=0;
    private Activity activity;
    private String uid;
    private View view;
    private TextView money_cash;
    // 系统重建页面时用，activity和uid在onCreate里取
    public WithDrawRecordFragment() {
    }

    public WithDrawRecordFragment(Activity activity, String uid) {
        this.activity=activity;
        this.uid=uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        uid = sharePreference.getStringSharePreferences(activity, "userid");
        view =View.inflate(activity,R.layout.withdraw_cash_two,null);
        // Runs from onCreate, so the first request starts before the view is attached.
        InitView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    public void InitView(){

        recordLists = new ArrayList<WithDrawRecord>();
        start=0;
        end=15;
        withdraw_ProgressBar= (ProgressBar) view.findViewById(R.id.withdraw_ProgressBar);
        withdraw_listview= (XListView) view.findViewById(R.id.withdraw_listview);
        money_cash= (TextView) view.findViewById(R.id.money_cash);
        // Load-more stays off until a reply brings a full page.
        withdraw_listview.setPullLoadEnable(false);
        withdraw_listview.setXListViewListener(this);
        drawRecordAdapter=new WithDrawRecordAdapter(activity, recordLists);
        withdraw_listview.setAdapter(drawRecordAdapter);
        InitData(start, end);

    }


    public void InitData(int start , int end)
    {
       if (bar==0){
           withdraw_ProgressBar.setVisibility(View.VISIBLE);
       }
        // The range is sent as strings; a second page sends "15" and "30".
        MyplatformApi.WithDrawRecord(uid, start + "", end + "", new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // end == 15 marks a first-page load (initial or refresh), so the list is
                    // replaced; later pages append. Clearing waits until the response parses, so a
                    // request that gets no reply keeps the old rows.
                    if (end==15){
                        recordLists.clear();
                    }
                    money_cash.setText(jsonObject.getString("money"));
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    for (int i =0 ;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        WithDrawRecord record=new WithDrawRecord(object.getString("time"),object.getString("state"),object.getString("money"), object.getString("payway"));
                        recordLists.add(record);
                    }
                    stopRefresh();
                    withdraw_listview.stopLoadMore();
                    // A page shorter than 15 is taken as the last one and turns load-more off.
                    // Exactly 15 rows keeps it on, so a history of exactly 30 rows ends with one
                    // extra request that returns nothing.
                    if (jsonArray.length()<15){
                        withdraw_listview.setPullLoadEnable(false);
                    }else{
                        withdraw_listview.setPullLoadEnable(true);
                    }
                    withdraw_ProgressBar.setVisibility(View.GONE);
                    drawRecordAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    drawRecordAdapter.notifyDataSetChanged();
                    // Parse errors reuse the failure path, which also turns load-more off.
                    onFail(-1);
                }
            }
            @Override
            public void onFail(int errorCode) {
                if (bar == 0) {
                    withdraw_ProgressBar.setVisibility(View.GONE);
                }
                stopRefresh();
                withdraw_listview.stopLoadMore();
                withdraw_listview.setPullLoadEnable(false);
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
        // Moves the window forward, from 0 to 15 to 15 to 30, then 30 to 45.
        start = end;
        end += 15;
        bar = 1;
        InitData(start, end);
    }

    private void stopRefresh() {
        withdraw_listview.stopRefresh();
        // Stamps the list header with the current time as the last refresh.
        withdraw_listview.setRefreshTime(System.currentTimeMillis());
    }

}
