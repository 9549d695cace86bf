/*
 * Makes square thumbnails: getBitmap decodes a file downsampled to fit the screen, and the
 * overloads crop the centred square and scale it, limited to the screen's shorter side.
 */
package com.cydetia.customer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理工具类：居中裁剪正方形缩略图，按屏幕尺寸解码图片
 */
public class ImageCacheUtil {

	/**
	 * 居中裁剪出正方形并缩放到指定边长，原图不回收
	 * 
	 * @param bitmap
	 *            原图，为null时返回null
	 * @param edgeLength
	 *            目标边长（像素）
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// A non-positive edge returns null instead of failing in createScaledBitmap.
		if (bitmap == null || edgeLength <= 0) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// The crop offsets centre the square: 400x300 gives side 300, x offset 50 and y offset 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (width - side) / 2,
				(height - side) / 2, side, side);
		// Filtering smooths the result when scaling.
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	/**
	 * 居中裁剪正方形，边长不超过屏幕较短的一边
	 * 
	 * @param bitmap
	 * @param screenWidth
	 * @param screenHeight
	 * @param edgeLength
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int screenWidth,
			int screenHeight, int edgeLength) {
		// Limits the edge to the shorter screen side: edge 500 on a 320x480 screen gives 320.
		return centerSquareScaleBitmap(bitmap,
				Math.min(edgeLength, Math.min(screenWidth, screenHeight)));
	}

	/**
	 * 按屏幕尺寸解码图片文件后居中裁剪正方形
	 * 
	 * @param path
	 * @param screenWidth
	 * @param screenHeight
	 * @param edgeLength
	 */
	public static Bitmap centerSquareScaleBitmap(String path, int screenWidth,
			int screenHeight, int edgeLength) {
		// A null from getBitmap passes through and comes back as null.
		return centerSquareScaleBitmap(getBitmap(path, screenWidth, screenHeight),
				screenWidth, screenHeight, edgeLength);
	}

	/**
	 * 解码图片文件，采样率取2的幂，使结果不大于屏幕尺寸；失败返回null
	 * 
	 * @param path
	 * @param screenWidth
	 * @param screenHeight
	 */
	public static Bitmap getBitmap(String path, int screenWidth, int screenHeight) {
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; an
		// unreadable file leaves them non-positive, which the next check turns into null.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles until both sides fit, using integer division: 3000x2000 on a 720x1280 screen
		// tries 1, 2 and 4 (750 > 720), then stops at 8 (375x250).
		while (options.outWidth / sampleSize > screenWidth
				|| options.outHeight / sampleSize > screenHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
