/*
 * Wraps one directory, created with its parents on construction, and writes bitmaps into it by
 * file name as lossless PNG, replacing any file of the same name.
 */
package com.king.photo;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存文件夹
 */
public class FileUtil {
	private File dir;

	public FileUtil(Context context, String dirPath) {
		dir = new File(dirPath);
		dir.mkdirs();
	}

	/** 把图片以png保存到文件夹中 */
	public void saveBitmap(String name, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
