/*
 * Hosts one measurement-form fragment, chosen by the "custom_type" extra, and sets the action bar
 * title to match. The on-screen back control and the hardware back key both ask for confirmation
 * before closing the screen. A touch outside the focused input can hide the soft keyboard.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.fragment.FillinMeasureFloor;
import com.king.fragment.FillinMeasurecurtain;
import com.king.fragment.FillinMeasurefurredceiling;
import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.heyehomework.R;

@SuppressLint("NewApi")
public class FillinMeasureActivity extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private FragmentManager manager;
	private FragmentTransaction transaction;

	private String custom_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillin_measure);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);

		initView();
		initData();
	}

	protected void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);

		// custom_type is read here, so initData must run after initView.
		custom_type = getIntent().getStringExtra("custom_type");
		Log.i("custom_type", custom_type);

	}

	protected void initData() {
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		// Only "1", "3" and "4" load a fragment into frament_fillin_measure. Any other value
		// leaves the container empty and the title unchanged. Each branch begins and commits its
		// own transaction.
		if (custom_type.equals("1")) {
			tv_main_actionbar.setText("地板测量单");
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frament_fillin_measure,
					new FillinMeasureFloor());
			transaction.commit();

		}
		if (custom_type.equals("3")) {
			tv_main_actionbar.setText("窗帘测量单");
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frament_fillin_measure,
					new FillinMeasurecurtain());
			transaction.commit();

		}
		if (custom_type.equals("4")) {
			tv_main_actionbar.setText("铝扣板测量单");
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frament_fillin_measure,
					new FillinMeasurefurredceiling());
			transaction.commit();
		}
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FillinMeasureActivity.this)
						.setTitle("提示").setMessage("正在编辑,是否退出？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();

							}
						}).setNegativeButton("否", null).show();

			}
		});

	}

	// 点击空白处收起软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the focused view is checked, and the keyboard is hidden if CommonTools
		// says so. The event is then dispatched normally, so the tap still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonTools.isShouldHideInput(v, ev)) {
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}

		// Every other action goes straight to the window's view hierarchy. If no view consumes it,
		// it falls back to onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) opens the dialog and is consumed. Repeats
		// from a held key, and all other keys, return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("正在编辑,是否退出？").setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("否", null).show();
			return true;
		}
		return false;
	}

}
