package com.bravonor.wealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @filename:MyFragmentPagerAdapter
 * @Description:ViewPager的Fragment适配
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentLists;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentLists) {
		super(fm);
		this.fragmentLists = fragmentLists;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentLists.get(position);
	}

	@Override
	public int getCount() {
		return fragmentLists.size();
	}
}
