/*
 * Static helpers for bitmaps: capture a WebView's full page, write a bitmap to a PNG file, and
 * decode an image file within a width limit. Decoding is done in two passes so that a large file
 * is never fully loaded at full size.
 */
package com.melrerex.xiaoshengchu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Draws the web page, its whole content height, into a bitmap.
	 */
	public static Bitmap shotScreen(WebView webView) {
		// createBitmap fails on a zero size, and a view that is not laid out yet reports 0. Both
		// sizes are kept at least 1.
		int width = Math.max(1, webView.getWidth());
		// Content height is in page units and is multiplied by the zoom. The visible height is
		// used when the page is shorter than the view.
		int height = Math.max(1, Math.max(webView.getHeight(),
				(int) (webView.getContentHeight() * webView.getScale())));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		webView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG; a null bitmap writes nothing.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the image file scaled down to at most maxWidth pixels wide, keeping its proportions;
	 * null when the file can't be read.
	 */
	public static Bitmap loadBitmap(Context context, String path, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and returns no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Picks the largest power-of-two reduction that is still at least maxWidth wide. For
		// outWidth 3000 and maxWidth 800, 1500 ≥ 800 gives 2, then 750 < 800 stops, so the decode
		// is 1500 wide.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= maxWidth) {
			return bitmap;
		}
		// Keeps the proportions with integer division. A 1500×1000 decode at maxWidth 800 becomes
		// 800×533, and the height never drops below 1.
		int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
	}
}
