package com.king.heyehomework;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.fragment.Hall;
import com.king.fragment.Homepage;
import com.king.helper.ActionBarUtil;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	private TextView tv_main_actionbar;
	private RelativeLayout RelativeLayout_my_back;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		intent=getIntent();
		initView();
		initData();

	}

	protected void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText(intent.getStringExtra("frag"));
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (intent.getStringExtra("frag").equals("抢单")||
						intent.getStringExtra("frag").equals("派发单")) {
					Intent intent = new Intent();
					setResult(1003, intent);
				}
				finish();
			}
		});
	}

	protected void initData() {
		// 根据传入的frag判断跳转到哪个fragment页面去
		if (intent.getStringExtra("frag").equals("抢单")) {
			manager = getFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frament, new Hall());
			transaction.commit();
			tv_main_actionbar.setText("抢单");
			Constants.TASK_INDENT="抢单";
		}
		if (intent.getStringExtra("frag").equals("派发单")) {
			manager = getFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frament, new Hall());
			transaction.commit();
			tv_main_actionbar.setText("派发单");
			Constants.TASK_INDENT="派发单";
		}
		if (intent.getStringExtra("frag").equals("我的任务")) {
			manager = getFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.frament, new Homepage());
			transaction.commit();
			tv_main_actionbar.setText("我的任务");
		}	

	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (intent.getStringExtra("frag").equals("抢单")||
					intent.getStringExtra("frag").equals("派发单")) {
				Intent intent = new Intent();
				setResult(1003, intent);
			}
			finish();
			return true;
		}
        return false;  
    }  

}
