/*
 * Routes on the "info" extra. The feedback or about label opens that screen and closes this one.
 * Any other value, including none, shows the settings title bar with a back button that finishes,
 * and puts the My fragment into the R.id.frament container.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.fragment.My;
import com.king.fragment.MySetAbout;
import com.king.helper.ActionBarUtil;
import com.king.heyehomework.R;

/**
 * 设置：没有info时显示设置列表，否则进入意见反馈或关于我们
 */
@SuppressLint("NewApi")
public class MySetDetialActivity extends Activity {
	private TextView tv_main_actionbar;
	private RelativeLayout RelativeLayout_my_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which matches neither label, so it falls through to the
		// settings list.
		String info = getIntent().getStringExtra("info");
		if ("意见反馈".equals(info)) {
			startActivity(new Intent(getApplication(), MySetFeedback.class));
			finish();
			// Returning here skips setContentView, so a forwarding launch never draws its own
			// layout.
			return;
		}
		if ("关于我们".equals(info)) {
			startActivity(new Intent(getApplication(), MySetAbout.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("设置");
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Replace rather than add, so any fragment already held in the container is swapped out
		// instead of stacked.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.frament, new My());
		transaction.commit();
	}
}
