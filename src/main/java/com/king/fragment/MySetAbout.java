/*
 * Shows the about screen with a custom action bar. Tapping the phone row places a call at once
 * through ACTION_CALL, which needs the CALL_PHONE permission.
 */
package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.king.helper.ActionBarUtil;
import com.king.heyehomework.R;

@SuppressLint("NewApi")
public class MySetAbout extends Activity {
	private RelativeLayout relativeLayout_my_set_tel;
	private View view;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_about);
        ActionBarUtil.setActionBarLayout(this,this.getApplicationContext(),R.layout.actionbar_myset);
        // initView must run before initData, because initData attaches the listener to the row
        // that initView looks up.
        initView();
        initData();

    }
 

	public void initView() {
		relativeLayout_my_set_tel = (RelativeLayout) findViewById(R.id.relativeLayout_my_set_tel);
	}
	public void initData() {
		relativeLayout_my_set_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
	}

}
