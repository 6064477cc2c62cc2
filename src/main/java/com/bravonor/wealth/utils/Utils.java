/*
 * Builds a cache path for name, under the external cache directory when external storage is
 * mounted and that directory exists, and otherwise under the internal cache directory.
 */
package com.bravonor.wealth.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

	/**
	 * 图片缓存目录，有SD卡时用外部缓存
	 */
	public static String getDiskCacheDir(Context context, String name) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath + File.separator + name;
	}
}
