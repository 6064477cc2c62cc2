/*
 * Tests the home screen's channel lists: loading, load-more, pull-to-refresh, tab switching,
 * opening a row and picture caching. Each test starts a fresh MainActivity and reads list pages
 * through the home ViewPager's fragments. List counts include XListView's header and footer rows,
 * so a count of 17 means 15 articles.
 */
package com.bravonor.wealth;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravonor.wealth.activity.ArticleWebActivity;
import com.bravonor.wealth.activity.MainActivity;
import com.bravonor.wealth.utils.Utils;
import com.bravonor.wealth.view.XListView;
import com.lidroid.xutils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeNewsTest extends WealthTestBase {

	private MainActivity activity;

	@Before
	public void open() {
		activity = start(MainActivity.class);
	}

	private View page(int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
		// Takes the view of the fragment that the adapter returns for index i.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private XListView list(int i) {
		return (XListView) page(i).findViewById(R.id.news_listview);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.news_title)).getText().toString();
	}

	private static boolean fromServer(Drawable d) {
		// A loaded picture is recognised by a bitmap exactly 120 px wide.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
	}

	@Test
	public void aFailedLoadOrRefreshStopsSpinning() {
		network(false);
		// Opens the activity again after turning the network off, replacing the one started in
		// open().
		open();
		failuresStopSpinning(page(0), R.id.news_ProgressBar, R.id.news_listview);
	}

	@Test
	public void channelsListTheirArticlesAndARowOpensIt() {
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_channel);
		assertEquals(5, tabs.getChildCount());
		await(() -> list(0).getCount() == 17);
		// Child 0 is the header, so child 1 is the first article.
		assertEquals("家庭理财入门：从记账开始", title(list(0).getChildAt(1)));
		View slides = page(0).findViewById(R.id.slideview);
		assertEquals(View.VISIBLE, slides.getVisibility());
		ViewPager slidePager = (ViewPager) ((ViewGroup) slides).getChildAt(0);
		// The carousel is expected to hold the five slides that SlideShowView requests.
		await(() -> slidePager.getAdapter().getCount() == 5);

		tabs.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.home_viewpager)).getCurrentItem());
		await(() -> list(2).getCount() == 6);
		assertEquals(View.GONE, page(2).findViewById(R.id.slideview).getVisibility());

		// Position 1 is the first article after the header. The extras must match what that row
		// passes to ArticleWebActivity.
		list(2).performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("26", intent.getStringExtra("aid"));
		assertEquals("0.04", intent.getStringExtra("money"));
		assertEquals("卫星发射任务圆满成功", intent.getStringExtra("title"));
		assertEquals("http://www.news.example/article.php?id=26", intent.getStringExtra("url"));
		assertEquals("http://www.news.example/pic/26.png", intent.getStringExtra("picUrl"));
	}

	@Test
	public void loadMoreAppendsAndPullReloadsTheFirstPage() {
		XListView list = list(0);
		await(() -> list.getCount() == 17);
		// Selecting row 15 brings the end of the list into view, so onScroll starts a load-more
		// that is expected to add 3 articles.
		list.setSelection(15);
		await(() -> list.getCount() == 20);
		// Index 18 is the last article, just before the footer at index 19.
		assertEquals("城市夜跑成新风尚 年轻人下班后结伴锻炼", title(list.getAdapter().getView(18, null, list)));

		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Each move is 200 px, which grows the header by 200 / 1.8 = 111 px, so 222 px is showing
		// at release. The expected reload to 17 rows needs the header's content height to be below
		// that.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
		await(() -> list.getCount() == 17);
		assertEquals("家庭理财入门：从记账开始", title(list.getChildAt(1)));
	}

	@Test
	public void loadMoreStillWorksAfterLeavingATab() {
		ViewPager tabs = (ViewPager) activity.findViewById(R.id.viewPager);
		await(() -> list(0).getCount() == 17);
		// Leaves and revisits tabs several times before checking that load-more still works.
		for (int tab : new int[] { 3, 0, 2, 0, 2 }) {
			tabs.setCurrentItem(tab);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		XListView earn = (XListView) activity.findViewById(R.id.earn_listview);
		await(() -> earn.getCount() == 17);
		// Index 16 of 17 is the footer, so this taps its hint to load more. 13 more rows are
		// expected.
		earn.getAdapter().getView(16, null, earn).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		await(() -> earn.getCount() == 30);
		tabs.setCurrentItem(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		XListView news = list(0);
		news.setSelection(15);
		await(() -> news.getCount() == 20);
	}

	@Test
	public void aRowPictureComesFromTheServerThenFromTheDiskCache() {
		await(() -> list(0).getCount() == 17);
		ImageView pic = (ImageView) list(0).getChildAt(1).findViewById(R.id.news_pic);
		await(() -> fromServer(pic.getDrawable()));
		// With the server stopped, a new BitmapUtils on the same cache directory can only get the
		// picture from disk.
		server.stop();
		ImageView again = new ImageView(activity);
		// Uses the same directory that SlideShowView passes to BitmapUtils.
		new BitmapUtils(activity, Utils.getDiskCacheDir(activity, "bitmap")).display(again, "http://www.news.example/pic/18.png");
		await(() -> fromServer(again.getDrawable()));
	}
}
