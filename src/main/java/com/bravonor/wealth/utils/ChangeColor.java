package com.bravonor.wealth.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.bravonor.wealth.R;

public class ChangeColor {

	/**
	 * 状态栏颜色与标题栏一致
	 */
	public static void setActionBar(Activity activity) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.main_color));
	}
}
