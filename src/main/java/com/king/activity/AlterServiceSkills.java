/*
 * Lets the user change which service trades they offer, chosen from seven checkboxes that are
 * pre-ticked from the space-separated "skills" extra. On save it builds two strings from the
 * ticked boxes: a comma list of numbers for the server and a label string for the caller.
 * CommitTask posts the numbers. On an "error" of "0" the activity returns the labels with result
 * code 1006 and closes. The save button is disabled while a request is in flight and re-enabled on
 * every failure path that is handled.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterServiceSkills extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar, tv_my_alter;
	// Both start as null, so concatenation yields a "null" prefix that substring(5) strips
	private String skillsNum;
	private String skillsString;
	/**
	 * Space-separated trade labels passed in by the caller; matched exactly, token by token, in
	 * initView.
	 */
	private String skills;
	private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
			relativeLayout4, relativeLayout5, relativeLayout6, relativeLayout7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_skills);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_alter);
		skills = getIntent().getStringExtra("skills");
		initView();
		initData();
	}

	protected void initView() {
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout7);

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) relativeLayout1
				.getLayoutParams();
		// Item height: a quarter of the screen width minus 80dp
		int width = CommonTools.getScreenWidth(getApplication());
		width = width - CommonTools.dip2px(getApplication(), 80);
		width = width / 4;
		// One LayoutParams instance is shared by all seven rows, so changing it later changes
		// every row. Example: 1080px wide at density 3 gives (1080 − 240) / 4 = 210px.
		linearParams.height = width;
		relativeLayout1.setLayoutParams(linearParams);
		relativeLayout2.setLayoutParams(linearParams);
		relativeLayout3.setLayoutParams(linearParams);
		relativeLayout4.setLayoutParams(linearParams);

		relativeLayout5.setLayoutParams(linearParams);
		relativeLayout6.setLayoutParams(linearParams);
		relativeLayout7.setLayoutParams(linearParams);

		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		cb4 = (CheckBox) findViewById(R.id.cb4);
		cb5 = (CheckBox) findViewById(R.id.cb5);
		cb6 = (CheckBox) findViewById(R.id.cb6);
		cb7 = (CheckBox) findViewById(R.id.cb7);

		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);

		tv_main_actionbar.setText("服务工种");
		Log.i("------->type", skills);
		// Split on a single space: a token is only recognised if it equals a label exactly, and
		// unknown tokens are ignored.
		String jn[] = skills.split(" ");
		for (int i = 0; i < jn.length; i++) {
			if (jn[i].equals("地板")) {
				cb1.setChecked(true);
			}
			if (jn[i].equals("卫浴")) {
				cb2.setChecked(true);
			}
			if (jn[i].equals("窗帘")) {
				cb3.setChecked(true);
			}
			if (jn[i].equals("吊顶")) {
				cb4.setChecked(true);
			}
			if (jn[i].equals("晾衣架")) {
				cb5.setChecked(true);
			}
			if (jn[i].equals("壁纸")) {
				cb6.setChecked(true);
			}
			if (jn[i].equals("灯具")) {
				cb7.setChecked(true);
			}
		}

	}

	protected void initData() {
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_my_alter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot start a second request.
				tv_my_alter.setEnabled(false);
				// Reset on every tap so a retry does not append to the previous attempt's string.
				// Example: ticking 1 and 3 gives "null,1,3".
				skillsNum = null;
				skillsString = null;
				if (cb1.isChecked()) {
					skillsNum = skillsNum + ",1";
				}
				if (cb2.isChecked()) {
					skillsNum = skillsNum + ",2";
				}
				if (cb3.isChecked()) {
					skillsNum = skillsNum + ",3";
				}
				if (cb4.isChecked()) {
					skillsNum = skillsNum + ",4";
				}
				if (cb5.isChecked()) {
					skillsNum = skillsNum + ",5";
				}
				if (cb6.isChecked()) {
					skillsNum = skillsNum + ",6";
				}
				if (cb7.isChecked()) {
					skillsNum = skillsNum + ",7";
				}
				// If nothing is ticked, skillsNum is still null. This branch returns before
				// CommitTask, whose substring call needs the "null" prefix to be present.
				if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked()
						&& !cb4.isChecked() && !cb5.isChecked()
						&& !cb6.isChecked() && !cb7.isChecked()) {
					tv_my_alter.setEnabled(true);
					Toast.makeText(AlterServiceSkills.this, "请选择服务工种",
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils
						.isNetworkAvailable(getApplicationContext())) {
					tv_my_alter.setEnabled(true);
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					if (cb1.isChecked()) {
						// Labels are appended with two spaces. Ticking 1 and 6 gives "null  地板
						// 壁纸", and substring(5) in onPostExecute yields " 地板  壁纸" with one leading
						// space.
						skillsString = skillsString + "  地板";
					}
					if (cb2.isChecked()) {
						skillsString = skillsString + "  卫浴";
					}
					if (cb3.isChecked()) {
						skillsString = skillsString + "  窗帘";
					}
					if (cb4.isChecked()) {
						skillsString = skillsString + "  吊顶";
					}
					if (cb5.isChecked()) {
						skillsString = skillsString + "  晾衣架";
					}
					if (cb6.isChecked()) {
						skillsString = skillsString + "  壁纸";
					}
					if (cb7.isChecked()) {
						skillsString = skillsString + "  灯具";
					}
					DialogUtil.showDialog(AlterServiceSkills.this);
					new CommitTask().execute();
				}
			}

		});
	}

	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String keys[] = { "telphone", "work_type" };
			// substring(5) removes the five characters "null,". For example, "null,1,3" is sent as
			// "1,3".
			String values[] = new String[] { Constants.TEL_PHONE,
					skillsNum.substring(5, skillsNum.length()) };

			String str = NetworkUtils.postInfo("app_user.php", true,
					"yaz_update_work_type", keys, values);
			Log.i("str", "" + str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is cancelled first so it closes whichever way the response turns out.
			DialogUtil.cancelDialog(AlterServiceSkills.this);
			if (null == result) {
				tv_my_alter.setEnabled(true);
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("error").equals("0")) {
					Intent intent = new Intent();
					intent.putExtra("skillsString",
							skillsString.substring(5, skillsString.length()));
					// The caller receives the label string under "skillsString" with result code
					// 1006; any other "error" value keeps the screen open and lets the user retry.
					setResult(1006, intent);
					finish();
				} else {
					tv_my_alter.setEnabled(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
