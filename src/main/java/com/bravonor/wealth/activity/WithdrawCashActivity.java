/*
 * Withdrawal screen with two ViewPager pages, the withdraw form and the withdrawal records.
 * Tapping a tab label switches the page and marks that label red. Swiping reaches the same colours
 * through PageChangeListener. The user id must be read before InitEvent, because both fragments
 * are built with it. InitEvent must fill the fragment list before InitView hands it to the
 * adapter.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravonor.wealth.R;
import com.bravonor.wealth.adapter.WithDrawCashAdapter;
import com.bravonor.wealth.fragment.WithDrawCashFragment;
import com.bravonor.wealth.fragment.WithDrawRecordFragment;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.HideSoftInputUtils;
import com.bravonor.wealth.utils.sharePreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现页面
 *
 */
public class WithdrawCashActivity extends FragmentActivity implements OnClickListener{
	
	private ViewPager cash_viewpager;		//提现界面ViewPager
	/**
	 * List order defines the page index: 0 is the withdraw form and 1 is the records. onClick and
	 * onPageSelected rely on this order.
	 */
	private List<Fragment> viewContainter=new ArrayList<Fragment>();  
	private WithDrawCashAdapter cashAdapter;
	private String uid;
	private TextView tv_withdrawcash, tv_withdrawcash_record;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawcash);
		ChangeColor.setActionBar(this);
		// Read before InitEvent, which passes uid into both fragments.
		uid=sharePreference.getStringSharePreferences(this, "userid");
		InitEvent();
		InitView();
		
	}
	
	/**
	 * ViewPager适配器初始化
	 */
	public void InitView() {
		cashAdapter=new WithDrawCashAdapter(getSupportFragmentManager(), viewContainter);
		cash_viewpager.setAdapter(cashAdapter);
		cash_viewpager.addOnPageChangeListener(new PageChangeListener());
	}
	
	/**
	 * 点击事件初始化
	 */
	public void InitEvent() {
		tv_withdrawcash=(TextView) findViewById(R.id.tv_withdrawcash);
		tv_withdrawcash.setOnClickListener(this);
		tv_withdrawcash_record=(TextView) findViewById(R.id.tv_withdrawcash_record);
		tv_withdrawcash_record.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		cash_viewpager=(ViewPager) findViewById(R.id.cash_viewpager);
		viewContainter.add(new WithDrawCashFragment(this, uid));
		viewContainter.add(new WithDrawRecordFragment(this, uid));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_withdrawcash:
			// Page 0 is the withdraw form. The colours are set here directly as well as in
			// onPageSelected.
			cash_viewpager.setCurrentItem(0);
			tv_withdrawcash.setTextColor(getResources().getColor(R.color.red));
			tv_withdrawcash_record.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.tv_withdrawcash_record:
			cash_viewpager.setCurrentItem(1);
			tv_withdrawcash_record.setTextColor(getResources().getColor(R.color.red));
			tv_withdrawcash.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Only onPageSelected acts; the scroll callbacks are left empty.
	 */
	class PageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override		//当前页面，及其参数,及偏移像素的百分比，及当前页面偏移像素位置
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override		//页面改变后调用的方法，page参数记录当前的页面
		public void onPageSelected(int page) {
			if(page==0)
			{
				tv_withdrawcash.setTextColor(getResources().getColor(R.color.red));
				tv_withdrawcash_record.setTextColor(getResources().getColor(R.color.black));
			}else if(page==1){
				tv_withdrawcash_record.setTextColor(getResources().getColor(R.color.red));
				tv_withdrawcash.setTextColor(getResources().getColor(R.color.black));
				// The soft keyboard is hidden only when moving to the records page, not when
				// returning to the form.
				HideSoftInputUtils.HideSoftInput(WithdrawCashActivity.this);
			}
			
		}
		 
		 
	}
}
