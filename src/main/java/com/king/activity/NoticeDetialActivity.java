/*
 * Shows one notice in full. The id arrives as the message_id extra, and GetMsgDetail sends it in
 * the background. onPostExecute maps the listed keys out of the reply and fills the title, content
 * and time views. The views are first touched there, on the UI thread after onCreate has found
 * them.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.JSONHelper;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.util.Map;

@SuppressLint("NewApi")
public class NoticeDetialActivity extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private TextView tv_title_notice_detail;
	private TextView tv_content_notice_detail;
	private TextView tv_time_notice_detail;
	private String message_id;
	/**
	 * Null until GetMsgDetail finishes, then holds the parsed detail fields.
	 */
	private Map<String,Object> msgMap;
	private String message_images;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detial);

		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		// Callers such as NoticeActivity and MyWallet put this extra. It is read before the task
		// starts because doInBackground sends it.
		message_id = getIntent().getStringExtra("message_id");
		new GetMsgDetail().execute();
		initView();
	}

	private void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("消息通知");
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_notice_detail = (TextView) findViewById(R.id.tv_title_notice_detail);
		tv_content_notice_detail = (TextView) findViewById(R.id.tv_content_notice_detail);
		tv_time_notice_detail = (TextView) findViewById(R.id.tv_time_notice_detail);

	}

	private class GetMsgDetail extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String jsonData = NetworkUtils.postInfo("app_user.php", true, "message_info",  
					new String[]{"id"},  
					new String[]{message_id});
			// Logs the raw reply before it reaches onPostExecute.
			CommonTools.makeLog("AAA", "=============" + jsonData);
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			// Seven keys are requested. message_title, message_content, message_time and
			// message_images must come back non-null, because each is read with toString.
			msgMap = JSONHelper.jsontoMap(result, new String[]{"id","message_title","message_des","message_content",
					"message_type","message_time","message_images"});
			tv_title_notice_detail.setText(msgMap.get("message_title").toString());
			tv_content_notice_detail.setText(msgMap.get("message_content").toString());
			tv_time_notice_detail.setText(msgMap.get("message_time").toString());
			message_images = msgMap.get("message_images").toString();
		}
	}

}
