package com.king.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.heyehomework.WriteDbIntoData;

public class DbCityManager {
	private SQLiteDatabase db;

	@SuppressLint("SdCardPath")
	public DbCityManager(Context context) {
		this.db = SQLiteDatabase.openOrCreateDatabase(WriteDbIntoData.DB_PATH + "/"
				+ "citylist.db", null);
	}

	public Cursor queryCursor(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		if (db != null) {
			try {
				cursor = db.rawQuery(sql, selectionArgs);
				Log.i("cursor", cursor + " ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	public void closeDb() {
		if (db != null) {
			db.close();
		}
	}

}
