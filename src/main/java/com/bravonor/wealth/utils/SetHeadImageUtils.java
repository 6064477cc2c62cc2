package com.bravonor.wealth.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetHeadImageUtils {

	/**
	 * 设置窗口透明度
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 拍照图片名称
	 */
	public static String getPhotoFileName() {
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(new Date()) + ".jpg";
	}
}
