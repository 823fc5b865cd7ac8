/*
 * Menu screen for two password types. Tapping the login or wallet row opens ResetPasswordActivity
 * with the extra password_type set to login or wallet, and the back area finishes the screen.
 * initView must run before initData, because initData attaches listeners to the rows that initView
 * looks up.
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

public class PasswordManage extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private RelativeLayout rl_passwordmanage_login,
			rl_passwordmanage_wallet;
	private TextView tv_main_actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_manage);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		initView();
		initData();
	}

	protected void initView() {
		rl_passwordmanage_login = (RelativeLayout) findViewById(R.id.rl_passwordmanage_login);
		rl_passwordmanage_wallet = (RelativeLayout) findViewById(R.id.rl_passwordmanage_wallet);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("密码管理");
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initData() {
		// Both rows share one Intent. Each click overwrites password_type before starting the
		// activity, so the extra always matches the row tapped last.
		final Intent intent = new Intent(getApplication(),
				ResetPasswordActivity.class);
		rl_passwordmanage_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("password_type", "login");
				startActivity(intent);
			}
		});
		rl_passwordmanage_wallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("password_type", "wallet");
				startActivity(intent);
			}
		});
	}
}
