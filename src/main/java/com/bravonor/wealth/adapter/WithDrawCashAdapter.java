package com.bravonor.wealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * @filename:WithDrawCashAdapter
 * @Description:提现页面ViewPager适配
 */
public class WithDrawCashAdapter extends MyFragmentPagerAdapter {

	public WithDrawCashAdapter(FragmentManager fm, List<Fragment> fragmentLists) {
		super(fm, fragmentLists);
	}
}
