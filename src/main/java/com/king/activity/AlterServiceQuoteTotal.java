/*
 * Shows a menu of seven quote categories. Tapping a row opens the matching editing screen, and the
 * back area closes this one. All eight clickable views share one listener that branches on the
 * view id, so adding a row means binding it in initView, registering it in initData and adding a
 * case here.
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

public class AlterServiceQuoteTotal extends Activity{


	private TextView tv_main_actionbar;
	private RelativeLayout RelativeLayout_my_back;
	private RelativeLayout rl_quote_1;
	private RelativeLayout rl_quote_2;
	private RelativeLayout rl_quote_3;
	private RelativeLayout rl_quote_4;
	private RelativeLayout rl_quote_5;
	private RelativeLayout rl_quote_6;
	private RelativeLayout rl_quote_7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote_total);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_myset);
		initView();
		initData();
	}



	private void initView() {
		rl_quote_1 = (RelativeLayout) findViewById(R.id.rl_quote_1);
		rl_quote_2 = (RelativeLayout) findViewById(R.id.rl_quote_2);
		rl_quote_3 = (RelativeLayout) findViewById(R.id.rl_quote_3);
		rl_quote_4 = (RelativeLayout) findViewById(R.id.rl_quote_4);
		rl_quote_5 = (RelativeLayout) findViewById(R.id.rl_quote_5);
		rl_quote_6 = (RelativeLayout) findViewById(R.id.rl_quote_6);
		rl_quote_7 = (RelativeLayout) findViewById(R.id.rl_quote_7);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("服务报价");
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
	}

	private void initData() {
		rl_quote_1.setOnClickListener(clickListener);
		rl_quote_2.setOnClickListener(clickListener);
		rl_quote_3.setOnClickListener(clickListener);
		rl_quote_4.setOnClickListener(clickListener);
		rl_quote_5.setOnClickListener(clickListener);
		rl_quote_6.setOnClickListener(clickListener);
		rl_quote_7.setOnClickListener(clickListener);
		// The back area uses the same listener as the rows; its case finishes the activity.
		RelativeLayout_my_back.setOnClickListener(clickListener);
	}
	
	/**
	 * The field initializer runs at construction, before onCreate, so the listener already exists
	 * when initData attaches it. Ids without a case reach default and do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.RelativeLayout_my_back:
				finish();
				break;
			case R.id.rl_quote_1:
				// No extras are passed. The editors shown for rows 5 and 7 read the user from
				// Constants.USE_ID and pick their quote type themselves.
				Intent intent1 = new Intent(getApplication(),AlterServiceQuoteFloor1.class);
				startActivity(intent1);
				break;
			case R.id.rl_quote_2:
				Intent intent2 = new Intent(getApplication(),AlterServiceQuoteBathroom2.class);
				startActivity(intent2);
				break;
			case R.id.rl_quote_3:
				Intent intent3 = new Intent(getApplication(),AlterServiceQuoteCurtain3.class);
				startActivity(intent3);
				break;
			case R.id.rl_quote_4:
				Intent intent4 = new Intent(getApplication(),AlterServiceQuoteFurred4.class);
				startActivity(intent4);
				break;
			case R.id.rl_quote_5:
				// Row 5 opens the editor that posts quote type "5".
				Intent intent5 = new Intent(getApplication(),AlterServiceQuoteLaundry5.class);
				startActivity(intent5);
				break;
			case R.id.rl_quote_6:
				Intent intent6 = new Intent(getApplication(),AlterServiceQuoteWallpaper6.class);
				startActivity(intent6);
				break;
			case R.id.rl_quote_7:
				// Row 7 opens the editor that posts quote type "7".
				Intent intent7 = new Intent(getApplication(),AlterServiceQuoteLamps7.class);
				startActivity(intent7);
				break;
			default:
				break;
			}
		}
	};
}
