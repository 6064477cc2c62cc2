/*
 * Checks two web-based pages: the teaching page's URL and that the server answers it with the
 * tutorial HTML, and the invite link built from the stored user id, which the share dialog's first
 * item posts with an "OnekeyShare" log line.
 */
package com.bravonor.wealth;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravonor.wealth.activity.InviteActivity;
import com.bravonor.wealth.activity.UserTeachActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends WealthTestBase {

	@Test
	public void theTeachingPageIsLoadedAndServed() throws Exception {
		WebView web = (WebView) start(UserTeachActivity.class).findViewById(R.id.teach_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.news.example/newsphone.php?id=10", url);
		// A plain HttpURLConnection follows the JVM proxy set for the test, so this fetch reaches
		// the local server just as the WebView's URL would.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>新手教程</h2>"));
		}
	}

	@Test
	public void theInviteLinkCarriesTheUserAndIsShared() {
		login("2", "小红");
		InviteActivity activity = start(InviteActivity.class);
		String link = ((TextView) activity.findViewById(R.id.tv_invite_url)).getText().toString();
		assertEquals("http://www.app-host.example/invite?uid=2", link);
		activity.findViewById(R.id.button_invite).performClick();
		// Item 0 of the share dialog. The log line must carry the same link as its text.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("text=" + link));
	}
}
