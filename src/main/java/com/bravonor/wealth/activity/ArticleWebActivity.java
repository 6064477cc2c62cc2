/*
 * Shows an article page in a WebView with a reward figure, a favourite toggle and a share action,
 * all driven by extras from the launching intent. onCreate binds views and the user id, reads the
 * extras and registers a share receiver, then queries the favourite state, hiding the page behind
 * a progress bar until the reply arrives and, on success, recording a browsing footprint. The
 * state field holds "1" when favourited and "0" otherwise; clicks flip it before the add or remove
 * request, and the callbacks flip it back when the server refuses or the call fails. Add and
 * remove results are broadcast as com.wealth.keep and com.wealth.canclekeep, and a
 * com.wealth.share broadcast triggers the recommendation call.
 */
package com.bravonor.wealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.KeepItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.ShareUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章条目点击后打开该activity
 */
public class ArticleWebActivity extends BaseActivity {

	private WebView article_web;
	private ProgressBar article_bar;
	private String url;
	private TextView tv_money;
	private TextView tv_keep;
	private TextView tv_share;
	private String aid;
	private String uid;
	private String money;
	private String state;
	private String picUrl;
	private String title;
	private String time;
	private RelativeLayout rl_web;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articleweb);
		ChangeColor.setActionBar(this);
		// InitEvent must run first because InitView writes to tv_money, and InitView must precede
		// GetKeepState and loadUrl because it fills aid and url.
		InitEvent();
		InitView();
		GetKeepState();
		article_web.loadUrl(url);
		article_web.getSettings().setJavaScriptEnabled(true);
		article_web.getSettings().setDomStorageEnabled(true);
		article_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		article_web.getSettings().setUseWideViewPort(true);
		article_web.getSettings().setLoadWithOverviewMode(true);
		article_web.getSettings().setBuiltInZoomControls(true);
		article_web.getSettings().setSupportZoom(true);
		article_web.getSettings().setDisplayZoomControls(false);
		// Returning false lets this WebView load every link the page navigates to instead of
		// handing it to another app.
		article_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in InitView.
		unregisterReceiver(ShareBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_share:
			// Sharing and favouriting both require a non-empty stored userid, read fresh on each
			// click rather than the uid cached in InitEvent.
			if (!"".equals(sharePreference.getStringSharePreferences(this,
					"userid"))) {
				ShareUtils.Share(title, url, picUrl, this);
			} else {
				ToastUtils.showToast(this, "您未登录，请先登录", Toast.LENGTH_SHORT);
			}

			break;

		case R.id.tv_keep:

			if (!"".equals(sharePreference
					.getStringSharePreferences(this, "userid"))) {
				// State is flipped before the request so it records the intended outcome; KeepData
				// and CancleKeepData restore it when the server refuses or the call fails.
				if ("0".equals(state)) {
					state = "1";
					KeepData();
				} else {

					state = "0";
					CancleKeepData();
				}
			} else {
				ToastUtils.showToast(this, "您未登录，请先登录", Toast.LENGTH_SHORT);
			}

			break;
		}
	}

	public void InitView() {
		url = getIntent().getStringExtra("url");
		money = getIntent().getStringExtra("money");
		aid = getIntent().getStringExtra("aid");
		time = getIntent().getStringExtra("time");
		picUrl = getIntent().getStringExtra("picUrl");
		title = getIntent().getStringExtra("title");
		// money is multiplied by 1000 and truncated toward zero, so an extra of "0.0125" displays
		// 12.
		tv_money.setText(String.valueOf((int) (Float.valueOf(money) * 1000)));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wealth.share");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(ShareBroadCastReceiver, intentFilter);

	}

	public void InitEvent() {
		article_bar = (ProgressBar) findViewById(R.id.article_bar);
		article_web = (WebView) findViewById(R.id.article_web);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_keep = (TextView) findViewById(R.id.tv_keep);
		tv_share = (TextView) findViewById(R.id.tv_share);
		rl_web = (RelativeLayout) findViewById(R.id.rl_web);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_keep.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// uid is read once here and used by every server call this screen makes.
		uid = sharePreference.getStringSharePreferences(this, "userid");
	}

	public void KeepData() {
		// Disabled until a callback answers, so only one add request is in flight at a time.
		tv_keep.setClickable(false);
		MyplatformApi.AddUserKeep(uid, aid, new Callback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// On success the label offers removal; on refusal state returns to "0". The
					// com.wealth.keep broadcast carries a KeepItem built from the intent extras
					// and is sent in both cases.
					if ("1".equals(jsonObject.getString("state"))) {
						tv_keep.setText("取消收藏");
					} else {
						tv_keep.setText("收藏");
						state = "0";
					}
					tv_keep.setClickable(true);
					KeepItem keep = new KeepItem(aid, time, title, picUrl, url,
							money);
					intent = new Intent();
					intent.setAction("com.wealth.keep");
					Bundle b = new Bundle();
					b.putSerializable("keep", keep);
					intent.putExtras(b);
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(ArticleWebActivity.this, "收藏失败，请重试",
							Toast.LENGTH_SHORT);
					state = "0";
					tv_keep.setClickable(true);
				}

			}

			@Override
			public void onFail(int errorCode) {
				ToastUtils.showToast(ArticleWebActivity.this, "收藏失败，请重试",
						Toast.LENGTH_SHORT);
				state = "0";
				tv_keep.setClickable(true);
			}
		});

	}

	public void CancleKeepData() {
		tv_keep.setClickable(false);
		MyplatformApi.CancleUserKeep(uid, aid, new Callback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Mirror of KeepData: success offers favouriting again, refusal restores state
					// "1", and the com.wealth.canclekeep broadcast with the aid is sent either
					// way.
					if ("1".equals(jsonObject.getString("state"))) {
						tv_keep.setText("收藏");
					} else {
						tv_keep.setText("取消收藏");
						state = "1";
					}
					tv_keep.setClickable(true);
					intent = new Intent();
					intent.setAction("com.wealth.canclekeep");
					intent.putExtra("aid", aid);
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(ArticleWebActivity.this, "取消收藏失败，请重试",
							Toast.LENGTH_SHORT);
					state = "1";
					tv_keep.setClickable(true);
				}
			}

			@Override
			public void onFail(int errorCode) {
				ToastUtils.showToast(ArticleWebActivity.this, "取消收藏失败，请重试",
						Toast.LENGTH_SHORT);
				state = "1";
				tv_keep.setClickable(true);
			}
		});

	}

	// 查询用户是否已经收藏过了此条目
	public void GetKeepState() {
		rl_web.setVisibility(View.GONE);
		article_bar.setVisibility(View.VISIBLE);
		MyplatformApi.GetUserKeepState(uid, aid, new Callback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// state is taken straight from the reply's state field; only "1" sets the
					// remove label.
					state = jsonObject.getString("state");
					if ("1".equals(state)) {
						tv_keep.setText("取消收藏");
					} else {
						tv_keep.setText("收藏");
					}
					rl_web.setVisibility(View.VISIBLE);
					article_bar.setVisibility(View.GONE);
					// 查询用户文章改变，便在此刻添加用户浏览足迹的接口
					AddUserFoot();
				} catch (JSONException e) {
					// On a parse error or a failed request the page is still revealed and state
					// falls back to "0".
					e.printStackTrace();
					ToastUtils.showToast(ArticleWebActivity.this, "出错啦，请重试",
							Toast.LENGTH_SHORT);
					state = "0";
					rl_web.setVisibility(View.VISIBLE);
					article_bar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFail(int errorCode) {
				ToastUtils.showToast(ArticleWebActivity.this, "出错啦，请重试",
						Toast.LENGTH_SHORT);
				state = "0";
				rl_web.setVisibility(View.VISIBLE);
				article_bar.setVisibility(View.GONE);
			}
		});

	}

	// 添加用户浏览记录的接口
	public void AddUserFoot() {
		// Both callbacks ignore the outcome, so a failed footprint request has no visible effect.
		MyplatformApi.addUserFoot(uid, aid, new Callback<String>() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFail(int errorCode) {
			}
		});
	}

	// 分享后的增加推荐度的接口
	public void AddRecommend() {
		MyplatformApi.addRecomment(uid, aid, new Callback<String>() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFail(int errorCode) {
			}
		});
	}

	/**
	 * Listens only for com.wealth.share; each such broadcast sends one recommendation request for
	 * this article.
	 */
	private BroadcastReceiver ShareBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.wealth.share".equals(action)) {
				AddRecommend();
			}

		}
	};
}
