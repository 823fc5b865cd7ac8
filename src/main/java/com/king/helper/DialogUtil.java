package com.king.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.king.heyehomework.R;

/**
 * dialog 弹框工具类
 */
public class DialogUtil {
	private static Dialog dialog = null;

	public static void showDialog(Context context) {
		dialog = null;
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
		}
		dialog.setContentView(R.layout.dialog_util);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0f;
		lp.alpha = 0.5f;
		dialog.show();
	}

	public static void cancelDialog(Context context) {
		dialog.cancel();
	}

}
