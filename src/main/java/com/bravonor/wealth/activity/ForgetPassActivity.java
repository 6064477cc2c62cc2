/*
 * Resets a forgotten password by phone number. The send button asks the server for a code and
 * starts a 60-second countdown that keeps the button disabled. The reset button submits the phone,
 * the new password and the code. The countdown runs on a background thread that shares the
 * countdown field with onDestroy and posts every button change through mHandler. Reset shows a
 * progress popup and dims the window until the reply arrives, and a state of "1" closes the
 * screen.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.os.Handler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity{
	private EditText et_phone, et_code, et_pass;
	private Button button_send, button_reset;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on that thread's looper, where views may be touched.
	 */
	private Handler mHandler=new Handler();
	private int countdown=60;//获取验证码倒计时时间设置
	private PopupWindow pop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		
		ChangeColor.setActionBar(this);
		
		InitEvent();
		InitView();
	}
	
	public void InitView(){
		View view = View.inflate(this, R.layout.progressbar_popxml, null);  
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
	}
	
	public void InitEvent(){
		findViewById(R.id.iv_back).setOnClickListener(this);
		button_reset = (Button) findViewById(R.id.button_reset);
		button_reset.setOnClickListener(this);
		button_send = (Button) findViewById(R.id.button_send);
		button_send.setOnClickListener(this);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_code = (EditText) findViewById(R.id.et_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.button_send:
			// Only a phone of exactly 11 characters starts the countdown and the code request. The
			// send button stays unclickable until the countdown thread re-enables it.
			if(et_phone.getText().toString().length()==11 && !"".equals(et_phone.getText().toString())){//验证码倒计时
				new Thread(new CountdownTask()).start();
				button_send.setClickable(false);
				SendSms(et_phone.getText().toString());
			}else{
				ToastUtils.showToast(ForgetPassActivity.this, "请确认您的手机号码", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.button_reset:
			if("".equals(et_code.getText().toString()) || "".equals(et_pass.getText().toString()) 
					|| "".equals(et_phone.getText().toString())){
				ToastUtils.showToast(ForgetPassActivity.this, "请确认信息", Toast.LENGTH_SHORT);
				return;
			}
			// All three fields must be non-empty. The reset button is disabled until a callback
			// re-enables it, which blocks repeat submissions.
			pop.showAtLocation((View) findViewById(R.id.ll_forget), Gravity.CENTER, 0, 0);
			SetHeadImageUtils.backgroundAlpha(this, 0.7f);
			Reset(et_phone.getText().toString(), et_pass.getText().toString(), et_code.getText().toString());
			button_reset.setClickable(false);
			
			HideSoftInput();
			
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// 离开页面时结束倒计时线程
		countdown = 0;
		super.onDestroy();
	}
	
	/************************************************验证码************************************************************/
	class CountdownTask implements Runnable {//倒计时60秒
		
		public CountdownTask() {

		}
		
		public void run() {
			// Each pass lowers the shared counter and sleeps one second. From 60, the button shows
			// 59, 58 and so on down to 0 over about a minute. Setting countdown to 0 elsewhere, as
			// onDestroy does, ends the loop after the current sleep.
			while (countdown > 0) {
				countdown--;
				mHandler.post(new Runnable() {
			    	public void run() {
			    		// The posted runnable reads countdown when it runs, not when it was
			    		// posted, so the text shows the value at that moment.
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
			mHandler.post(new Runnable() {
	        	public void run() {				        		
	        		button_send.setText("发送验证码");
	        		button_send.setTextColor(getResources().getColor(R.color.button_send));
	        		button_send.setClickable(true);
	        	}         	
	        });
			// Restoring 60 makes the next press count down a full minute again.
			countdown=60;
		}
	}
	
	/**
	 * Neither the reply nor a failure is inspected, so the countdown runs whether or not a code
	 * was actually sent.
	 */
	public void SendSms(String phone){
		MyplatformApi.ForgetPassWord(phone, new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onFail(int errcode) {
				
			}
		});
	}
	
	private void Reset(String phone, String pass, String code){
		MyplatformApi.ResetPass(phone, pass, code, new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					// Both branches show the server's message mapped through
					// ChangeCodeUtils.changeCode; only state "1" also closes the screen.
					if("1".equals(jsonObject.getString("state"))){
						ToastUtils.showToast(ForgetPassActivity.this, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
						finish();
					}else{
						ToastUtils.showToast(ForgetPassActivity.this, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
					}
					
					// The popup, the window dimming and the reset button are restored on every
					// outcome, including parse errors and failed requests.
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(ForgetPassActivity.this, 1f);
					button_reset.setClickable(true);
					
				} catch (JSONException e) {
					e.printStackTrace();
					button_reset.setClickable(true);
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(ForgetPassActivity.this, 1f);
				}
			}
			
			@Override
			public void onFail(int errcode) {
				ToastUtils.showToast(ForgetPassActivity.this, "重置密码失败，请重试", Toast.LENGTH_SHORT);
				button_reset.setClickable(true);
				pop.dismiss();
				SetHeadImageUtils.backgroundAlpha(ForgetPassActivity.this, 1f);
			}
		});
	}
	
	//隐藏虚拟键盘
	public void HideSoftInput(){
		InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    	if (im.isActive()){
    		// getCurrentFocus may be null when nothing holds focus, so both it and its window
    		// token are checked first.
    		if(this.getCurrentFocus() != null&&this.getCurrentFocus().getWindowToken() != null){
    			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    	}
    }
}
