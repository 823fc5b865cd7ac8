package com.king.heyehomework;

import android.app.Application;

import java.io.File;

public class BaseApplication extends Application {
	
	private WriteDbIntoData dbHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		new WriteDbIntoData(getApplicationContext());
		dbHelper = new WriteDbIntoData(this);
		// 创建数据库并复制至目录
		dbHelper.openDatabase();
		dbHelper.closeDatabase();

	}

	private void createDir() {
		// 第一级文件夹
		File fileApplication = new File(Constants.BASE_PATH);
		// cache/images文件夹
		File fileCacheImg = new File(Constants.BASE_IMAGE_CACHE);

		// 创建目录
		if (!fileApplication.exists()) {
			fileApplication.mkdir();
		}
		if (!fileCacheImg.exists()) {
			fileCacheImg.mkdirs();
		}
	}
	
	

}
