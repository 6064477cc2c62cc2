/*
 * Tests the me tab, page 3 of MainActivity's pager. Logged out, every row only toasts a login
 * request. Logged in, each row starts its screen. Logging out through the popup clears the stored
 * user, and a password change logs the tab out when MainActivity resumes.
 */
package com.bravonor.wealth;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.bravonor.wealth.activity.*;
import com.bravonor.wealth.utils.sharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends WealthTestBase {

	/**
	 * Parallel to SCREENS: row i must start screen i, so both arrays hold nine entries in the same
	 * order.
	 */
	private static final int[] ROWS = { R.id.ll_receive, R.id.ll_suggest, R.id.ll_left, R.id.ll_downline, R.id.ll_money_center,
			R.id.ll_invite, R.id.ll_describe, R.id.ll_advice, R.id.ll_saw };
	private static final Class<?>[] SCREENS = { InComeActivity.class, RecommendActivity.class, BalanceRankActivity.class,
			FanceActivity.class, WithdrawCashActivity.class, InviteActivity.class, UserTeachActivity.class, AdviceActivity.class,
			UserFootActivity.class };

	private static MainActivity meTab() {
		return meTab(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/**
	 * Idles after switching pages so the me page's views exist and have loaded before the test
	 * reads them.
	 */
	private static MainActivity meTab(ActivityController<MainActivity> main) {
		((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.get();
	}

	@Test
	public void loggedOutRowsAskForLogin() {
		MainActivity activity = meTab();
		assertEquals("立即登录", text(activity, R.id.tv_username));
		assertEquals("1.0", text(activity, R.id.tv_version));
		assertEquals(View.GONE, activity.findViewById(R.id.button_unlogin).getVisibility());
		for (int row : ROWS) {
			// Reset so that each row's toast is its own, and not one left by the row before.
			ShadowToast.reset();
			activity.findViewById(row).performClick();
			assertEquals("您未登录，请先登录", ShadowToast.getTextOfLatestToast());
			// Null means that the row started no screen.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void loggedInRowsOpenTheirScreensAndLogoutClearsTheUser() {
		login("1", "小明");
		MainActivity activity = meTab();
		assertEquals("小明", text(activity, R.id.tv_username));
		for (int i = 0; i < ROWS.length; i++) {
			activity.findViewById(ROWS[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only its own row's
			// start.
			assertEquals(SCREENS[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		activity.findViewById(R.id.button_unlogin).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.sure_unlogin).performClick();
		// The confirmation empties the stored userid and then updates the tab.
		assertEquals("", sharePreference.getStringSharePreferences(activity, "userid"));
		assertFalse(popup.isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.button_unlogin).getVisibility());
		assertEquals("立即登录", text(activity, R.id.tv_username));
	}

	@Test
	public void afterAPasswordChangeTheTabIsLoggedOut() {
		login("1", "小明");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = meTab(main);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_unlogin).getVisibility());
		// Paused, so that the later resume re-reads the login state.
		main.pause();
		ChangePassActivity change = start(ChangePassActivity.class);
		// The old password is the seed's 123456, and the new one is typed twice.
		click(change, R.id.button_change, R.id.et_pass_old, "123456", R.id.et_pass_new, "abc", R.id.et_pass_new_again, "abc");
		await(change::isFinishing);
		main.resume();
		// After the change the resumed tab shows the logged-out name.
		await(() -> "立即登录".equals(text(activity, R.id.tv_username)));
		assertEquals(View.GONE, activity.findViewById(R.id.button_unlogin).getVisibility());
	}
}
