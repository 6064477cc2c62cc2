package com.bravonor.wealth.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码
 */
public class ImageCode {
	private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 200, HEIGHT = 70, LENGTH = 4, LINES = 5;
	private static ImageCode imageCode;
	private Random random = new Random();
	private String code;

	public static ImageCode getInstance() {
		if (imageCode == null) {
			imageCode = new ImageCode();
		}
		return imageCode;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(HEIGHT * 2 / 3);
		// 画字符
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 20) / LENGTH, HEIGHT * 3 / 4, paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
