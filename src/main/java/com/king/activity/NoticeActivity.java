/*
 * Lists notices from the server and opens the detail screen for one of them. onCreate starts
 * GetMsgList before initView. The list only changes in onPostExecute, which runs on the UI thread
 * after onCreate has created the adapter over totalList. Parsed beans are appended to totalList,
 * the adapter redraws, and the batch size is saved in SharedPreferences. NoticeAdapter reports
 * taps on item widgets through Callback, which uses the position to fetch the bean's id.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.adapter.AdapterRegisterNowType;
import com.king.adapter.NoticeAdapter;
import com.king.bean.Noticebean;
import com.king.helper.ActionBarUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NoticeActivity extends Activity implements AdapterRegisterNowType.Callback{

	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private ListView lv_notice;
	/**
	 * The adapter receives this same list instance. Entries are only appended, so a position the
	 * adapter reports indexes straight into it.
	 */
	private List<Noticebean> totalList = new ArrayList<Noticebean>();
	private NoticeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		new GetMsgList().execute();
		initView();
	}

	private void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("消息通知");
		lv_notice = (ListView) findViewById(R.id.lv_notice);
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new NoticeAdapter(totalList, getApplicationContext(), this);
		lv_notice.setAdapter(adapter);
	}

	@Override
	public void Callback(View item, View widget, int position, int which) {
		// Only taps on the tvSee widget are handled. Any other widget id does nothing.
		switch (which) {
		case R.id.tvSee:
			Intent intent = new Intent(getApplication(),NoticeDetialActivity.class);
			intent.putExtra("message_id", totalList.get(position).getId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	private class GetMsgList extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Requests messages with message_type "11". The raw reply is logged and returned for
			// parsing.
			String result = NetworkUtils.postInfo("app_user.php",
					true, "message", new String[] { "message_type" },
					new String[] { "11"});
			Log.i("result",result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Beans are built in a separate list and added in one step. A parse error part-way
			// through leaves totalList unchanged and skips the preference write.
			List<Noticebean> msgList = new ArrayList<Noticebean>();
			try {
				JSONObject userObject = new JSONObject(result);
				JSONArray resultarray = userObject.getJSONArray("total");
				for (int i = 0; i < resultarray.length(); i++) {	
					JSONObject totalObject = resultarray.getJSONObject(i);
					Noticebean noticebean = new Noticebean();
					noticebean.setId(totalObject.getString("id"));
					noticebean.setMessage_title(totalObject.getString("message_title"));
					noticebean.setMessage_des(totalObject.getString("message_des"));
					noticebean.setMessage_time(totalObject.getString("message_time"));
					msgList.add(noticebean);
				}
				totalList.addAll(msgList);
				adapter.notifyDataSetChanged();
				Log.i("msgList",msgList.size()+"");
				SharedPreferences news_number = getSharedPreferences("news_number", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = news_number.edit();
				// Stores the size of this fetch, not of totalList, as new_number in the
				// news_number file. commit writes synchronously.
				editor.putInt("new_number", msgList.size());
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
