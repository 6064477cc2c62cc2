/*
 * Tests profile editing and advice. The row edit screen's result is handed back by hand, the sex
 * and picture choices go through popups, and saved values are checked in preferences and then on
 * the server through the login API. An empty introduction and empty advice are refused.
 */
package com.bravonor.wealth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bravonor.wealth.activity.AddUserInformation;
import com.bravonor.wealth.activity.AdviceActivity;
import com.bravonor.wealth.activity.UserInformationaActivity;
import com.bravonor.wealth.utils.MD5;
import com.bravonor.wealth.utils.sharePreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends WealthTestBase {

	static View popup(int row) {
		// Looks inside the latest popup window, which the tapped row has just shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row);
	}

	/** Opens the row's edit screen, types the text, confirms and hands the result back. */
	static void edit(UserInformationaActivity a, int row, String text) {
		click(a, row);
		Intent ask = shadowOf(a).getNextStartedActivity();
		// Built from the same intent, so the edit screen gets the row's extras.
		AddUserInformation add = Robolectric.buildActivity(AddUserInformation.class, ask).setup().get();
		click(add, R.id.tv_sure, R.id.et_content, text);
		// Returns the edit screen's result code and intent to the profile screen, as Android would
		// after it finishes.
		shadowOf(a).receiveResult(ask, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void nameSexAndHeadPictureAreSaved() throws Exception {
		login("1", "小明");
		UserInformationaActivity a = start(UserInformationaActivity.class);
		// The spaces are trimmed: the stored name is "大明".
		edit(a, R.id.rl_name, " 大明 ");
		await(() -> "大明".equals(pref("realname")));

		click(a, R.id.rl_sex);
		popup(R.id.sex_woman).performClick();
		await(() -> "女".equals(pref("sex")));

		click(a, R.id.iv_head);
		popup(R.id.select_pic).performClick();
		// The first result is the picked image. The next started screen then returns a 150×150
		// bitmap in "data", after which headimage is stored.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap head = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", head));
		await(() -> !pref("headimage").isEmpty());

		// Logging in with the MD5 of the seed password returns the stored profile, which shows the
		// server kept all three edits.
		JSONObject me = new JSONObject(api("user/login", "phone", "13800000001", "password", MD5.encryption("123456")));
		assertEquals("大明", me.getString("realname"));
		assertEquals("女", me.getString("sex"));
		assertEquals(pref("headimage"), me.getString("headimage"));
	}

	@Test
	public void anEmptyIntroductionIsNotSaved() {
		login("1", "小明");
		sharePreference.putStringSharePreferences(RuntimeEnvironment.getApplication(), "introduction", "爱看新闻的上班族");
		UserInformationaActivity a = start(UserInformationaActivity.class);
		// A blank text leaves the old introduction and shows no toast.
		edit(a, R.id.rl_content, " ");
		assertEquals("爱看新闻的上班族", text(a, R.id.tv_content));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adviceIsSent() {
		login("1", "小明");
		AdviceActivity a = start(AdviceActivity.class);
		click(a, R.id.button_advice_send);
		assertEquals("没有意见内容哦！", ShadowToast.getTextOfLatestToast());
		// With text, the advice is sent and the screen finishes with a thank-you toast.
		click(a, R.id.button_advice_send, R.id.et_advice, "多些体育新闻");
		await(a::isFinishing);
		assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
	}
}
