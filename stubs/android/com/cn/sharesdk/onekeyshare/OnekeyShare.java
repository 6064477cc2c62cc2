// Stand-in for the share SDK's one-click share page: a dialog listing the platforms. Picking one
// fills its parameters from the values set here, lets the customize callback change them, logs
// what would be shared and reports success. The platforms are outside services, so nothing is
// sent.
package com.cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

	private static final String[] NAMES = { "SinaWeibo", "QZone", "Wechat", "WechatMoments", "WechatFavorite", "QQ" };
	private static final String[] LABELS = { "新浪微博", "QQ空间", "微信好友", "微信朋友圈", "微信收藏", "QQ" };
	// 分享动作的代码
	private static final int ACTION_SHARE = 9;

	private String title;
	private String titleUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	// 这里没有客户端授权，无需关闭
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	// 这里没有编辑页面，选中平台后直接分享
	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void show(Context context) {
		// A plain list dialog of six fixed platforms stands in for the share SDK's own share page,
		// and the edit page is never shown.
		new AlertDialog.Builder(context).setTitle("分享").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Share(new Platform(NAMES[which]));
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onCancel(null, ACTION_SHARE);
			}
		}).show();
	}

	private void Share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setUrl(url);
		params.setText(comment);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		customizeCallback.onShare(platform, params);
		Log.i("OnekeyShare", platform.getName() + ": " + params);
		// Success is reported at once, with an empty result map and nothing sent, so onError is
		// never called here; the share SDK instead reports after the platform has answered.
		callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
	}
}
