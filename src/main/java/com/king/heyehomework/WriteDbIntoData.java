/*
 * Copies citylist.db from assets into the app's data directory when needed, then opens it. The
 * constructor sets the static DB_PATH, so an instance must exist before DB_PATH is read.
 */
package com.king.heyehomework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 把assets中的城市数据库复制到应用目录
 */
public class WriteDbIntoData {
	public static String DB_PATH;
	private static final String DB_NAME = "citylist.db";
	private Context context;
	private SQLiteDatabase database;

	public WriteDbIntoData(Context context) {
		this.context = context;
		DB_PATH = context.getApplicationInfo().dataDir;
	}

	/** 数据库不存在或为空时先复制，再打开 */
	public SQLiteDatabase openDatabase() {
		File file = new File(DB_PATH, DB_NAME);
		try {
			// A missing file also reports length 0, so both a first run and an empty file trigger
			// the copy.
			if (file.length() == 0) {
				InputStream in = context.getAssets().open(DB_NAME);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			// A failed copy is only printed; openOrCreateDatabase then opens or creates whatever
			// file is there.
			e.printStackTrace();
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
