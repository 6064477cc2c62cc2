package com.bravonor.wealth;

import android.graphics.Bitmap;

import com.bravonor.wealth.utils.ChangeCodeUtils;
import com.bravonor.wealth.utils.ImageCode;
import com.bravonor.wealth.utils.MD5;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends WealthTestBase {

	@Test
	public void changeCodeDecodesEscapesOnly() {
		assertEquals("验证码已发送", ChangeCodeUtils.changeCode("\\u9a8c\\u8bc1\\u7801\\u5df2\\u53d1\\u9001"));
		assertEquals("a\\u12 b 小明", ChangeCodeUtils.changeCode("a\\u12 b \\u5c0f明"));
	}

	@Test
	public void md5IsLowerHex() {
		// A 32-character lowercase hex digest.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.encryption("123456"));
	}

	@Test
	public void imageCodeIsFourLettersAndChangesWithEachPicture() {
		ImageCode imageCode = ImageCode.getInstance();
		Bitmap bitmap = imageCode.createBitmap();
		// getCode returns the code of the latest createBitmap, so a second picture must give a
		// different code.
		String code = imageCode.getCode();
		assertTrue(code, code.matches("[0-9a-zA-Z]{4}"));
		assertEquals(200, bitmap.getWidth());
		imageCode.createBitmap();
		assertNotEquals(code, imageCode.getCode());
	}
}
