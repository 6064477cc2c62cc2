/*
 * Sends the user's feedback text to the server and shows a modal progress popup while the request
 * runs. The stored user id is read once in onCreate; InitEvent binds the views and InitView builds
 * the popup before any click can reach onClick. Pressing send with non-empty text shows the popup,
 * dims the window, starts the request, disables the button and hides the keyboard. Every callback
 * path dismisses the popup, restores full opacity and re-enables the button, and a reply whose
 * state is "1" also closes the screen after showing the server's message.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于发送用户的宝贵意见
 */
public class AdviceActivity extends BaseActivity {

	private EditText et_advice;
	private Button button_advice_send;
	/**
	 * Stored userid read once in onCreate and sent with every advice request from this screen.
	 */
	private String uid;
	private PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		ChangeColor.setActionBar(this);
		uid = sharePreference.getStringSharePreferences(this, "userid");
		InitEvent();
		InitView();
	}

	public void InitView() {
		View popView = View.inflate(this, R.layout.progressbar_popxml, null);
		// Built once and reused for every send; shown centred over ll_advice while a request is
		// pending.
		pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
	}

	public void InitEvent() {
		et_advice = (EditText) findViewById(R.id.et_advice);
		button_advice_send = (Button) findViewById(R.id.button_advice_send);
		button_advice_send.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.button_advice_send:
			// Only an exactly empty field is rejected; text made only of spaces is still sent.
			if (!"".equals(et_advice.getText().toString())) {
				pop.showAtLocation((View) findViewById(R.id.ll_advice), Gravity.CENTER,
						0, 0);
				// Dimming to 0.7 is undone back to 1 in each callback path of SendAdvice.
				SetHeadImageUtils.backgroundAlpha(this, 0.7f);
				SendAdvice();
				// Disabled until a callback answers, so a second tap cannot send the same advice
				// twice.
				button_advice_send.setClickable(false);
				HideSoftInput();
			} else {
				ToastUtils.showToast(this, "没有意见内容哦！", Toast.LENGTH_SHORT);
			}

			break;

		}
	}

	// 发送用户意见的接口
	public void SendAdvice() {
		MyplatformApi.SendAdvice(uid, et_advice.getText().toString(),
				new Callback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A state of "1" shows the server message and finishes the screen; any
							// other state shows the message and keeps the text for another try.
							// The message passes through ChangeCodeUtils.changeCode before
							// display.
							if ("1".equals(jsonObject.getString("state"))) {
								ToastUtils.showToast(AdviceActivity.this,
										ChangeCodeUtils.changeCode(jsonObject
												.getString("message")),
										Toast.LENGTH_SHORT);
								finish();
							} else {
								ToastUtils.showToast(AdviceActivity.this,
										ChangeCodeUtils.changeCode(jsonObject
												.getString("message")),
										Toast.LENGTH_SHORT);
							}
							pop.dismiss();
							SetHeadImageUtils.backgroundAlpha(
									AdviceActivity.this, 1f);
							button_advice_send.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
							button_advice_send.setClickable(true);
							pop.dismiss();
							SetHeadImageUtils.backgroundAlpha(
									AdviceActivity.this, 1f);
						}
					}

					@Override
					public void onFail(int errorCode) {
						ToastUtils.showToast(AdviceActivity.this, "发送失败，请重试",
								Toast.LENGTH_SHORT);
						button_advice_send.setClickable(true);
						pop.dismiss();
						SetHeadImageUtils.backgroundAlpha(AdviceActivity.this,
								1f);
					}
				});
	}

	// 隐藏键盘
	public void HideSoftInput() {
		// Hides the keyboard only when an input method is active and a focused view with a window
		// token exists; otherwise nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive() && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// 如果开启
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
