/*
 * Static helpers shared across screens: toasts and logs, request parameter lists, cursor-to-map
 * conversion, screen size and dp conversion, and a check and call for hiding the soft keyboard.
 */
package com.king.helper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用工具类
 */
public class CommonTools {

	public static void makeToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void makeLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** 把键值数组组装成提交参数 */
	public static List<NameValuePair> subinfo(String[] keys, String[] values) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs keys[i] with values[i] in order. values must be at least as long as keys, and any
		// extra values are ignored.
		for (int i = 0; i < keys.length; i++) {
			params.add(new BasicNameValuePair(keys[i], values[i]));
		}
		return params;
	}

	/** 把查询结果转成以列名为键的列表，并关闭游标 */
	public static List<Map<String, Object>> cursorToList(Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null cursor yields an empty list instead of an exception.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column is read as a string whatever its stored type, keyed by column name.
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
		return list;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreentHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 点击位置不在当前输入框内时返回true */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = new int[2];
			// The view's top-left corner in window coordinates. The touch is tested against that
			// box widened by the view's width and height. Any other view type returns false.
			v.getLocationInWindow(location);
			return event.getX() < location[0] || event.getX() > location[0] + v.getWidth()
					|| event.getY() < location[1] || event.getY() > location[1] + v.getHeight();
		}
		return false;
	}

	public static void hideKeyBoard(View v, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
