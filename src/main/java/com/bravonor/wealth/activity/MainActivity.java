/*
 * Hosts four main pages in a ViewPager kept in step with a bottom RadioGroup: tapping a button
 * pages without animation, and swiping checks the matching button. On creation it starts the
 * sharing SDK, schedules an update check two seconds later and warns about connectivity. The
 * network check repeats on each resume, alongside the analytics agent's resume and pause hooks.
 * Back must be pressed twice within two seconds to close.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.MyFragmentPagerAdapter;
import com.bravonor.wealth.fragment.EarnFragment;
import com.bravonor.wealth.fragment.HomeFragment;
import com.bravonor.wealth.fragment.KeepFragment;
import com.bravonor.wealth.fragment.MeFragment;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.CheckNetUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.UpdateVersionService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long firstTime = 0;// 用于实现退出
	private UpdateVersionService updateVersionService;
	private static final String UPDATEVERSIONXMLPATH = "http://www.appserver.example/toutiao/xkversion.txt";
	private ViewPager viewPager;// 主要页面切换的
	private RadioGroup radioGroup;// 底层tab按钮的组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ChangeColor.setActionBar(this);
		ShareSDK.initSDK(this);
		UpDateApp();
		initView();
		CheckNet();

	}

	/**
	 * 检测网络
	 */
	public void CheckNet() {
		// A value of 0 or below counts as no connection; 1 and 2 are rechecked as Wi-Fi and
		// mobile, and other positive values show no message.
		int netType = CheckNetUtils.GetNetype(MainActivity.this);
		if (netType > 0) {
			if (netType == 1) {// 判断是否是wifi
				if (!CheckNetUtils.isWifiConnected(MainActivity.this)) {
					ToastUtils.showToast(MainActivity.this, "当前WiFi不可用", Toast.LENGTH_SHORT);
				}

			} else if (netType == 2) {// 判断是否是移动数据
				if (!CheckNetUtils.isMobileConnected(MainActivity.this)) {
					ToastUtils.showToast(MainActivity.this, "当前移动网络不可用", Toast.LENGTH_SHORT);
				}

			}
		} else {
			ToastUtils.showToast(MainActivity.this, "网络未连接", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckNet();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons map to pages 0–3 in list order, so rb_disciple selects the third
				// fragment, earnFragment.
				switch (checkedId) {
				case R.id.rb_home:
					viewPager.setCurrentItem(0, false);
					break;
				case R.id.rb_keep:
					viewPager.setCurrentItem(1, false);
					break;
				case R.id.rb_disciple:
					viewPager.setCurrentItem(2, false);
					break;
				case R.id.rb_me:
					viewPager.setCurrentItem(3, false);
					break;

				default:
					break;
				}

			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		HomeFragment homeFragment = new HomeFragment(MainActivity.this);
		EarnFragment earnFragment = new EarnFragment(MainActivity.this);
		MeFragment meFragment = new MeFragment(MainActivity.this);
		KeepFragment keepFragment = new KeepFragment(MainActivity.this);
		// The add order fixes the page indexes (home 0, keep 1, earn 2, me 3) that both listeners
		// depend on.
		List<Fragment> alFragment = new ArrayList<Fragment>();
		alFragment.add(homeFragment);
		alFragment.add(keepFragment);
		alFragment.add(earnFragment);
		alFragment.add(meFragment);
		// ViewPager适配
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), alFragment));
		viewPager.setCurrentItem(0);
		// 根据页面的改变而改变选取的按钮
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Checking a button also fires onCheckedChanged, which asks the pager for the
					// page it is already on.
					radioGroup.check(R.id.rb_home);
					break;
				case 1:
					radioGroup.check(R.id.rb_keep);
					break;
				case 2:
					radioGroup.check(R.id.rb_disciple);
					break;
				case 3:
					radioGroup.check(R.id.rb_me);

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 点击两次返回退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long secondTime = System.currentTimeMillis();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Example: presses at t and t+1500 ms close the screen; at t and t+2500 ms the second
			// press only shows the hint again and becomes the new firstTime.
			if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else { // 两次按键小于2秒时，退出应用
				finish();
			}
			break;
		}
		default:
			// Other keys keep default handling; back is always consumed by the return true below.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the SDK started in onCreate before the activity is torn down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 检测服务器版本是否为最新
	 */
	public void UpDateApp() {
		// The Handler is created on the main thread, so the check runs there two seconds after
		// creation; updateVersionService stays null until then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateVersionService = new UpdateVersionService(UPDATEVERSIONXMLPATH, MainActivity.this);
				updateVersionService.checkUpdate();

			}
		}, 2000);
	}
}
