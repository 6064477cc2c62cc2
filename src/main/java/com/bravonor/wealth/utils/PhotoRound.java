package com.bravonor.wealth.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class PhotoRound {

	/**
	 * 取图片中间的正方形，裁成直径为2*radius的圆形
	 */
	public static Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
		int diameter = radius * 2;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int side = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(bmp, (w - side) / 2, (h - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		Rect rect = new Rect(0, 0, diameter, diameter);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, rect, rect, paint);
		return output;
	}
}
