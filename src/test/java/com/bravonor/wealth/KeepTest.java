/*
 * Tests the keep tab of MainActivity against the local server, which each test seeds through api
 * before the screen starts. Every count includes the list's pull header and footer, so one keep
 * gives 3 and an empty list gives 2. The tests cover the logged-out prompt, failed loads, the
 * logout broadcast, opening a row's article, deleting a swiped row and adding a row from a
 * "com.wealth.keep" broadcast.
 */
package com.bravonor.wealth;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravonor.wealth.activity.LoginActivity;
import com.bravonor.wealth.activity.MainActivity;
import com.bravonor.wealth.bean.KeepItem;
import com.bravonor.wealth.view.XListView;
import com.bravonor.wealth.view.ZSwipeItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class KeepTest extends WealthTestBase {

	/**
	 * Reads a laid-out child rather than an adapter view, so the row must already be on screen;
	 * that is why the swipe test also waits for more than 3 children.
	 */
	private static String title(XListView list, int child) {
		return ((TextView) list.getChildAt(child).findViewById(R.id.keep_title)).getText().toString();
	}

	@Test
	public void loggedOutShowsTheLoginPrompt() {
		MainActivity activity = start(MainActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_data).getVisibility());
	}

	@Test
	public void aFailedLoadOrRefreshStopsSpinning() {
		login("1", "小明");
		// Points the proxy at port 1, so the keep request fails as it would with no network.
		network(false);
		failuresStopSpinning(start(MainActivity.class).getWindow().getDecorView(), R.id.keep_ProgressBar, R.id.keep_listview);
	}

	@Test
	public void logoutEmptiesTheListAndAClosedAppHearsNoMore() throws Exception {
		api("keep/add", "uid", "1", "aid", "3");
		login("1", "小明");
		// A controller instead of start, so the same activity can be destroyed at the end of the
		// test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		XListView list = (XListView) controller.get().findViewById(R.id.keep_listview);
		// 3 rows are one keep (aid 3) plus the header and footer.
		await(() -> list.getCount() == 3);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.wealth.unlogin"));
		// The broadcast is only delivered once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_login).getVisibility());
		// Only the header and footer remain, so logging out emptied the list.
		assertEquals(2, list.getCount());

		// Once destroyed, the activity must no longer hold a receiver for "com.wealth.loginOver",
		// so a later login cannot reach a closed screen.
		controller.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction("com.wealth.loginOver")));
	}

	@Test
	public void aFailedLoginKeepsTheLoginPrompt() {
		MainActivity activity = start(MainActivity.class);
		// The seed password is 123456, so 654321 fails.
		click(start(LoginActivity.class), R.id.button_login, R.id.et_phone, "13800000001", R.id.et_password, "654321");
		toast("账号或密码错误");
		// Runs any pending broadcast before checking that the prompt stayed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_data).getVisibility());
	}

	@Test
	public void aRowOpensItsArticleWithTitleAndPicture() throws Exception {
		api("keep/add", "uid", "1", "aid", "3");
		login("1", "小明");
		MainActivity activity = start(MainActivity.class);
		XListView list = (XListView) activity.findViewById(R.id.keep_listview);
		await(() -> list.getCount() == 3);
		// Position 1 is the first keep, because position 0 is the pull header.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra("aid"));
		assertEquals("今年夏天最受欢迎的十种家常凉菜做法", intent.getStringExtra("title"));
		assertEquals("http://www.news.example/pic/3.png", intent.getStringExtra("picUrl"));
		// Only its presence is checked, because the time comes from when the keep was added.
		assertNotNull(intent.getStringExtra("time"));
	}

	@Test
	public void listDeletesASwipedRowAndTakesNewKeeps() throws Exception {
		for (String aid : new String[] { "1", "2", "3" }) {
			api("keep/add", "uid", "1", "aid", aid);
		}
		login("1", "小明");
		MainActivity activity = start(MainActivity.class);
		XListView list = (XListView) activity.findViewById(R.id.keep_listview);
		// 5 rows are three keeps plus the header and footer. The child count is checked so that
		// child 2 exists for title().
		await(() -> list.getCount() == 5 && list.getChildCount() > 3);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_login).getVisibility());
		assertEquals("家门口的菜市场升级改造 买菜更方便了", title(list, 2));

		((ZSwipeItem) list.getChildAt(2).findViewById(R.id.swipe_item)).open();
		// With the swipe item open, the click removes the row at once (5 to 4), before the server
		// has answered.
		list.getChildAt(2).findViewById(R.id.ll).performClick();
		assertEquals(4, list.getCount());
		// the adapter tells the tab once the server answered
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.wealth.delete".equals(i.getAction())));
		// Asks the server itself, so the delete is known to be stored and not just shown.
		assertFalse(api("keep/list", "uid", "1", "start", "0", "end", "15").contains("\"aid\":\"2\""));

		KeepItem item = new KeepItem("9", "2024-05-20", "骑行绿道全线贯通 沿途风景如画", "", "", "0.08");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.wealth.keep").putExtra("keep", item));
		// The new keep appears at child 1, at the top, and the count returns to 5.
		await(() -> list.getCount() == 5 && "骑行绿道全线贯通 沿途风景如画".equals(title(list, 1)));
	}
}
