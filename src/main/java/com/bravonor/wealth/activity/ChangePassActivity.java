/*
 * Lets the signed-in user change their password. onClick checks that all three fields are filled
 * and that both new entries match, then shows a progress popup, dims the window and calls
 * ChangePass. ChangePass sends the request with the stored user id and handles the reply. On
 * success it clears the stored credentials, announces the logout by broadcast and opens the login
 * screen. The popup built in InitView during onCreate is what onClick shows and the callbacks
 * dismiss.
 */
package com.bravonor.wealth.activity;

import android.content.Intent;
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
import com.bravonor.wealth.utils.MD5;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends BaseActivity{
	private EditText et_pass_old, et_pass_new, et_pass_new_again;
	private Button button_change;
	private String uid;
	private PopupWindow pop;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepass);
		
		ChangeColor.setActionBar(this);
		
		uid = sharePreference.getStringSharePreferences(this, "userid");
		
		InitEvent();
		InitView();
	}
	
	public void InitView(){
		View view = View.inflate(this, R.layout.progressbar_popxml, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup takes key focus while shown and is not set to react to touches outside it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
	}
	
	public void InitEvent(){
		findViewById(R.id.iv_back).setOnClickListener(this);
		button_change = (Button) findViewById(R.id.button_change);
		button_change.setOnClickListener(this);
		
		et_pass_old = (EditText) findViewById(R.id.et_pass_old);
		et_pass_new = (EditText) findViewById(R.id.et_pass_new);
		et_pass_new_again = (EditText) findViewById(R.id.et_pass_new_again);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.button_change:
			if("".equals(et_pass_old.getText().toString()) || "".equals(et_pass_new.getText().toString())
					|| "".equals(et_pass_new_again.getText().toString())){
				ToastUtils.showToast(ChangePassActivity.this, "请补全信息", Toast.LENGTH_SHORT);
				return;
			}
			
			// The old password goes through MD5.encryption before sending, while the new one is
			// sent as typed. The button stays unclickable until a callback re-enables it, so a
			// second tap cannot start another request.
			if(et_pass_new.getText().toString().equals(et_pass_new_again.getText().toString())){
				pop.showAtLocation((View) findViewById(R.id.ll_change), Gravity.CENTER, 0, 0);
				SetHeadImageUtils.backgroundAlpha(this, 0.7f);
				ChangePass(uid, MD5.encryption(et_pass_old.getText().toString()), et_pass_new.getText().toString());
				button_change.setClickable(false);
				
				HideSoftInput();
				
			}else{
				ToastUtils.showToast(ChangePassActivity.this, "新密码不一致", Toast.LENGTH_SHORT);
				return;
			}
			break;
		}
	}
	
	public void ChangePass(String uid, String pass_old, String pass_new){
		MyplatformApi.ChangePass(uid, pass_old, pass_new, new Callback<String>() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					if("1".equals(jsonObject.getString("state"))){
						ToastUtils.showToast(ChangePassActivity.this, "修改成功，请重新登录", Toast.LENGTH_SHORT);
						Intent changefinish = new Intent();
						changefinish.putExtra("changefinish", "finish");
						// Result code 6 with extra "changefinish" set to "finish" tells the
						// calling screen that the change went through.
						setResult(6, changefinish);
						// Blanking the stored id and password leaves the app signed out. The
						// "com.wealth.unlogin" broadcast lets any registered receiver react to the
						// same logout.
						sharePreference.putStringSharePreferences(ChangePassActivity.this, "userid", "");
						sharePreference.putStringSharePreferences(ChangePassActivity.this, "password", "");
						intent = new Intent("com.wealth.unlogin");
						sendBroadcast(intent);
						Intent login = new Intent(ChangePassActivity.this, LoginActivity.class);
						startActivity(login);
						finish();
					}else{
						// Any state other than "1" shows the server's message after mapping it
						// through ChangeCodeUtils.changeCode.
						ToastUtils.showToast(ChangePassActivity.this, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
					}
					
					// Every outcome dismisses the popup, restores full window opacity and
					// re-enables the button, whether the change succeeds, the server refuses it,
					// the reply cannot be parsed or the request fails.
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(ChangePassActivity.this, 1f);
					button_change.setClickable(true);
				} catch (JSONException e) {
					e.printStackTrace();
					button_change.setClickable(true);
					pop.dismiss();
					SetHeadImageUtils.backgroundAlpha(ChangePassActivity.this, 1f);
				}
			}
			
			@Override
			public void onFail(int errcode) {
				ToastUtils.showToast(ChangePassActivity.this, "修改密码失败，请重试", Toast.LENGTH_SHORT);
				button_change.setClickable(true);
				pop.dismiss();
				SetHeadImageUtils.backgroundAlpha(ChangePassActivity.this, 1f);
			}
		});
	}
	
	//隐藏虚拟键盘
	public void HideSoftInput(){
		InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    	if (im.isActive()){
    		// getCurrentFocus can return null when no view holds focus, so it and its window token
    		// are checked before the keyboard is hidden.
    		if(this.getCurrentFocus() != null&&this.getCurrentFocus().getWindowToken() != null){
    			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    	}
    }
}
