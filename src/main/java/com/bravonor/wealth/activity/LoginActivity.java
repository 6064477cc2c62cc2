/*
 * Signs the user in with phone and password, can remember those credentials, and stores the
 * returned profile in preferences. onCreate wires the views and loading popup in InitEvent, then
 * InitView refills the fields when the saved "check" flag is 1. Pressing login sends the MD5 of
 * the password through Login, shows a centered popup and dims the window; every callback path
 * dismisses the popup and restores full opacity. When the reply's state is "1", the profile is
 * saved, the activity finishes and a "com.wealth.loginOver" broadcast is sent.
 */
package com.bravonor.wealth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.MD5;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText et_password, et_phone;// 密码 手机号输入框
	private CheckBox check_save;// 记录密码
	private Intent intent;
	/**
	 * Built once in InitEvent and reused for each login attempt.
	 */
	private PopupWindow pop;// 登录时的加载弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		ChangeColor.setActionBar(this);
		// InitEvent has to come first, since InitView writes into et_phone, et_password and
		// check_save, which InitEvent looks up.
		InitEvent();
		InitView();

	}

	public void InitView() {

		// Within this class the flag is written only after a successful login, so a box checked
		// without a completed login is not restored next time.
		if (sharePreference.getIntSharePreferences(LoginActivity.this, "check") == 1) {
			et_phone.setText(sharePreference.getStringSharePreferences(LoginActivity.this, "phone"));
			et_password.setText(sharePreference.getStringSharePreferences(LoginActivity.this, "password"));
			check_save.setChecked(true);
		} else {
			check_save.setChecked(false);
		}

	}

	public void InitEvent() {
		View popView = View.inflate(this, R.layout.progressbar_popxml, null);
		pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Touching outside the popup does not dismiss it, so it stays until a callback closes it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.register_new).setOnClickListener(this);
		findViewById(R.id.ll_save).setOnClickListener(this);
		findViewById(R.id.forget_pass).setOnClickListener(this);
		check_save = (CheckBox) findViewById(R.id.check_save);
		check_save.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Tapping the row around the checkbox toggles it, the same as tapping the box itself.
		case R.id.ll_save:
			if (check_save.isChecked()) {
				check_save.setChecked(false);
			} else {
				check_save.setChecked(true);
			}
			break;
		case R.id.button_login:
			// The only check is that both fields are non-empty; no format is enforced here.
			if (!"".equals(et_phone.getText().toString()) && !"".equals(et_password.getText().toString())) {
				Login(et_phone.getText().toString(), et_password.getText().toString());
				pop.showAtLocation((View) findViewById(R.id.ll_login), Gravity.CENTER, 0, 0);
				SetHeadImageUtils.backgroundAlpha(LoginActivity.this, 0.7f);
				// Phone and password are saved or blanked at once on pressing login, before the
				// server replies, while the "check" flag that InitView reads is set only on
				// success.
				if (check_save.isChecked()) {
					sharePreference.putStringSharePreferences(LoginActivity.this, "password", et_password.getText().toString());
					sharePreference.putStringSharePreferences(LoginActivity.this, "phone",
							et_phone.getText().toString());
				} else {
					sharePreference.putStringSharePreferences(LoginActivity.this, "password", "");
					sharePreference.putStringSharePreferences(LoginActivity.this, "phone", "");
				}
				HideSoftInput();
			} else {
				ToastUtils.showToast(LoginActivity.this, "请确认信息", Toast.LENGTH_SHORT);
			}

			break;
		case R.id.register_new:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_pass:
			intent = new Intent(LoginActivity.this, ForgetPassActivity.class);
			startActivity(intent);
			break;

		}

	}

	public void HideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null when no view holds focus, and the window token can be null;
		// both are checked before asking the keyboard to hide.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void Login(String phone, String pass) {
		// The password is sent as its MD5 hash, not as typed.
		MyplatformApi.getUserInformation(phone, MD5.encryption(pass), new Callback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("1".equals(jsonObject.getString("state"))) {
						
						// finish() only schedules closing; the lines after it still run, so the
						// profile is saved and the broadcast sent afterwards.
						finish();
						sharePreference.putStringSharePreferences(LoginActivity.this, "userid",
								jsonObject.getString("id"));
						sharePreference.putStringSharePreferences(LoginActivity.this, "realname",
								jsonObject.getString("realname"));
						sharePreference.putStringSharePreferences(LoginActivity.this, "headimage",
								jsonObject.getString("headimage"));
						sharePreference.putStringSharePreferences(LoginActivity.this, "introduction",
								jsonObject.getString("introduction"));
						sharePreference.putStringSharePreferences(LoginActivity.this, "sex",
								jsonObject.getString("sex"));
						// Records whether the box was checked when the reply arrived, which
						// InitView uses on the next launch.
						if (check_save.isChecked()) {
							sharePreference.putIntSharePreferences(LoginActivity.this, "check", 1);
						} else {
							sharePreference.putIntSharePreferences(LoginActivity.this, "check", 0);
						}
						intent = new Intent("com.wealth.loginOver");
						sendBroadcast(intent);

					} else {
						// For any state other than "1", the server's message is shown and the
						// screen stays open for another try.
						ToastUtils.showToast(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
					}
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(LoginActivity.this, 1.0f);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(LoginActivity.this, "登录出错，请重新登录", Toast.LENGTH_SHORT);
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(LoginActivity.this, 1.0f);
				}
			}

			@Override
			public void onFail(int errorCode) {
				ToastUtils.showToast(LoginActivity.this, "登录出错，请重新登录", Toast.LENGTH_SHORT);
				pop.dismiss();
				SetHeadImageUtils.backgroundAlpha(LoginActivity.this, 1.0f);

			}
		});
	}

}
