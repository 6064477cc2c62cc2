/*
 * Tests the MainActivity shell: the radio tabs and the ViewPager follow each other, back pressed
 * twice finishes, tabs work again after recreation, a missing network is toasted at start, and a
 * version check after start offers a newer server build and opens its download for installing.
 */
package com.bravonor.wealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bravonor.wealth.activity.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends WealthTestBase {

	@Test
	public void tabsFollowThePagerAndBackTwiceExits() {
		MainActivity activity = start(MainActivity.class);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radioGroup);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// Four pages. Checking rb_me selects page 3, and selecting page 1 checks rb_keep, so the
		// sync works both ways.
		assertEquals(4, pager.getAdapter().getCount());
		tabs.check(R.id.rb_me);
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(R.id.rb_keep, tabs.getCheckedRadioButtonId());
		// other keys, such as the volume, are left to the system
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// The first back only toasts and keeps the activity; the second finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRecreatedScreenRestoresItsTabs() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioGroup) controller.get().findViewById(R.id.radioGroup)).check(R.id.rb_me);
		// Recreated while the me tab was checked. The restored screen must still show the
		// logged-out name and load news when switched back to home.
		controller.recreate();
		MainActivity activity = controller.get();
		assertEquals("立即登录", text(activity, R.id.tv_username));
		((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.rb_home);
		// More than 2 rows means news arrived beyond the header and footer.
		await(() -> ((ListView) activity.findViewById(R.id.news_listview)).getCount() > 2);
	}

	@Test
	public void noNetworkIsToldAtStart() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the start check toasts "网络未连接".
		shadowOf(cm).setActiveNetworkInfo(null);
		start(MainActivity.class);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndInstalled() {
		// The server reports version 2 while the app shows "1.0", so an update is offered.
		server.setVersionCode(2);
		MainActivity activity = start(MainActivity.class);
		// Runs the delayed version check, then waits for the dialog that its answer shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at a file that the download actually wrote.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void theSameVersionShowsNothing() throws Exception {
		start(MainActivity.class);
		// Runs the delayed check, gives its request a second to return, then idles again so any
		// answer would reach the main thread before asserting that no dialog appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
