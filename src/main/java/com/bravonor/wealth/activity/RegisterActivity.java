/*
 * Runs the registration screen, where a phone number, an image captcha, an SMS code and a password
 * are entered. Tapping send checks the phone number and the captcha, then starts a background
 * CountdownTask and requests an SMS code. Tapping register checks the fields, shows a progress
 * popup over a dimmed background and submits them; the callback restores the screen. The countdown
 * field is shared by the countdown thread, the main-thread runnables it posts, and onDestroy,
 * which zeroes it to stop the loop.
 */
package com.bravonor.wealth.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.ImageCode;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private EditText et_phone,et_code,et_password,et_phonecode;
	private Button button_send,button_register;
    /**
     * Created while the activity is built, so runnables posted from CountdownTask run on the UI
     * thread, where button_send may be changed.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before SMS can be resent. It is decremented by the countdown thread, reset to
     * 60 when a run ends, and set to 0 by onDestroy.
     */
    private int countdown=60;
    private PopupWindow pop;
    private ImageView iv_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ChangeColor.setActionBar(RegisterActivity.this);
		InitEvent();
		// Must follow InitEvent, because iv_code is only assigned there.
		iv_code.setImageBitmap(ImageCode.getInstance().createBitmap());
	}
	
	public void InitEvent(){
		View view = View.inflate(this, R.layout.progressbar_popxml, null);
    	// The popup shows a progress layout while registering; being focusable and not
    	// outside-touchable, it takes input until the callback dismisses it.
    	pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
    	pop.setFocusable(true);
    	pop.setOutsideTouchable(false);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_phonecode = (EditText) findViewById(R.id.et_phonecode);
		button_send = (Button) findViewById(R.id.button_send);
		button_register = (Button) findViewById(R.id.button_register);
		button_send.setOnClickListener(this);
		button_register.setOnClickListener(this);
		findViewById(R.id.button_register).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_code = (ImageView)findViewById(R.id.iv_code);
		iv_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.button_send:
			// The phone must be exactly 11 characters; the captcha is compared case-insensitively,
			// so "aB3d" matches "Ab3D".
			if(et_phone.getText().toString().length()==11&&!"".equals(et_phone.getText().toString())){
				if(ImageCode.getInstance().getCode().toLowerCase().equals(et_code.getText().toString().toLowerCase())){
					new Thread(new CountdownTask()).start();
					// Send is disabled before the request, so a second tap cannot start another
					// thread on the same counter.
					button_send.setClickable(false);
					SendSms(et_phone.getText().toString());
				}else{
					ToastUtils.showToast(RegisterActivity.this, "验证码不一致", Toast.LENGTH_SHORT);
				}
			}else{
				ToastUtils.showToast(RegisterActivity.this, "请确认您的手机号码", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.iv_code:
			// Regenerating the image also replaces the code the send check compares against.
			iv_code.setImageBitmap(ImageCode.getInstance().createBitmap());
			break;
		case R.id.button_register:
			// Only emptiness is checked here; the phone length rule applies only to sending SMS.
			if(!"".equals(et_phonecode.getText().toString())&&!"".equals(et_password.getText().toString())&&!"".equals(et_phone.getText().toString())&&!"".equals(et_phonecode.getText().toString())){
				pop.showAtLocation((View) findViewById(R.id.ll_register), Gravity.CENTER, 0, 0);
	    		SetHeadImageUtils.backgroundAlpha(this, 0.7f);
				UserRegister(et_phone.getText().toString(),et_password.getText().toString(),et_phonecode.getText().toString());
				// Stays disabled until one of the callback paths re-enables it.
				button_register.setClickable(false);
				HideSoftInput();
			}else{
				ToastUtils.showToast(RegisterActivity.this, "请确认信息", Toast.LENGTH_SHORT);
			}
			break;
		}
	}
	
	public void HideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()&&getCurrentFocus()!=null){
			if (getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	//注册
	public void UserRegister(String phone,String password,String code){
		MyplatformApi.UserRegister(phone, password, code, new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
		    	try {
					JSONObject jsonObject = new JSONObject(result);
					// A state of "1" shows the server message and closes the screen; any other
					// state shows the message and keeps the form open.
					if("1".equals(jsonObject.getString("state"))){
						ToastUtils.showToast(RegisterActivity.this, ChangeCodeUtils.changeCode(jsonObject.getString("message")),Toast.LENGTH_SHORT);
						finish();
					}else{
						ToastUtils.showToast(RegisterActivity.this, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
					}
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(RegisterActivity.this, 1f);
					button_register.setClickable(true);
				} catch (JSONException e) {
					// A response that is not valid JSON restores the screen without a message.
					e.printStackTrace();
					button_register.setClickable(true);
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(RegisterActivity.this, 1f);
				}
			}
			
			@Override
			public void onFail(int errorCode) {
		    	ToastUtils.showToast(RegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT);
				button_register.setClickable(true);
				pop.dismiss();
				SetHeadImageUtils.backgroundAlpha(RegisterActivity.this, 1f);
			}
		});
	}
	
	//获取验证码
	public void SendSms(String phone){
		// Both results are ignored; the countdown runs whether or not the SMS request succeeds.
		MyplatformApi.getSmsCode(phone, new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onFail(int errorCode) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// 离开页面时结束倒计时线程
		countdown = 0;
		// The loop sees 0 at its next check, up to one second later, then posts its reset and sets
		// the counter back to 60.
		super.onDestroy();
	}
	
	//定时发送
	class CountdownTask implements Runnable{
		

		@Override
		public void run() {
			// Each pass decrements, posts a label update and sleeps one second, so starting from
			// 60 gives 60 ticks. The posted runnable reads countdown when it runs, so the first
			// label normally shows 59.
			while(countdown>0){
				countdown--;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						button_send.setTextColor(getResources().getColor(R.color.gray));
						button_send.setText(countdown+"秒后重新发送");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Restores the label, colour and clickability on the UI thread once the counter
			// reaches 0, and only then resets it for the next send.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					button_send.setText("发送验证码");
					button_send.setTextColor(getResources().getColor(R.color.button_send));
					button_send.setClickable(true);
				}
			});
			countdown=60;
		}
	}
	

}
