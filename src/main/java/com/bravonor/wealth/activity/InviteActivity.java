package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.api.ApiHttpClient;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.ShareUtils;
import com.bravonor.wealth.utils.sharePreference;

/**
 * 邀请好友：显示带自己id的邀请链接，点按钮分享出去
 */
public class InviteActivity extends BaseActivity {

	private TextView tv_invite_url;
	private String inviteUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		ChangeColor.setActionBar(this);
		// 邀请链接：服务器地址，当前用户作为邀请人
		inviteUrl = ApiHttpClient.getAbsoluteApiUrl("invite?uid="
				+ sharePreference.getStringSharePreferences(this, "userid"));
		InitView();
		InitEvent();
	}

	public void InitView() {
		tv_invite_url = (TextView) findViewById(R.id.tv_invite_url);
		tv_invite_url.setText(inviteUrl);
	}

	public void InitEvent() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.button_invite).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.button_invite:
			ShareUtils.Share("邀请你一起看新闻赚钱", inviteUrl, "", this);
			break;
		default:
			break;
		}
	}
}
