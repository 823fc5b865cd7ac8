/*
 * Reads a photo at reduced size and turns it into Base64 JPEG text. bitmapToString compresses
 * whatever getSmallBitmap decodes.
 */
package com.king.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩工具类
 */
public class BitmapUtils {

	/** 按480*800缩小读取图片 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles while one more halving still leaves at least 480 by 800. A 2000 by 3000 photo
		// stops at 2, because 500 by 750 fails, and decodes at 1000 by 1500.
		while (options.outWidth / (inSampleSize * 2) >= 480
				&& options.outHeight / (inSampleSize * 2) >= 800) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 压缩后的图片转成Base64字符串 */
	public static String bitmapToString(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		getSmallBitmap(path).compress(Bitmap.CompressFormat.JPEG, 60, out);
		// Quality 60 JPEG; NO_WRAP keeps the Base64 text on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
