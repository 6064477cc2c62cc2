package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：上面一排频道按钮，下面每个频道一页新闻。按钮在RadioGroup里的位置就是它的页码。
 */
public class HomeFragment extends Fragment {

	private View view;
	private Activity activity;

	private RadioGroup rg_channel;
	private ViewPager home_viewpager;
	private List<Fragment> alFragment;

	// 系统重建页面时用，activity在onCreate里取
	public HomeFragment() {
	}

	public HomeFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// 每个频道一页，只建一次：视图重建时ViewPager仍用这些页
		String[] names = getResources().getStringArray(R.array.channel_names);
		String[] ids = getResources().getStringArray(R.array.channel_ids);
		alFragment = new ArrayList<Fragment>();
		for (int i = 0; i < names.length; i++) {
			// 频道id和名称交给新闻页，"推荐"页显示轮播图
			NewsFragment newsFragment = new NewsFragment(activity);
			Bundle bundle = new Bundle();
			bundle.putString("id", ids[i]);
			bundle.putString("text", names[i]);
			newsFragment.setArguments(bundle);
			alFragment.add(newsFragment);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		InitView();
		InitEvent();
		return view;
	}

	public void InitView() {
		rg_channel = (RadioGroup) view.findViewById(R.id.rg_channel);
		home_viewpager = (ViewPager) view.findViewById(R.id.home_viewpager);
		String[] names = getResources().getStringArray(R.array.channel_names);
		// 选中红色，未选中黑色
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { getResources().getColor(R.color.red), getResources().getColor(R.color.black) });
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < names.length; i++) {
			RadioButton rb = new RadioButton(activity);
			rb.setText(names[i]);
			rb.setTextSize(16);
			rb.setTextColor(colors);
			rb.setButtonDrawable(null);
			rb.setPadding(padding, 0, padding, 0);
			rg_channel.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT));
		}
		rg_channel.check(rg_channel.getChildAt(0).getId());
		home_viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), alFragment));
	}

	public void InitEvent() {
		// 点频道切页面
		rg_channel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				home_viewpager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		// 滑页面选频道
		home_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				rg_channel.check(rg_channel.getChildAt(position).getId());
			}
		});
	}
}
