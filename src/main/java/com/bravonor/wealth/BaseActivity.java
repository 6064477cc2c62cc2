/*
 * Common base for the app's activities: onCreate sets a per-subclass log tag, removes the window
 * title, and caches the application object and a private SharedPreferences store for subclasses.
 * intent2Activity starts another activity and picks an enter/exit transition pair from a numeric
 * code, while onResume and onPause forward lifecycle events to MobclickAgent session tracking.
 * Subclasses that call super.onCreate first get these fields set before their own setup; showToast
 * and showLog wrap the shared utility classes, and the empty onClick lets subclasses pass this as
 * a listener and override only what they need.
 */
package com.bravonor.wealth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bravonor.wealth.global.GlobalConstants;
import com.bravonor.wealth.utils.Logger;
import com.bravonor.wealth.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Set in onCreate to the concrete subclass's simple name, so it is null until then; showLog
	 * uses it as the log tag.
	 */
	protected String TAG;

	/**
	 * Opened in onCreate under GlobalConstants.SP_NAME in private mode; null until super.onCreate
	 * has run.
	 */
	protected SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前子类名作为log tag
		TAG = getClass().getSimpleName();

		// requestWindowFeature must run before any content is added, so subclasses must call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The cast assumes the running Application is a BaseApplication; any other class makes it
		// throw ClassCastException.
		application = (BaseApplication) getApplication();
		sp = getSharedPreferences(GlobalConstants.SP_NAME, MODE_PRIVATE);
	}

	protected BaseApplication application;

	/**
	 * 界面跳转
	 * 
	 * @param tarActivity
	 */
	protected void intent2Activity(Class<? extends Activity> tarActivity,
			int anim) {
		Intent intent = new Intent(this, tarActivity);
		startActivity(intent);
		// Codes 1 to 12 each choose an enter and exit animation pair; any other value, such as 0,
		// keeps the default transition. overridePendingTransition is called right after
		// startActivity, where the platform applies it to that transition.
		switch (anim) {
		case 1:// 代表加入动画 a2动画
			overridePendingTransition(R.anim.a2, R.anim.a1);
			break;
		case 2:// 代表加入动画 my_scale_action动画
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
			break;
		case 3:// 代表加入动画 scale_rotate动画
			overridePendingTransition(R.anim.scale_rotate,
					R.anim.my_alpha_action);
			break;
		case 4:// 代表加入动画 scale_translate_rotate动画
			overridePendingTransition(R.anim.scale_translate_rotate,
					R.anim.my_alpha_action);
			break;

		case 5:// 代表加入动画 scale_translate动画
			overridePendingTransition(R.anim.scale_translate,
					R.anim.my_alpha_action);
			break;

		case 6:// 代表加入动画 hyperspace_in动画
			overridePendingTransition(R.anim.hyperspace_in,
					R.anim.hyperspace_out);
			break;

		case 7:// 代表加入动画 push_left_in动画
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 8:// 代表加入动画 push_up_in动画
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;

		case 9:// 代表加入动画 slide_left动画
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;

		case 10:// 代表加入动画 wave_scale动画
			overridePendingTransition(R.anim.wave_scale, R.anim.my_alpha_action);
			break;

		case 11:// 代表加入动画 zoom_enter动画
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case 12:// 代表加入动画 slide_up_in动画
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so session tracking sees each activity's resume and
		// pause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * toast 逻辑 吐司
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 打印log
	 * 
	 * @param msg
	 *            日志
	 */
	protected void showLog(String msg) {
		Logger.show(TAG, msg);
	}

	/**
	 * Empty default so subclasses can register this as a click listener and override only what
	 * they handle.
	 */
	@Override
	public void onClick(View v) {

	}

}
