/*
 * Holds app-wide constants, plus two mutable static fields, width and versionName, that any code
 * may overwrite at runtime.
 */
package com.bravonor.wealth.global;

public class GlobalConstants {

	public static final String HOSTNAME = "www.wealth-app.example";
	public static final String HOSTNAME1 = "";
	public static int width = 0;
	public static String versionName = "";
	//sp的文件名
	public static final String SP_NAME = "config_jh";
	public static final boolean isShowLog = true;
}
