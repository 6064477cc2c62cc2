/*
 * Drives the login, registration, password-reset and password-change screens through their views.
 * It checks the resulting toasts, stored preferences and server answers. Requests and setup go
 * through helpers from WealthTestBase, and sms waits for the code the server issued for a phone.
 */
package com.bravonor.wealth;


import com.bravonor.wealth.activity.ChangePassActivity;
import com.bravonor.wealth.activity.ForgetPassActivity;
import com.bravonor.wealth.activity.LoginActivity;
import com.bravonor.wealth.activity.RegisterActivity;
import com.bravonor.wealth.utils.ImageCode;
import com.bravonor.wealth.utils.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends WealthTestBase {

	static final String PHONE = "13900000009";

	/**
	 * Returns true when user/login answers with state "1". The password is sent as its MD5 hash.
	 */
	static boolean logsIn(String phone, String pass) throws Exception {
		return api("user/login", "phone", phone, "password", MD5.encryption(pass)).contains("\"state\":\"1\"");
	}

	String sms(String phone) throws Exception {
		// Polls up to 500 times, 20 ms apart (roughly 10 seconds), and returns null if no code
		// appears.
		for (int i = 0; i < 500 && smsCode(phone) == null; i++) {
			Thread.sleep(20);
		}
		return smsCode(phone);
	}

	@Test
	public void loginStoresTheUserAndRemembersThePassword() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.button_login, R.id.et_phone, "13800000001");
		// With only the phone filled in, login is refused with this toast.
		assertEquals("请确认信息", ShadowToast.getTextOfLatestToast());
		// Ticks the remember option. The second launch below is expected to prefill both fields
		// because of it.
		click(a, R.id.ll_save);
		click(a, R.id.button_login, R.id.et_password, "123456");
		await(a::isFinishing);
		assertEquals("1", pref("userid"));
		assertEquals("小明", pref("realname"));
		LoginActivity again = start(LoginActivity.class);
		assertEquals("13800000001", text(again, R.id.et_phone));
		assertEquals("123456", text(again, R.id.et_password));
	}

	@Test
	public void aRegisteredPhoneLogsIn() throws Exception {
		RegisterActivity r = start(RegisterActivity.class);
		// A 10-digit number is rejected before any code is checked.
		click(r, R.id.button_send, R.id.et_phone, "1390000000");
		assertEquals("请确认您的手机号码", ShadowToast.getTextOfLatestToast());
		click(r, R.id.button_send, R.id.et_phone, PHONE, R.id.et_code, ImageCode.getInstance().getCode() + "x");
		assertEquals("验证码不一致", ShadowToast.getTextOfLatestToast());
		// The upper-cased image code is expected to pass the check and trigger an SMS.
		click(r, R.id.button_send, R.id.et_code, ImageCode.getInstance().getCode().toUpperCase());
		String code = sms(PHONE);
		// After the code is sent, the send button shows a countdown.
		await(() -> text(r, R.id.button_send).endsWith("秒后重新发送"));
		click(r, R.id.button_register, R.id.et_password, "pw1234");
		assertEquals("请确认信息", ShadowToast.getTextOfLatestToast());
		// A wrong SMS code keeps the screen open; only the correct code finishes it.
		click(r, R.id.button_register, R.id.et_phonecode, code + "1");
		toast("验证码错误");
		assertFalse(r.isFinishing());
		click(r, R.id.button_register, R.id.et_phonecode, code);
		toast("注册成功");
		assertTrue(r.isFinishing());

		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.button_login, R.id.et_phone, PHONE, R.id.et_password, "pw");
		toast("账号或密码错误");
		click(a, R.id.button_login, R.id.et_password, "pw1234");
		await(a::isFinishing);
		// The new account is expected to get userid 5, with its phone stored as the real name.
		assertEquals("5", pref("userid"));
		assertEquals(PHONE, pref("realname"));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		ForgetPassActivity a = start(ForgetPassActivity.class);
		click(a, R.id.button_send, R.id.et_phone, "1380000000");
		assertEquals("请确认您的手机号码", ShadowToast.getTextOfLatestToast());
		// A reset with empty fields is refused before any request is made.
		click(a, R.id.button_reset);
		assertEquals("请确认信息", ShadowToast.getTextOfLatestToast());
		click(a, R.id.button_send, R.id.et_phone, "13800000002");
		String code = sms("13800000002");
		click(a, R.id.button_reset, R.id.et_pass, "newpw", R.id.et_code, code + "1");
		toast("验证码错误");
		click(a, R.id.button_reset, R.id.et_code, code);
		toast("密码重置成功");
		assertTrue(a.isFinishing());
		// Confirms on the server that the new password now works.
		assertTrue(logsIn("13800000002", "newpw"));
	}

	@Test
	public void changingThePasswordLogsOut() throws Exception {
		login("1", "小明");
		ChangePassActivity a = start(ChangePassActivity.class);
		click(a, R.id.button_change, R.id.et_pass_old, "123456", R.id.et_pass_new, "abc");
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		click(a, R.id.button_change, R.id.et_pass_new_again, "abd");
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
		click(a, R.id.button_change, R.id.et_pass_new_again, "abc", R.id.et_pass_old, "654321");
		toast("原密码错误");
		click(a, R.id.button_change, R.id.et_pass_old, "123456");
		await(a::isFinishing);
		// A successful change clears the stored userid, finishes with result code 6 and starts
		// LoginActivity.
		assertEquals("", pref("userid"));
		assertEquals(6, shadowOf(a).getResultCode());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// This phone logs in as userid 1 in the first test, which matches the login set up here.
		assertTrue(logsIn("13800000001", "abc"));
	}
}
