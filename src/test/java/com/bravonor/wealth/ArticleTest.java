/*
 * Tests the article screen: opening it with the same extras a list row passes, keeping and
 * unkeeping an article, sharing it, and how these behave offline or logged out. Results are
 * checked on screen and on the server through the api helper. Keep changes are also checked
 * through the broadcasts the app sends.
 */
package com.bravonor.wealth;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravonor.wealth.activity.ArticleWebActivity;
import com.bravonor.wealth.bean.KeepItem;

import java.util.List;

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

public class ArticleTest extends WealthTestBase {

	/**
	 * The JSON body that keep/state returns, with the state filled in by String.format.
	 */
	private static final String STATE = "{\"state\":\"%s\"}";

	private static ActivityController<ArticleWebActivity> open(String aid, String money) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleWebActivity.class)
				.putExtra("url", "http://www.news.example/article.php?id=" + aid).putExtra("money", money).putExtra("aid", aid)
				.putExtra("time", "2024-05-20 10:00").putExtra("picUrl", "http://www.news.example/pic/" + aid + ".png")
				.putExtra("title", "今年夏天最受欢迎的十种家常凉菜做法");
		// setup runs the activity through create, start and resume, so the page is fully shown
		// when it returns.
		return Robolectric.buildActivity(ArticleWebActivity.class, intent).setup();
	}

	private static ArticleWebActivity open() {
		// Article 3 with money 0.06 is the default most tests use.
		return open("3", "0.06").get();
	}

	/** Shares the page to 微信好友 through the share dialog. */
	private static void share(ArticleWebActivity activity) {
		activity.findViewById(R.id.tv_share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Index 2 of the dialog's list must be this entry, or the test fails before clicking it.
		assertEquals("微信好友", dialog.getListView().getAdapter().getItem(2));
		shadowOf(dialog).clickOnItem(2);
	}

	private static String list(String path, String uid) {
		try {
			// Asks for the first five entries of a per-user list. Any failure is rethrown
			// unchecked, so callers need no throws clause.
			return api(path, "uid", uid, "start", "0", "end", "5");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Throws if nothing has been broadcast yet.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void withNoNetworkThePageStillShowsAndKeepCanBeTriedAgain() throws Exception {
		login("1", "小明");
		network(false);
		ArticleWebActivity offline = open();
		// Offline, the page is still shown but the article bar stays hidden.
		toast("出错啦，请重试");
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_web).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.article_bar).getVisibility());

		network(true);
		ArticleWebActivity activity = open();
		TextView keep = (TextView) activity.findViewById(R.id.tv_keep);
		// The footprint for article 3 must reach the server before the keep attempts start.
		await(() -> list("foot/list", "1").contains("\"aid\":\"3\""));
		network(false);
		keep.performClick();
		toast("收藏失败，请重试");
		// A failed keep leaves the button clickable so it can be tried again.
		assertTrue(keep.isClickable());
		network(true);
		keep.performClick();
		await(() -> "取消收藏".contentEquals(keep.getText()));
		assertEquals(String.format(STATE, 1), api("keep/state", "uid", "1", "aid", "3"));
	}

	@Test
	public void keepAndUnkeepChangeTheServerAndTellTheFavouritesTab() throws Exception {
		login("1", "小明");
		ArticleWebActivity activity = open();
		TextView keep = (TextView) activity.findViewById(R.id.tv_keep);
		// A money extra of 0.06 is expected to be shown as 60.
		assertEquals("60", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
		await(() -> list("foot/list", "1").contains("\"aid\":\"3\""));
		assertEquals("收藏", keep.getText().toString());

		keep.performClick();
		await(() -> "取消收藏".contentEquals(keep.getText()));
		assertEquals(String.format(STATE, 1), api("keep/state", "uid", "1", "aid", "3"));
		assertEquals("com.wealth.keep", lastBroadcast().getAction());
		// Keeping sends com.wealth.keep with the whole KeepItem, while unkeeping sends only the
		// aid.
		assertEquals("3", ((KeepItem) lastBroadcast().getSerializableExtra("keep")).getAid());

		keep.performClick();
		await(() -> "收藏".contentEquals(keep.getText()));
		assertEquals(String.format(STATE, 0), api("keep/state", "uid", "1", "aid", "3"));
		assertEquals("com.wealth.canclekeep", lastBroadcast().getAction());
		assertEquals("3", lastBroadcast().getStringExtra("aid"));
	}

	@Test
	public void loggedOutKeepAndShareAskForLogin() {
		ArticleWebActivity activity = open();
		await(() -> "收藏".contentEquals(((TextView) activity.findViewById(R.id.tv_keep)).getText()));
		activity.findViewById(R.id.tv_keep).performClick();
		assertEquals("您未登录，请先登录", ShadowToast.getTextOfLatestToast());
		// Clears the toast record so the next assertion sees the share toast and not the keep
		// toast.
		ShadowToast.reset();
		activity.findViewById(R.id.tv_share).performClick();
		assertEquals("您未登录，请先登录", ShadowToast.getTextOfLatestToast());
		// No share dialog opens while the user is logged out.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aShareIsRecommendedAndCredited() throws Exception {
		login("1", "小明");
		share(open());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		await(() -> list("recommend/list", "1").contains("\"aid\":\"3\""));
		// Only the start of the income response is checked.
		assertTrue(api("user/income", "uid", "1", "start", "0", "end", "1").startsWith("{\"total_money\":\"0.21\""));
	}

	@Test
	public void aClosedPageIsNotCreditedOnALaterShare() throws Exception {
		login("2", "小红");
		// Article 18 is opened and fully destroyed before article 17 is shared.
		open("18", "0.07").pause().stop().destroy();
		share(open("17", "0").get());
		await(() -> list("recommend/list", "2").contains("\"aid\":\"17\""));
		// Gives any late request for article 18 time to reach the server before checking that
		// article 18 was not recommended.
		Thread.sleep(300);
		assertFalse(list("recommend/list", "2").contains("\"aid\":\"18\""));
	}
}
