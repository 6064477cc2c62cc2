/*
 * Shows and edits the user's profile (avatar, nickname, introduction and sex) and saves each
 * change to the server. onCreate builds the popups and binds views in InitEvent before InitView
 * writes the cached values from shared preferences into them. A new avatar is taken with the
 * camera or picked from the gallery, then cropped; setPicToView keeps the crop in headImage, and
 * onActivityResult uploads it. Each save sends one changed field with the others empty. On
 * success, the callback copies every displayed value, and headImage when set, back into
 * preferences.
 */
package com.bravonor.wealth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.global.GlobalConstants;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.bravonor.wealth.utils.ChangeColor;
import com.bravonor.wealth.utils.ChangePicture;
import com.bravonor.wealth.utils.MD5;
import com.bravonor.wealth.utils.PhotoRound;
import com.bravonor.wealth.utils.SetHeadImageUtils;
import com.bravonor.wealth.utils.ToastUtils;
import com.bravonor.wealth.utils.sharePreference;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 * 
 */
public class UserInformationaActivity extends BaseActivity {
	/**
	 * Request codes 1 to 3 drive the photo flow. onClick and onActivityResult use the literals 4,
	 * 5 and 6 for the nickname, introduction and password screens, so new codes must not reuse any
	 * of these six values.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private TextView select_pic, take_pic, tv_cancel;
	private TextView sex_man, sex_woman, sex_cancel,tv_name,tv_content,tv_sex;
	private ImageView iv_head;
	private PopupWindow popupWindow;
	private PopupWindow sexWindow;
	private Intent intent;
	private PopupWindow pop;
	/**
	 * The camera writes its full picture to this file. Its path is fixed when the activity is
	 * built, so onActivityResult reads back the same file the capture intent was given.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			SetHeadImageUtils.getPhotoFileName());
	/**
	 * Holds the cropped avatar from the crop result. It is null until a crop returns extras, and
	 * the save callback persists it only when it is non-null.
	 */
	private Bitmap headImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinformation);
		ChangeColor.setActionBar(this);
		InitEvent();
		InitHeadEvent();
		InitSexEvent();
		InitView();
	}

	/**
	 * An empty stored avatar string skips decoding and leaves the layout's default image.
	 * Otherwise the stored string is turned back into a bitmap and cropped round at an eighth of
	 * the screen width.
	 */
	private void InitView() {
		String str=sharePreference.getStringSharePreferences(this, "headimage");
		
		if(!"".equals(str)){
			iv_head.setImageBitmap(PhotoRound.getCroppedRoundBitmap(ChangePicture.getBitmap(str), GlobalConstants.width/8));
		}
		tv_name.setText(sharePreference.getStringSharePreferences(this, "realname"));
		tv_content.setText(sharePreference.getStringSharePreferences(this, "introduction"));
		tv_sex.setText(sharePreference.getStringSharePreferences(this, "sex"));
	}

	/**
	 * Builds the sex picker once. Its three labels report to this activity's onClick, and a
	 * background drawable is set so that touches outside the window can dismiss it.
	 */
	public void InitSexEvent() {
		View sexView = View.inflate(this, R.layout.user_sex, null);
		sex_man = (TextView) sexView.findViewById(R.id.sex_man);
		sex_woman = (TextView) sexView.findViewById(R.id.sex_woman);
		sex_cancel = (TextView) sexView.findViewById(R.id.sex_cancel);
		sex_man.setOnClickListener(this);
		sex_woman.setOnClickListener(this);
		sex_cancel.setOnClickListener(this);

		sexWindow = new PopupWindow(sexView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sexWindow.setFocusable(true);

		sexWindow.setOutsideTouchable(true);
		sexWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		sexWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full opacity, undoing the 0.7 dimming applied when the picker was
				// shown.
				SetHeadImageUtils.backgroundAlpha(UserInformationaActivity.this, 1f);
			}
		});
	}

	/**
	 * Builds the avatar-source popup only. Its click listeners are attached later, each time
	 * showDialog runs.
	 */
	public void InitHeadEvent() {
		View popupView = View.inflate(this, R.layout.setimage_head, null);
		take_pic = (TextView) popupView.findViewById(R.id.take_pic);
		select_pic = (TextView) popupView.findViewById(R.id.select_pic);
		tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				SetHeadImageUtils.backgroundAlpha(UserInformationaActivity.this, 1f);
			}
		});

	}
	/**
	 * Must run before InitView, because it binds the text and image views that InitView fills.
	 */
	public void InitEvent() {
		// 内容布局作为PopupWindow视图
		View popView = View.inflate(this, R.layout.progressbar_popxml, null);
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		findViewById(R.id.rl_name).setOnClickListener(this);
		findViewById(R.id.rl_content).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_changepass).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);

	}

	/**
	 * The nickname and introduction rows open the same editor screen with different titles and
	 * request codes. Their results come back through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head:
			showDialog();
			break;
		case R.id.rl_name:
			intent=new Intent(UserInformationaActivity.this,AddUserInformation.class);
			intent.putExtra("title", "修改昵称");
			startActivityForResult(intent, 4);
			break;
		case R.id.rl_content:
			intent=new Intent(UserInformationaActivity.this,AddUserInformation.class);
			intent.putExtra("title", "简介");
			startActivityForResult(intent, 5);
			break;
		case R.id.rl_sex:
			showSexDialog();
			break;
		case R.id.rl_changepass:
			intent=new Intent(this,ChangePassActivity.class);
			startActivityForResult(intent, 6);
			break;
		// The label is set before saving because the success callback persists tv_sex's text, not
		// the value passed in.
		case R.id.sex_man:
				tv_sex.setText("男");
				sexWindow.dismiss();
				SaveUserInformation("", "", "男", "");
			break;
		case R.id.sex_woman:
				tv_sex.setText("女");
				sexWindow.dismiss();
				SaveUserInformation("", "", "女", "");
			break;
		case R.id.sex_cancel:
			sexWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the stored user id, the MD5 of the stored password and the four fields, in the order
	 * headimage, content, sex, name. A JSON reply with state "1" writes the on-screen values to
	 * preferences. The server message is shown whenever the reply parses. A parse error or onFail
	 * shows the retry toast.
	 */
	public void SaveUserInformation(String headimage,String content,String sex,String name) {

		MyplatformApi.SaveUserInformation(sharePreference.getStringSharePreferences(this, "userid"),
				MD5.encryption(sharePreference.getStringSharePreferences(this, "password")), headimage, content, sex,
				name, new Callback<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject = new JSONObject(t);
							if ("1".equals(jsonObject.getString("state"))) {
								// The avatar is stored only when a crop produced a bitmap in this
								// session. Otherwise the cached avatar is kept.
								if(headImage!=null)
								sharePreference.putStringSharePreferences(UserInformationaActivity.this, "headimage", ChangePicture.getBitmapString(headImage));
								sharePreference.putStringSharePreferences(UserInformationaActivity.this, "realname", tv_name.getText().toString());
								sharePreference.putStringSharePreferences(UserInformationaActivity.this, "introduction", tv_content.getText().toString());
								sharePreference.putStringSharePreferences(UserInformationaActivity.this, "sex", tv_sex.getText().toString());
							}
							// Shown for any parsed reply, including those whose state is not "1".
							ToastUtils.showToast(UserInformationaActivity.this, ChangeCodeUtils.changeCode(jsonObject.getString("message")), Toast.LENGTH_SHORT);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(UserInformationaActivity.this, "保存失败，请重新保存", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFail(int errorCode) {
						ToastUtils.showToast(UserInformationaActivity.this, "保存失败，请重新保存", Toast.LENGTH_SHORT);
					}
				});
	}
	
	/**
	 * Anchors the picker to the bottom of the page root and dims the activity to 0.7. The dismiss
	 * listener later undoes the dimming.
	 */
	public void showSexDialog() {
		sexWindow.setAnimationStyle(R.style.popWindow_animation);
		sexWindow.showAtLocation((View) findViewById(R.id.ll_information), Gravity.BOTTOM, 0, 0);
		SetHeadImageUtils.backgroundAlpha(UserInformationaActivity.this, 0.7f);

	}
	/**
	 * The listeners are replaced on every call, so each open of the popup holds a single set of
	 * handlers.
	 */
	private void showDialog() {
		popupWindow.setAnimationStyle(R.style.popWindow_animation);
		popupWindow.showAtLocation((View) findViewById(R.id.ll_information), Gravity.BOTTOM, 0, 0);
		SetHeadImageUtils.backgroundAlpha(UserInformationaActivity.this, 0.7f);
		take_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves into tempFile rather than returning the image in the result, so
				// the capture branch checks resultCode instead of data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
		});
		select_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				SetHeadImageUtils.backgroundAlpha(UserInformationaActivity.this, 1f);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For example, a camera result other than cancelled crops tempFile to 150 by 150. The crop
		// result then sets the avatar and uploads it.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			System.out.println("拍照回调");
			if (resultCode != RESULT_CANCELED) {
				if (tempFile != null)
					startPhotoZoom(Uri.fromFile(tempFile), 150);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				setPicToView(data);
				// Sends only the encoded avatar. The other three fields go out empty.
				SaveUserInformation(ChangePicture.getBitmapString(headImage), "", "", "");
			}
			break;
		case 4:
			if (data != null) {
				// An empty returned string means nothing was entered, so both the label update and
				// the save are skipped.
				if(!"".equals(data.getStringExtra("name")))
				{
					tv_name.setText(data.getStringExtra("name"));
					SaveUserInformation("", "", "", tv_name.getText().toString());
				}
			}
			
			break;
		case 5:
			if (data != null) {
				if(!"".equals(data.getStringExtra("content")))
				{
					tv_content.setText(data.getStringExtra("content"));
					SaveUserInformation("", tv_content.getText().toString(), "", "");
				}
			}
			break;
		case 6:
			// Any data returned by the password screen closes this screen as well.
			if(data!=null){
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a square crop with a 1:1 aspect ratio and an output of size by size pixels. Because
	 * return-data is true, the bitmap comes back in the "data" extra that setPicToView reads. With
	 * size 150, the result is a 150×150 bitmap.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Cleared first so that a result without extras leaves no earlier crop for the save
		// callback to store.
		headImage=null;
		if (extras != null) {
			headImage = extras.getParcelable("data");
			iv_head.setImageBitmap(PhotoRound.getCroppedRoundBitmap(headImage, GlobalConstants.width/8));
		}
	}
}
