/*
 * Shows three blocks of rule text read from bundled assets. onCreate sets the layout and the
 * custom action bar, then initView binds the three text views, sets the title, makes the back area
 * finish the activity, and fills each view from its asset file through readTextFromSDcard.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.helper.ActionBarUtil;
import com.king.heyehomework.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("NewApi")
public class OperationGuidestandard1 extends Activity {

	private RelativeLayout RelativeLayout_my_back;

	private TextView tv_main_actionbar;

	private TextView tv_standerd_deal, tv_standerd_deal1, tv_standerd_deal2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operationstandard1);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		initView();

	}

	private void initView() {
		tv_standerd_deal = (TextView) findViewById(R.id.tv_standerd_deal);
		tv_standerd_deal1 = (TextView)  findViewById(R.id.tv_standerd_deal1);
		tv_standerd_deal2 = (TextView) findViewById(R.id.tv_standerd_deal2);
		
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("投诉判责规定");
		
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// All three reads share one try, so an exception on any asset stops the remaining reads;
		// views already filled keep their text and the rest keep whatever the layout gives them.
		try {
			InputStream is = getAssets().open("standard1.txt");
			String text = readTextFromSDcard(is);				
			tv_standerd_deal.setText(text);
			
			
			InputStream is1 = getAssets().open("standard2.txt");
			String text1 = readTextFromSDcard(is1);				
			tv_standerd_deal1.setText(text1);
			
			InputStream is2 = getAssets().open("standard3.txt");
			String text2 = readTextFromSDcard(is2);				
			tv_standerd_deal2.setText(text2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
	}

	/**
	 * Reads the stream line by line and rejoins the lines with \n, so any non-empty stream yields
	 * text ending in a newline, e.g. "a\r\nb" gives "a\nb\n"; an empty stream gives an empty
	 * string. Bytes are decoded with InputStreamReader's default charset.
	 */
	private String readTextFromSDcard(InputStream is) throws Exception {

		InputStreamReader reader = new InputStreamReader(is);

		BufferedReader bufferedReader = new BufferedReader(reader);

		StringBuffer buffer = new StringBuffer("");

		String str;

		while ((str = bufferedReader.readLine()) != null) {

			buffer.append(str);

			buffer.append("\n");

		}
		return buffer.toString();

	}
}
