/*
 * Streams a URL into update.apk inside an app folder on external storage, advancing the dialog as
 * bytes arrive. It returns the file, or null when storage is not mounted.
 */
package com.king.helper;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk
 */
public class DownLoadManager {

	/** 下载apk到sd卡并显示进度，没有sd卡返回null */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		// The maximum is the server-reported length and progress counts bytes written, so the bar
		// fills as the download completes.
		pd.setMax(conn.getContentLength());
		File dir = new File(Environment.getExternalStorageDirectory(), "heyehomework");
		dir.mkdirs();
		File file = new File(dir, "update.apk");
		InputStream in = conn.getInputStream();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		return file;
	}
}
