/*
 * Holds process-wide static references to the application Context and Resources plus a login flag,
 * and at startup stores the default display width and the package version name into
 * GlobalConstants. onCreate fills the statics first, so code reading BaseApplication.context after
 * application start gets a value.
 */
package com.bravonor.wealth;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.WindowManager;

import com.bravonor.wealth.global.GlobalConstants;

public class BaseApplication extends Application {

	public static Context context;
	public static Resources resource;
	public static boolean isLogin = false;

	@Override
	public void onCreate() {
		// The statics are assigned before the helpers run, because getVersionName reads context.
		context = getApplicationContext();
		resource = context.getResources();
		super.onCreate();
		getWindowWidth();
		getVersionName();
	}

	public void getWindowWidth() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel width of the default display at startup; a later rotation does not update it.
		GlobalConstants.width = wm.getDefaultDisplay().getWidth();
	}

	public void getVersionName() {
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			GlobalConstants.versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package's own info cannot be found, versionName keeps its previous value and
			// startup continues.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the object onCreate stored, cast to BaseApplication; it is null before onCreate
	 * runs.
	 */
	public static synchronized BaseApplication context() {
		return (BaseApplication) context;
	}

}
