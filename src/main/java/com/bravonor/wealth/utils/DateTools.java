package com.bravonor.wealth.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 秒转成 yyyy-MM-dd HH:mm
	 */
	public static String getNewsDetailsDate(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	/**
	 * 秒转成 yyyy-MM-dd
	 */
	public static String getStrTime_ymd(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
	}
}
