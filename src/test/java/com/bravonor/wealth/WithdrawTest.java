/*
 * Robolectric tests of the cash withdrawal screen, each logged in as user 1. Helpers act by view
 * id on the latest screen: pick opens a field's popup and clicks a row in it, and submit presses
 * the withdraw button and returns the toast it raises. Tests check that toast, whether the screen
 * finishes, and the balance and records a new screen loads, starting from 35.00.
 */
package com.bravonor.wealth;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonor.wealth.activity.WithdrawCashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends WealthTestBase {

	private WithdrawCashActivity a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void type(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens the popup of the field and clicks its row. */
	private void pick(int field, int row) {
		a.findViewById(field).performClick();
		// The click above just opened this popup, so it is the latest one and holds the row.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	private String submit() {
		// Cleared first so the wait below cannot be met by a toast left from an earlier submit.
		ShadowToast.reset();
		a.findViewById(R.id.button_withdrawcash).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aWechatWithdrawalIsRecordedAndLowersTheBalance() {
		login("1", "小明");
		a = start(WithdrawCashActivity.class);
		type(R.id.et_card_num, "wx-ming");
		// This amount is recorded as 20.00; taken from 35.00 it leaves the 15.00 checked below.
		pick(R.id.withdraw_count, R.id.count_one);
		assertEquals("提现申请已提交，请等待审核", submit());
		assertTrue(a.isFinishing());

		a = start(WithdrawCashActivity.class);
		ListView l = (ListView) a.findViewById(R.id.withdraw_listview);
		// The records arrive later, so the test waits for three list items; the new withdrawal is
		// at position 1.
		await(() -> l.getCount() == 1 + 2);
		assertEquals("15.00", text(R.id.money_cash));
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("20.00", ((TextView) row.findViewById(R.id.tv_cash_count)).getText().toString());
		assertEquals("微信", ((TextView) row.findViewById(R.id.tv_cash_way)).getText().toString());
		assertEquals("申请中", ((TextView) row.findViewById(R.id.tv_cash_state)).getText().toString());
	}

	@Test
	public void aFailedLoadOrRefreshOfTheRecordsStopsSpinning() {
		login("1", "小明");
		// Turned off before the screen starts, so its first load of the records fails.
		network(false);
		failuresStopSpinning(start(WithdrawCashActivity.class).getWindow().getDecorView(), R.id.withdraw_ProgressBar, R.id.withdraw_listview);
	}

	@Test
	public void aRecreatedScreenShowsTheRecordsAgain() {
		login("1", "小明");
		ActivityController<WithdrawCashActivity> controller = Robolectric.buildActivity(WithdrawCashActivity.class).setup();
		// Rebuilds the activity as on a configuration change; get then returns the new instance.
		controller.recreate();
		a = controller.get();
		await(() -> "35.00".equals(text(R.id.money_cash)));
	}

	@Test
	public void missingFieldsAndAShortBalanceAreRefused() {
		login("1", "小明");
		a = start(WithdrawCashActivity.class);
		pick(R.id.withdraw_count, R.id.count_two);
		assertEquals("30", text(R.id.withdraw_count));
		assertEquals("请确认信息", submit());
		a = start(WithdrawCashActivity.class);
		type(R.id.et_card_num, "wx-ming");
		assertEquals("请确认信息", submit());

		pick(R.id.withdraw_way, R.id.way_zhifubao);
		assertEquals("支付宝", text(R.id.withdraw_way));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_realname).getVisibility());
		pick(R.id.withdraw_count, R.id.count_three);
		assertEquals("50", text(R.id.withdraw_count));
		pick(R.id.withdraw_count, R.id.count_four);
		assertEquals("100", text(R.id.withdraw_count));
		assertEquals("请确认信息", submit());
		type(R.id.et_realname, "王小明");
		// Now the amount decides: 100 exceeds the 35.00 balance, so the screen stays open.
		assertEquals("余额不足，无法提现", submit());
		assertFalse(a.isFinishing());

		// A new screen shows the chosen way again, so the choice outlives the previous screen.
		a = start(WithdrawCashActivity.class);
		assertEquals("支付宝", text(R.id.withdraw_way));
	}
}
