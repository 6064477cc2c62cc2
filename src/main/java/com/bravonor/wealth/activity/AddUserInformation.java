/*
 * Lets the user type one piece of text and returns it to the caller, with the title extra both
 * labelling the screen and deciding what is returned. On confirm, a title of 修改昵称 returns the
 * trimmed text under "name" with result code 4, and 简介 returns it under "content" with result code
 * 5; any other title makes confirm do nothing. A TextWatcher shows the clear button only while the
 * field has text, and the clear button empties it.
 */
package com.bravonor.wealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.utils.ChangeColor;

/**
 * 添加关于用户的详细信息
 */
public class AddUserInformation extends BaseActivity {

	private TextView tv_title;

	private TextView tv_sure;

	private ImageView iv_cancle, iv_back;

	private EditText et_content;

	/**
	 * Result intent filled on confirm and handed to setResult.
	 */
	private Intent et_intent;

	/**
	 * Launching intent, kept so onClick can read the title extra again.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduserinformation);
		ChangeColor.setActionBar(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		iv_cancle.setOnClickListener(this);

		initView();
	}

	public void initView() {
		et_intent = new Intent();
		intent = getIntent();
		tv_title.setText(intent.getStringExtra("title"));

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks the untrimmed text, so a field holding only spaces still shows the clear
				// button.
				if (!"".equals(et_content.getText().toString())) {
					iv_cancle.setVisibility(View.VISIBLE);
				} else {
					iv_cancle.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_sure:

			// Text is trimmed before returning, so " Bob " comes back as "Bob" and an all-space
			// entry comes back as an empty string.
			if ("修改昵称".equals(intent.getStringExtra("title"))) {
				et_intent.putExtra("name", et_content.getText().toString()
						.trim());
				setResult(4, et_intent);
				finish();
			} else if ("简介".equals(intent.getStringExtra("title"))) {
				et_intent.putExtra("content", et_content.getText().toString()
						.trim());
				setResult(5, et_intent);
				finish();
			}

			break;

		case R.id.iv_cancle:
			// Clearing the text fires afterTextChanged, which hides the clear button again.
			et_content.setText("");
			break;

		}
	}

}
