/*
 * Lets the user pick any mix of three service types with check boxes, pre-checked from the
 * space-separated text passed in the "type" extra, and posts the choice to the server. onCreate
 * reads the extra, then initView binds views and checks boxes, and initData wires the listeners.
 * The submit listener builds typeNum and typeString in fields that CommitTask reads later on its
 * background and UI threads. When the reply's "error" is "1", the chosen labels go back under
 * "typeString" with result code 1008.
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
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterServiceType extends Activity {

	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private TextView tv_my_alter;
	private String type;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private String typeNum;
	private String typeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_type);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),R.layout.actionbar_alter);
		// Must be non-null, because initView logs and splits it.
		type = getIntent().getStringExtra("type");
		initView();
		initData();
	}

	protected void initView() {
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("服务类型");
		Log.i("------->type", type);

		// Splits on one space; each token equal to a label checks its box and other tokens are
		// ignored, so "测量 维修" checks cb1 and cb3.
		String[] types = type.split(" ");

		for (int i = 0; i < types.length; i++) {
			if (types[i].equals("测量")) {
				cb1.setChecked(true);
			}
			if (types[i].equals("安装")) {
				cb2.setChecked(true);
			}
			if (types[i].equals("维修")) {
				cb3.setChecked(true);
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
				// Blocks double submission; the empty-selection, no-network, null-reply and
				// non-"1" reply paths turn it back on.
				tv_my_alter.setEnabled(false);
				// start each submission from a clean state; the "null" prefix is cut off later
				typeNum = null;
				typeString = null;
				if (cb1.isChecked()) {
					// Appending to null gives "null,1"; with all three boxes checked, typeNum
					// becomes "null,1,2,3".
					typeNum = typeNum + ",1";
				}
				if (cb2.isChecked()) {
					typeNum = typeNum + ",2";
				}
				if (cb3.isChecked()) {
					typeNum = typeNum + ",3";
				}

				if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked()) {
					tv_my_alter.setEnabled(true);
					Toast.makeText(AlterServiceType.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
				} else {
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						tv_my_alter.setEnabled(true);
						Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
					} else {
						if (cb1.isChecked()) {
							// Each label gets two leading spaces, so cb1 plus cb3 gives "null  测量
							// 维修".
							typeString = typeString + "  测量";
						}
						if (cb2.isChecked()) {
							typeString = typeString + "  安装";
						}
						if (cb3.isChecked()) {
							typeString = typeString + "  维修";
						}
						// The dialog shown here is cancelled first thing in onPostExecute.
						DialogUtil.showDialog(AlterServiceType.this);
						new CommitTask().execute();
					}
				}
			}
		});
	}

	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// substring(5) drops "null,", so "null,1,3" sends "1,3"; at least one box is checked
			// on this path, so typeNum is always longer than five characters.
			String str = NetworkUtils.postInfo("app_e_user.php", true, "type_of_work",
					new String[] { "work_id", "type_of_work" }, new String[] { Constants.USE_ID, typeNum.substring(5) });
			Log.i("str", "" + str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {

			DialogUtil.cancelDialog(AlterServiceType.this);
			if (result == null) {
				tv_my_alter.setEnabled(true);
				return;
			}
			Log.i("resultxes", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				// The server message is toasted before this check, whatever the outcome.
				if (jsonObject.getString("error").equals("1")) {
					Intent intent = new Intent();
					// substring(5) drops "null" and the first space, so "null  测量  维修" returns "
					// 测量  维修".
					intent.putExtra("typeString", typeString.substring(5));
					setResult(1008, intent);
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
