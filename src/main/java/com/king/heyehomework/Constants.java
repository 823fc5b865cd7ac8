package com.king.heyehomework;

import android.os.Build;
import android.os.Environment;

public class Constants {
	// APPName
	public static String APP_NAME = "HeYeHomeWork";
	public static String MYTYPE = Build.MODEL;
	// 缓存名
	public static final String SHARED_PREFERENCE_NAME = "";
	// sd卡路径
	public static final String SD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	// 存放 数据的总路径
	public static final String BASE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.dtsj.heyehomework";
	// 存放 缓存图片的路径
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/" + "images/";
	public static int NEWS_NUMBER;
	public static String USE_ID;// 用户ID
	public static String TASK_INDENT;// 抢单或派发单
	public static String ORDER_ID;
	public static String TEL_PHONE;// 电话
	public static String USE_SKILLS;// 用户工种

}
