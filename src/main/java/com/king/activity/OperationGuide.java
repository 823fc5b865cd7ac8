/*
 * A menu screen whose three rows each open another activity, while the back area finishes this
 * one. onCreate calls initView, which does all the wiring. It then calls initData, which has no
 * body, so nothing is loaded here.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.helper.ActionBarUtil;
import com.king.heyehomework.R;

public class OperationGuide extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private RelativeLayout rl_operationguide_instructions;
	private RelativeLayout rl_operationguide_norm;
	private RelativeLayout rl_operationguide_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_guide);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		initView();
		initData();
	}

	/**
	 * Sets the fixed title 操作指南 and wires the back area plus three rows. Each row starts a
	 * different screen: OperationguideDetail, OperationGuidestandard or OperationGuidestandard1.
	 */
	protected void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("操作指南");

		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_operationguide_instructions = (RelativeLayout) findViewById(R.id.rl_operationguide_instructions);

		rl_operationguide_instructions
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Started with the application context and without a request code, so no
						// result comes back to this screen.
						Intent intent = new Intent(getApplication(),
								OperationguideDetail.class);
						startActivity(intent);
					};
				});

		rl_operationguide_norm = (RelativeLayout) findViewById(R.id.rl_operationguide_norm);

		rl_operationguide_norm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						OperationGuidestandard.class);
				startActivity(intent);
			};
		});

		rl_operationguide_rule = (RelativeLayout) findViewById(R.id.rl_operationguide_rule);

		rl_operationguide_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						OperationGuidestandard1.class);
				startActivity(intent);
			};
		});

	}

	/**
	 * Called from onCreate after initView.
	 */
	protected void initData() {

	}
}
