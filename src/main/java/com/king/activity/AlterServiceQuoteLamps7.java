/*
 * Lets a user view and change the lamp quote (type "7") stored on the server for the current work
 * id. onCreate shows a progress dialog and starts CommitTask. CommitTask fetches the saved quote,
 * puts each returned value into one of nineteen input fields as its hint, and then enables the
 * submit button. Tapping submit checks the network and runs CommitTaskUP. CommitTaskUP sends each
 * field's typed text, or its hint when the field is blank, back to the server and closes the
 * screen on success. A touch-down outside the focused field may hide the soft keyboard.
 */
package com.king.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DialogUtil;
import com.king.helper.EditTextHelper;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterServiceQuoteLamps7 extends Activity{

	private TextView tv_main_actionbar;
	private RelativeLayout RelativeLayout_my_back;
	/**
	 * Submit button. It stays disabled from initView until CommitTask has set every hint, so that
	 * a submission always has loaded values to fall back on.
	 */
	private TextView tv_my_alter;
	/**
	 * Nineteen inputs, one per quote item. Field N is filled from server key pwN on load and is
	 * sent as the Nth item name in CommitTaskUP on submit.
	 */
	private EditText editText1h7;
	private EditText editText2h7;
	private EditText editText3h7;
	private EditText editText4h7;
	private EditText editText5h7;
	private EditText editText6h7;
	private EditText editText7h7;
	private EditText editText8h7;
	private EditText editText9h7;
	private EditText editText10h7;
	private EditText editText11h7;
	private EditText editText12h7;
	private EditText editText13h7;
	private EditText editText14h7;
	private EditText editText15h7;
	private EditText editText16h7;
	private EditText editText17h7;
	private EditText editText18h7;
	private EditText editText19h7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote7);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_alter);
		// Views must be bound first, because initData attaches listeners to them and CommitTask
		// writes hints into them.
		initView();
		// CommitTask.onPostExecute dismisses this dialog in every case, including when the fetch
		// returns null.
		DialogUtil.showDialog(this);
		initData();
		new CommitTask().execute();
	}



	private void initView() {
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar.setText("灯具报价");
		// Enabled again only in CommitTask.onPostExecute, after all hints were applied.
		tv_my_alter.setEnabled(false);
		editText1h7 = (EditText) findViewById(R.id.editText1h7);
		editText2h7 = (EditText) findViewById(R.id.editText2h7);
		editText3h7 = (EditText) findViewById(R.id.editText3h7);
		editText4h7 = (EditText) findViewById(R.id.editText4h7);
		editText5h7 = (EditText) findViewById(R.id.editText5h7);
		editText6h7 = (EditText) findViewById(R.id.editText6h7);
		editText7h7 = (EditText) findViewById(R.id.editText7h7);
		editText8h7 = (EditText) findViewById(R.id.editText8h7);
		editText9h7 = (EditText) findViewById(R.id.editText9h7);
		editText10h7 = (EditText) findViewById(R.id.editText10h7);
		editText11h7 = (EditText) findViewById(R.id.editText11h7);
		editText12h7 = (EditText) findViewById(R.id.editText12h7);
		editText13h7 = (EditText) findViewById(R.id.editText13h7);
		editText14h7 = (EditText) findViewById(R.id.editText14h7);
		editText15h7 = (EditText) findViewById(R.id.editText15h7);
		editText16h7 = (EditText) findViewById(R.id.editText16h7);
		editText17h7 = (EditText) findViewById(R.id.editText17h7);
		editText18h7 = (EditText) findViewById(R.id.editText18h7);
		editText19h7 = (EditText) findViewById(R.id.editText19h7);
		
		// Each field passes its own number to the shared helper. When fields are added or
		// reordered, keep each value next to the field it belongs to.
		EditTextHelper.setRegion(getBaseContext(), editText1h7, 50);
		EditTextHelper.setRegion(getBaseContext(), editText2h7, 90);
		EditTextHelper.setRegion(getBaseContext(), editText3h7, 130);
		EditTextHelper.setRegion(getBaseContext(), editText4h7, 150);
		EditTextHelper.setRegion(getBaseContext(), editText5h7, 50);
		EditTextHelper.setRegion(getBaseContext(), editText6h7, 100);
		EditTextHelper.setRegion(getBaseContext(), editText7h7, 160);
		EditTextHelper.setRegion(getBaseContext(), editText8h7, 200);
		EditTextHelper.setRegion(getBaseContext(), editText9h7, 80);
		EditTextHelper.setRegion(getBaseContext(), editText10h7, 120);
		EditTextHelper.setRegion(getBaseContext(), editText11h7, 200);
		EditTextHelper.setRegion(getBaseContext(), editText12h7, 50);
		EditTextHelper.setRegion(getBaseContext(), editText13h7, 60);
		EditTextHelper.setRegion(getBaseContext(), editText14h7, 80);
		EditTextHelper.setRegion(getBaseContext(), editText15h7, 100);
		EditTextHelper.setRegion(getBaseContext(), editText16h7, 10);
		EditTextHelper.setRegion(getBaseContext(), editText17h7, 30);
		EditTextHelper.setRegion(getBaseContext(), editText18h7, 40);
		EditTextHelper.setRegion(getBaseContext(), editText19h7, 70);
	}

	private void initData() {
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_my_alter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network is checked only here. If the initial fetch in onCreate fails, it
				// returns null and submit stays disabled.
				if (! NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
				} else {
					// CommitTaskUP.onPostExecute dismisses this dialog.
					DialogUtil.showDialog(AlterServiceQuoteLamps7.this);
					new CommitTaskUP().execute();
				}
			}
		});
	}
	
	/**
	 * Loads the saved quote. It posts the user id and type "7" to the list endpoint off the main
	 * thread, then applies the JSON reply on the main thread.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String type = "7";
			String string = NetworkUtils.postInfo("app_quote_list.php", true, "quote", new String[]{"work_id","type"}, new String[]{Constants.USE_ID, type});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteLamps7.this);
			// A null reply means nothing was received. The dialog is already closed, the hints
			// stay empty and submit stays disabled.
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				// Keys pw1 to pw19 are read in order. If one is missing, getString throws, the
				// hints after it stay unset and the button is never enabled.
				jsonObject = new JSONObject(result);
				editText1h7.setHint(jsonObject.getString("pw1"));
				editText2h7.setHint(jsonObject.getString("pw2"));
				editText3h7.setHint(jsonObject.getString("pw3"));
				editText4h7.setHint(jsonObject.getString("pw4"));
				editText5h7.setHint(jsonObject.getString("pw5"));
				editText6h7.setHint(jsonObject.getString("pw6"));
				editText7h7.setHint(jsonObject.getString("pw7"));
				editText8h7.setHint(jsonObject.getString("pw8"));
				editText9h7.setHint(jsonObject.getString("pw9"));
				editText10h7.setHint(jsonObject.getString("pw10"));
				editText11h7.setHint(jsonObject.getString("pw11"));
				editText12h7.setHint(jsonObject.getString("pw12"));
				editText13h7.setHint(jsonObject.getString("pw13"));
				editText14h7.setHint(jsonObject.getString("pw14"));
				editText15h7.setHint(jsonObject.getString("pw15"));
				editText16h7.setHint(jsonObject.getString("pw16"));
				editText17h7.setHint(jsonObject.getString("pw17"));
				editText18h7.setHint(jsonObject.getString("pw18"));
				editText19h7.setHint(jsonObject.getString("pw19"));
				// This line runs only after all nineteen hints were set without an exception.
				tv_my_alter.setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Returns the value sent for one field: its typed text, or its hint when it is empty. For
	 * example, a blank field with hint "120" sends "120", and typing "95" sends "95". Untouched
	 * items therefore resend their loaded value.
	 */
	public String edithelp(TextView editText) {
		String re;
		if (editText.getText().toString().equals("")) {
			re = editText.getHint().toString();
		} else {
			re = editText.getText().toString();
		}
		return re;
	}
	
	/**
	 * Saves the edited quote. postInfo gets a name array and a value array that are matched by
	 * position.
	 */
	private class CommitTaskUP extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String type = "7";
			// The 21 names (work_id, type, then nineteen item names) must keep the same order as
			// the 21 values (user id, type, then fields 1 to 19). Inserting an item in only one
			// array shifts every later pairing.
			String string = NetworkUtils.postInfo("app_quote_add.php", true, "quote_add", new String[]{"work_id", "type", "zhi_d1", "zhi_d6", "zhi_d11", "zhi_d15", "shui_d1",
					 			"shui_d6", "shui_d11", "shui_d15", "shui_x60", "shui_x100", "shui_d100", "xian_x40", "xian_x60", "xian_x100", "xian_d100", "shedeng", "bideng", "jingdeng", "fengdeng"}, new String[]{
					 			Constants.USE_ID, type, 
					 			edithelp(editText1h7),edithelp(editText2h7),edithelp(editText3h7),edithelp(editText4h7),edithelp(editText5h7),edithelp(editText6h7),
					 			edithelp(editText7h7),edithelp(editText8h7),edithelp(editText9h7),edithelp(editText10h7),edithelp(editText11h7),edithelp(editText12h7),
					 			edithelp(editText13h7),edithelp(editText14h7),edithelp(editText15h7),edithelp(editText16h7),edithelp(editText17h7),edithelp(editText18h7),
					 			edithelp(editText19h7)});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteLamps7.this);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// An "error" of "0" means success and closes the screen. The "message" toast shows
				// on both outcomes and uses the application context, so it still appears after
				// finish. If either key is missing, the JSONException skips the toast.
				if (jsonObject.getString("error").equals("0")) {
					finish();
				}
				Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	  @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		  if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			  View v = getCurrentFocus();
			  if (CommonTools.isShouldHideInput(v, ev)) {
				  
				  CommonTools.hideKeyBoard(v,getApplicationContext());
			  }
			  return super.dispatchTouchEvent(ev);
		  }
		  // 必不可少，否则所有的组件都不会有TouchEvent了
		  if (getWindow().superDispatchTouchEvent(ev)) {
			  return true;
		  }
		  return onTouchEvent(ev);
	  }
}
