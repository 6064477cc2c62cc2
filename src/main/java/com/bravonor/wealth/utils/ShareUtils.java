/*
 * Builds and shows the share SDK's one-key share dialog for a title, link and image. It configures
 * the OnekeyShare object with default fields, a result listener and a per-platform customizer, and
 * calls show only after every setting. On success the listener shows a toast and sends a broadcast
 * with action com.wealth.share, which other components can receive.
 */
package com.bravonor.wealth.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cn.sharesdk.onekeyshare.OnekeyShare;
import com.cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.util.HashMap;

public class ShareUtils {

	// 使用的是SDK提供的一健分享页面
	public static void Share(final String title, final String url, final String imageUrl, final Activity activity) {

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(title);

		// titleUrl是标题的网络链接，仅在人人网，QQ和QQ空间使用
		oks.setTitleUrl(url);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("我是分享网站名称");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

		oks.setSilent(false);
		
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				// The broadcast carries no extras, so receivers only learn that a share succeeded,
				// not where or what.
				Intent intent = new Intent();
				intent.setAction("com.wealth.share");
				activity.sendBroadcast(intent);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(activity, "分享失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		
		// Overrides the parameters for each platform, chosen by its name. Platforms not listed
		// keep the defaults set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Weibo gets the link as its text, together with the image, and has no title set
				// here.
				if (platform.getName().equals("SinaWeibo")) {
					paramsToShare.setText(url);
					paramsToShare.setImageUrl(imageUrl);
				}else if(platform.getName().equals("QZone")){
					paramsToShare.setTitle(title);
					paramsToShare.setTitleUrl(url);
					paramsToShare.setSite(title);
					paramsToShare.setSiteUrl(url);
					paramsToShare.setImageUrl(imageUrl);
				}else if(platform.getName().equals("Wechat")){
					paramsToShare.setTitle(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl(url);
					paramsToShare.setImageUrl(imageUrl);
				}else if (platform.getName().equals("WechatMoments")) {
					paramsToShare.setTitle(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl(url);
					paramsToShare.setImageUrl(imageUrl);
				}else if (platform.getName().equals("WechatFavorite")) {
					paramsToShare.setTitle(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl(url);
					paramsToShare.setImageUrl(imageUrl);
				}else if (platform.getName().equals("QQ")) {
					paramsToShare.setTitle(title);
					paramsToShare.setTitleUrl(url);
					paramsToShare.setImageUrl(imageUrl);
				}

			}
		});

		// Opens the dialog only after all settings and callbacks are in place.
		oks.show(activity);
	}
}
