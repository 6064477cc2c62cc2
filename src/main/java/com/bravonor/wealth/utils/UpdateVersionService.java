package com.bravonor.wealth.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 检测新版本并下载安装
 */
public class UpdateVersionService {
	private String url;// 版本文件地址
	private Context context;
	private HashMap<String, String> hashMap;// 版本信息
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateVersionService(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * 检测更新
	 */
	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isUpdate()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 服务器版本是否比当前新
	 */
	private boolean isUpdate() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			hashMap = new ParseXmlService().parseXml(in);
			in.close();
			conn.disconnect();
			if (hashMap == null || hashMap.get("versionCode") == null) {
				return false;
			}
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return Integer.parseInt(hashMap.get("versionCode")) > versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更新提示框
	 */
	private void showUpdateDialog() {
		new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage(hashMap.get("content"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 下载安装包并安装
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = context.getExternalFilesDir(null);
					if (dir == null) {
						dir = context.getFilesDir();
					}
					File file = new File(dir, hashMap.get("fileName"));
					HttpURLConnection conn = (HttpURLConnection) new URL(hashMap.get("loadUrl")).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
					installApk(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 安装
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
