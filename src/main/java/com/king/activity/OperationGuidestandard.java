/*
 * Shows the bundled text under the title 施工标准. initView sets the title and back action, then reads
 * the asset standard.txt through readTextFromSDcard and puts the whole text into one TextView. Any
 * failure opening or reading the asset is only printed, and the view keeps its layout text.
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
public class OperationGuidestandard extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private  TextView tv_standerd_deal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operationstandard);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_myset);
		initView();
	}

	private void initView() {
		tv_standerd_deal = (TextView) findViewById(R.id.tv_standerd_deal);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("施工标准");

		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		try {
			// The file comes from the app's assets, opened by name through the AssetManager.
			InputStream is = getAssets().open("standard.txt");
			String text = readTextFromSDcard(is);
			tv_standerd_deal.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);

	}
	/**
	 * Appends "\n" after every line, including the last, so the lines "a" and "b" become "a\nb\n".
	 * Line ends of "\r\n" are normalised this way. The reader decodes with the default charset.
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
