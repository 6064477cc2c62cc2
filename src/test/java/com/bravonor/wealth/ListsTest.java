/*
 * Tests the list screens (income, recommend, footprints, balance ranking, fans) and EarnFragment
 * against seeded server data. Counts include the pull header and the footer, written as rows + 2,
 * and position 0 is always the header. The tests check paging through the footer, pull to refresh
 * that reloads only the first page, failures that stop the spinners with the network off, and row
 * taps that start ArticleWebActivity with the row's aid.
 */
package com.bravonor.wealth;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravonor.wealth.activity.BalanceRankActivity;
import com.bravonor.wealth.activity.FanceActivity;
import com.bravonor.wealth.activity.InComeActivity;
import com.bravonor.wealth.activity.RecommendActivity;
import com.bravonor.wealth.activity.UserFootActivity;
import com.bravonor.wealth.fragment.EarnFragment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends WealthTestBase {

	/** Text of a view in the list's row at pos (0 is the pull header). */
	private static String text(ListView l, int pos, int id) {
		// Builds a fresh row from the adapter, so it works for positions that are not laid out on
		// screen.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/** Taps the row at pos; the article page started, by its aid. */
	private static String tap(Activity a, ListView l, int pos) {
		// Passes the adapter-built row as the clicked view. getNextStartedActivity consumes the
		// intent, so each tap is read once.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.bravonor.wealth.activity.ArticleWebActivity", i.getComponent().getClassName());
		return i.getStringExtra("aid");
	}

	@Test
	public void earnListPagesRefreshesAndOpensArticles() {
		// as on a phone: out of touch mode the list selects row 1 and scrolls the pull header away
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		FragmentActivity a = start(FragmentActivity.class);
		// EarnFragment takes its host activity. commitNow makes its views exist before the
		// findViewById that follows.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EarnFragment(a)).commitNow();
		ListView l = (ListView) a.findViewById(R.id.earn_listview);
		// The first page has 15 rows, plus the header and footer.
		await(() -> l.getCount() == 15 + 2);
		assertEquals("乒乓球公开赛 主力选手顺利晋级", text(l, 1, R.id.earn_title));
		assertEquals("60", text(l, 1, R.id.share_money));

		// Position 16 is the footer (15 rows + header). Clicking its hint loads the next page,
		// bringing the total to 28 rows.
		l.getAdapter().getView(16, null, l).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		await(() -> l.getCount() == 28 + 2);
		// A refresh replaces the two loaded pages with only the first, so the count drops back to
		// 17.
		pull(l);
		await(() -> l.getCount() == 15 + 2);
		assertEquals("34", tap(a, l, 1));
	}

	@Test
	public void failedLoadsAndRefreshesStopSpinning() {
		login("1", "小明");
		network(false);
		failuresStopSpinning(start(InComeActivity.class).getWindow().getDecorView(), R.id.income_ProgressBar, R.id.income_listview);
		failuresStopSpinning(start(RecommendActivity.class).getWindow().getDecorView(), R.id.recommend_ProgressBar, R.id.recommend_listview);
		failuresStopSpinning(start(UserFootActivity.class).getWindow().getDecorView(), R.id.foot_ProgressBar, R.id.foot_listview);
		failuresStopSpinning(start(BalanceRankActivity.class).getWindow().getDecorView(), R.id.balance_ProgressBar, R.id.balance_listview);
		failuresStopSpinning(start(FanceActivity.class).getWindow().getDecorView(), R.id.fance_ProgressBar, R.id.fance_listview);
		// The fragment needs a host activity of its own before its failure can be checked.
		FragmentActivity a = start(FragmentActivity.class);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EarnFragment(a)).commitNow();
		failuresStopSpinning(a.getWindow().getDecorView(), R.id.earn_ProgressBar, R.id.earn_listview);
	}

	@Test
	public void incomeShowsTotalAndRowTimes() {
		login("1", "小明");
		InComeActivity a = start(InComeActivity.class);
		ListView l = (ListView) a.findViewById(R.id.income_listview);
		await(() -> l.getCount() == 2 + 2);
		// The screen's total. The first row alone adds 0.07.
		assertEquals("0.15", text(a, R.id.tv_income));
		assertEquals("家庭理财入门：从记账开始", text(l, 1, R.id.income_from));
		assertEquals("0.07", text(l, 1, R.id.income));
		// Formats the same epoch seconds in the JVM's default zone with the app's pattern, so the
		// assert holds in any time zone.
		assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(1716026400)),
				text(l, 1, R.id.income_time));
	}

	@Test
	public void recommendedArticlesNewestFirst() throws Exception {
		// aid 9 is added first and aid 3 second, so newest first puts aid 3 in row 1 and aid 9 in
		// row 2.
		api("recommend/add", "uid", "1", "aid", "9");
		api("recommend/add", "uid", "1", "aid", "3");
		login("1", "小明");
		RecommendActivity a = start(RecommendActivity.class);
		ListView l = (ListView) a.findViewById(R.id.recommend_listview);
		await(() -> l.getCount() == 2 + 2);
		assertEquals("今年夏天最受欢迎的十种家常凉菜做法", text(l, 1, R.id.recomment_title));
		// The time is today because the recommendations were added during the test.
		assertEquals(LocalDate.now().toString(), text(l, 1, R.id.recomment_time));
		assertEquals("9", tap(a, l, 2));
	}

	@Test
	public void rankingShowsOwnRankAndARefreshRestartsIt() throws Exception {
		// User 3 starts at rank 4, behind three other users.
		login("3", "阿强");
		BalanceRankActivity a = start(BalanceRankActivity.class);
		ListView l = (ListView) a.findViewById(R.id.balance_listview);
		await(() -> l.getCount() == 4 + 2);
		assertEquals("4", text(a, R.id.tv_rank));
		assertEquals("1", text(l, 1, R.id.balance_rank));
		assertEquals("13800000001", text(l, 1, R.id.balance_phone));
		assertEquals("35.00", text(l, 1, R.id.balance_money));

		// The withdrawal for user 4 reorders the ranking on the server: after a refresh, user 3
		// moves from rank 4 to rank 3 and user 4 takes rank 4.
		api("cash/apply", "uid", "4", "amount", "5");
		pull(l);
		await(() -> text(a, R.id.tv_rank).equals("3"));
		// Still 4 rows, so the refresh replaced the list instead of appending to it.
		assertEquals(4 + 2, l.getCount());
		assertEquals("4", text(l, 4, R.id.balance_rank));
		assertEquals("13800000004", text(l, 4, R.id.balance_phone));
	}

	@Test
	public void fansListAndCount() {
		login("1", "小明");
		FanceActivity a = start(FanceActivity.class);
		ListView l = (ListView) a.findViewById(R.id.fance_listview);
		await(() -> l.getCount() == 2 + 2);
		assertEquals("2", text(a, R.id.tv_fance));
		// User 3 comes first of user 1's two fans.
		assertEquals("13800000003", text(l, 1, R.id.fance_user));
		assertEquals("2024-04-02", text(l, 1, R.id.fance_time));
		assertEquals("0.07", text(l, 1, R.id.fance_income));
	}

	@Test
	public void footprintsListOrShowTheEmptyImage() throws Exception {
		login("2", "小红");
		UserFootActivity a = start(UserFootActivity.class);
		// User 2 has no footprints, so the empty image shows instead of rows.
		await(() -> a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);

		// aid 7 is added first and aid 2 second, so aid 2 is row 1.
		api("foot/add", "uid", "1", "aid", "7");
		api("foot/add", "uid", "1", "aid", "2");
		login("1", "小明");
		UserFootActivity b = start(UserFootActivity.class);
		ListView l = (ListView) b.findViewById(R.id.foot_listview);
		await(() -> l.getCount() == 2 + 2);
		assertEquals("家门口的菜市场升级改造 买菜更方便了", text(l, 1, R.id.foot_title));
		assertEquals("30", text(l, 1, R.id.share_money_foot));
		assertEquals(LocalDate.now().toString(), text(l, 1, R.id.foot_time));
		assertEquals("2", tap(b, l, 1));
	}
}
