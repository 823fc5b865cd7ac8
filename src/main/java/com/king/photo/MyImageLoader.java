/*
 * Downloads an image on an AsyncTask, optionally saves it through FileUtil, then shows it in the
 * constructor's ImageView. The three loadingImage methods differ only in sample size and cache
 * file name: avatar.png, none, or imgs plus the index.
 */
package com.king.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 网络图片加载
 */
public class MyImageLoader {
	private ImageView imageView;

	public MyImageLoader(ImageView imageView) {
		this.imageView = imageView;
	}

	/** 加载头像并保存为avatar.png */
	public void loadingImage(Context context, String url, FileUtil fileUtil) {
		new LoadTask(url, 1, fileUtil, "avatar.png").execute();
	}

	/** 按缩小倍数加载图片，不缓存 */
	public void loadingImage(Context context, String url, int inSampleSize) {
		new LoadTask(url, inSampleSize, null, null).execute();
	}

	/** 加载指南图片并保存为imgs+index.png */
	public void loadingImage1(Context context, String url, FileUtil fileUtil, String index) {
		new LoadTask(url, 1, fileUtil, "imgs" + index + ".png").execute();
	}

	/**
	 * One task per request. name is used only when fileUtil is non-null.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private int inSampleSize;
		private FileUtil fileUtil;
		private String name;

		LoadTask(String url, int inSampleSize, FileUtil fileUtil, String name) {
			this.url = url;
			this.inSampleSize = inSampleSize;
			this.fileUtil = fileUtil;
			this.name = name;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A value of 2 decodes at half width and half height; 1 keeps full size.
				options.inSampleSize = inSampleSize;
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
				// Saving happens on the background thread, before the bitmap reaches the UI.
				if (bitmap != null && fileUtil != null) {
					fileUtil.saveBitmap(name, bitmap);
				}
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed download leaves the view's current image unchanged.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
