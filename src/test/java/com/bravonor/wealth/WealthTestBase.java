package com.bravonor.wealth;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonor.wealth.utils.sharePreference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wealthserver.WealthServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app against a fresh server replacement, reached as the JVM's HTTP proxy like
 * the start command does. Seed users (stubs/server/data.txt) have the password 123456; user 1 has
 * the fans 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WealthTestBase {

	protected WealthServer server;
	private final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
	private PrintStream systemOut;

	@Before
	public void startServer() throws Exception {
		systemOut = System.out;
		System.setOut(new PrintStream(serverOut, true, "UTF-8"));
		server = WealthServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		network(true);
	}

	/** Off, the app's requests fail as with no network: its proxy port is closed. */
	protected void network(boolean on) {
		System.setProperty("http.proxyPort", on ? String.valueOf(server.port()) : "1");
	}

	@After
	public void stopServer() {
		server.stop();
		System.setOut(systemOut);
	}

	/** Runs the main looper until the condition holds, while the app's requests come back. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** Logs in as the app does after a successful login: the preferences the screens read. */
	protected static void login(String uid, String realname) {
		sharePreference.putStringSharePreferences(RuntimeEnvironment.getApplication(), "userid", uid);
		sharePreference.putStringSharePreferences(RuntimeEnvironment.getApplication(), "realname", realname);
	}

	protected static String pref(String key) {
		return sharePreference.getStringSharePreferences(RuntimeEnvironment.getApplication(), key);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types text into the field, then clicks the button; a null text leaves the field as it is. */
	protected static void click(Activity a, int button, Object... fieldTexts) {
		for (int i = 0; i < fieldTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) fieldTexts[i])).setText((String) fieldTexts[i + 1]);
		}
		a.findViewById(button).performClick();
	}

	/** Pulls the list's header down far enough to refresh. */
	protected static void pull(ListView l) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			l.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 600, 0));
		}
	}

	/** With the network off: the first load hides the progress bar, and a pull to refresh stops. */
	protected static void failuresStopSpinning(View screen, int progressBar, int list) {
		await(() -> screen.findViewById(progressBar).getVisibility() == View.GONE);
		ListView l = (ListView) screen.findViewById(list);
		pull(l);
		TextView hint = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.xlistview_header_hint_textview);
		await(() -> "下拉刷新".contentEquals(hint.getText()));
	}

	protected static void toast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The SMS code the server's SMS stand-in printed last for the phone. */
	protected String smsCode(String phone) throws Exception {
		Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverOut.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Asks the server directly, as the app's API does: POST to the API host, parameters as pairs. */
	protected static String api(String path, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-host.example/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
