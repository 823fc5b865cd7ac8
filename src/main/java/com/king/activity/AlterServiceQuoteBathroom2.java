/*
 * Shows a form of 23 quote fields for quote type "2", fills it from the server and lets the user
 * send changed values back. onCreate binds the views, shows a progress dialog and starts
 * CommitTask. CommitTask posts to app_quote_list.php, puts the returned pw1 to pw23 strings into
 * the fields as hints, and then enables the submit view. Pressing submit runs CommitTaskUP, which
 * reads each field through edithelp, so an empty field resends its hint, and posts the values to
 * app_quote_add.php; a reply with error "0" closes the screen. Both tasks close the shared
 * progress dialog when they finish.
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

public class AlterServiceQuoteBathroom2 extends Activity {
	private TextView tv_main_actionbar;
	/**
	 * Acts as the submit control; it is disabled in initView and enabled only at the end of a
	 * fully parsed load, so a submit cannot start before all 23 hints hold server values.
	 */
	private TextView tv_my_alter;
	private RelativeLayout RelativeLayout_my_back;
	
	/**
	 * The number in each name is the field's position: CommitTask fills field N from key pwN, and
	 * CommitTaskUP sends the fields in the same order.
	 */
	private EditText editText1h2;
	private EditText editText2h2;
	private EditText editText3h2;
	private EditText editText4h2;
	private EditText editText5h2;
	private EditText editText6h2;
	private EditText editText7h2;
	private EditText editText8h2;
	private EditText editText9h2;
	private EditText editText10h2;
	private EditText editText11h2;
	private EditText editText12h2;
	private EditText editText13h2;
	private EditText editText14h2;
	private EditText editText15h2;
	private EditText editText16h2;
	private EditText editText17h2;
	private EditText editText18h2;
	private EditText editText19h2;
	private EditText editText20h2;
	private EditText editText21h2;
	private EditText editText22h2;
	private EditText editText23h2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote2);
		ActionBarUtil.setActionBarLayout(AlterServiceQuoteBathroom2.this, getApplicationContext(), R.layout.actionbar_alter);
		initView();
		// The dialog is shown before the load task starts because CommitTask.onPostExecute is what
		// closes it.
		DialogUtil.showDialog(AlterServiceQuoteBathroom2.this);
		// initData must run after initView, since its listeners use the back and submit views that
		// initView binds.
		initData();
		new CommitTask().execute();
	}

	private void initView() {
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		
		tv_main_actionbar.setText("洁具报价");
		tv_my_alter.setEnabled(false);
		
		editText1h2 = (EditText) findViewById(R.id.editText1h2);
		editText2h2 = (EditText) findViewById(R.id.editText2h2);
		editText3h2 = (EditText) findViewById(R.id.editText3h2);
		editText4h2 = (EditText) findViewById(R.id.editText4h2);
		editText5h2 = (EditText) findViewById(R.id.editText5h2);
		editText6h2 = (EditText) findViewById(R.id.editText6h2);
		editText7h2 = (EditText) findViewById(R.id.editText7h2);
		editText8h2 = (EditText) findViewById(R.id.editText8h2);
		editText9h2 = (EditText) findViewById(R.id.editText9h2);
		editText10h2 = (EditText) findViewById(R.id.editText10h2);
		editText11h2 = (EditText) findViewById(R.id.editText11h2);
		editText12h2 = (EditText) findViewById(R.id.editText12h2);
		editText13h2 = (EditText) findViewById(R.id.editText13h2);
		editText14h2 = (EditText) findViewById(R.id.editText14h2);
		editText15h2 = (EditText) findViewById(R.id.editText15h2);
		editText16h2 = (EditText) findViewById(R.id.editText16h2);
		editText17h2 = (EditText) findViewById(R.id.editText17h2);
		editText18h2 = (EditText) findViewById(R.id.editText18h2);
		editText19h2 = (EditText) findViewById(R.id.editText19h2);
		editText20h2 = (EditText) findViewById(R.id.editText20h2);
		editText21h2 = (EditText) findViewById(R.id.editText21h2);
		editText22h2 = (EditText) findViewById(R.id.editText22h2);
		editText23h2 = (EditText) findViewById(R.id.editText23h2);
		
		// Each field is passed its own fixed number in field order; keep these calls in step with
		// the field list when a field is added or removed.
		EditTextHelper.setRegion(getBaseContext(),editText1h2, 80);
		EditTextHelper.setRegion(getBaseContext(),editText2h2, 60);
		EditTextHelper.setRegion(getBaseContext(),editText3h2, 30);
		EditTextHelper.setRegion(getBaseContext(),editText4h2, 70);
		EditTextHelper.setRegion(getBaseContext(),editText5h2, 30);
		EditTextHelper.setRegion(getBaseContext(),editText6h2, 200);
		EditTextHelper.setRegion(getBaseContext(),editText7h2, 48);
		EditTextHelper.setRegion(getBaseContext(),editText8h2, 98);
		EditTextHelper.setRegion(getBaseContext(),editText9h2, 50);
		EditTextHelper.setRegion(getBaseContext(),editText10h2, 20);
		EditTextHelper.setRegion(getBaseContext(),editText11h2, 30);
		EditTextHelper.setRegion(getBaseContext(),editText12h2, 30);
		EditTextHelper.setRegion(getBaseContext(),editText13h2, 120);
		EditTextHelper.setRegion(getBaseContext(),editText14h2, 69);
		EditTextHelper.setRegion(getBaseContext(),editText15h2, 60);
		EditTextHelper.setRegion(getBaseContext(),editText16h2, 69);
		EditTextHelper.setRegion(getBaseContext(),editText17h2, 25);
		EditTextHelper.setRegion(getBaseContext(),editText18h2, 70);
		EditTextHelper.setRegion(getBaseContext(),editText19h2, 90);
		EditTextHelper.setRegion(getBaseContext(),editText20h2, 25);
		EditTextHelper.setRegion(getBaseContext(),editText21h2, 289);
		EditTextHelper.setRegion(getBaseContext(),editText22h2, 199);
		EditTextHelper.setRegion(getBaseContext(),editText23h2, 60);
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
				// Only the submit path checks connectivity; the load started in onCreate runs
				// without this check.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// CommitTaskUP.onPostExecute closes this dialog when the upload finishes.
					DialogUtil.showDialog(AlterServiceQuoteBathroom2.this);
					new CommitTaskUP().execute();
				}else {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Returns the typed text, or the hint when nothing was typed, so untouched fields resend the
	 * server value; e.g. if the hint is "120" and the field is empty, "120" is sent, but if "95"
	 * was typed, "95" is sent.
	 */
	public String edithelp(TextView view){
		String edit;
		if (view.getText().toString().equals("")) {
			edit = view.getHint().toString();
		}else {
			edit = view.getText().toString();
		}
		return edit;
	}
	/**
	 * Loads the saved quote values for type "2" in the background and shows them as hints in the
	 * UI thread.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Keys and values are paired by position: work_id comes from Constants.USE_ID, and
			// type "2" selects this form's quote list.
			String string = NetworkUtils.postInfo("app_quote_list.php",
					true, "quote", new String[] { "work_id", "type" }, new String[] {Constants.USE_ID ,"2"});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteBathroom2.this);
			// On a null reply the dialog is already closed, the fields keep their layout hints and
			// submit stays disabled.
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			try {
				// A missing pwN key throws JSONException. Hints set before that key stay in place,
				// but setEnabled below is skipped, so submit stays disabled.
				JSONObject jsonObject = new JSONObject(result);
				editText1h2.setHint(jsonObject.getString("pw1"));
				editText2h2.setHint(jsonObject.getString("pw2"));
				editText3h2.setHint(jsonObject.getString("pw3"));
				editText4h2.setHint(jsonObject.getString("pw4"));
				editText5h2.setHint(jsonObject.getString("pw5"));
				editText6h2.setHint(jsonObject.getString("pw6"));
				editText7h2.setHint(jsonObject.getString("pw7"));
				editText8h2.setHint(jsonObject.getString("pw8"));
				editText9h2.setHint(jsonObject.getString("pw9"));
				editText10h2.setHint(jsonObject.getString("pw10"));
				editText11h2.setHint(jsonObject.getString("pw11"));
				editText12h2.setHint(jsonObject.getString("pw12"));
				editText13h2.setHint(jsonObject.getString("pw13"));
				editText14h2.setHint(jsonObject.getString("pw14"));
				editText15h2.setHint(jsonObject.getString("pw15"));
				editText16h2.setHint(jsonObject.getString("pw16"));
				editText17h2.setHint(jsonObject.getString("pw17"));
				editText18h2.setHint(jsonObject.getString("pw18"));
				editText19h2.setHint(jsonObject.getString("pw19"));
				editText20h2.setHint(jsonObject.getString("pw20"));
				editText21h2.setHint(jsonObject.getString("pw21"));
				editText22h2.setHint(jsonObject.getString("pw22"));
				editText23h2.setHint(jsonObject.getString("pw23"));
				
				tv_my_alter.setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uploads all 23 field values for type "2" and closes the screen when the server reports
	 * success.
	 */
	private class CommitTaskUP extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The 25 keys line up with the 25 values: work_id, type, then fields 1 to 23. For
			// example, editText1h2 is sent as one_wc and editText7h2 as room_j.
			String string = NetworkUtils.postInfo("app_quote_add.php",
					true, "quote_add", 
					new String[] { "work_id", "type","one_wc","pu_wc","wc_del","z_wc_g","p_wc_g","room_g",
					"room_j","room_d","room_del","xi_t","yu_lin","mian_long",
					"linyu","linyu_h","linyus","water_an","water_del","tai_s",
					"tai_x","water_p_del","an_yu","pu_yu","yu_del"}, 
					new String[] {Constants.USE_ID ,"2",
					edithelp(editText1h2),edithelp(editText2h2),edithelp(editText3h2),edithelp(editText4h2),edithelp(editText5h2),
					edithelp(editText6h2),edithelp(editText7h2),edithelp(editText8h2),edithelp(editText9h2),edithelp(editText10h2),
					edithelp(editText11h2),edithelp(editText12h2),edithelp(editText13h2),edithelp(editText14h2),edithelp(editText15h2),
					edithelp(editText16h2),edithelp(editText17h2),edithelp(editText18h2),edithelp(editText19h2),edithelp(editText20h2),
					edithelp(editText21h2),edithelp(editText22h2),edithelp(editText23h2)});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteBathroom2.this);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Any error value other than "0" keeps the screen open for another try; the
				// message toast is shown in both cases.
				if (jsonObject.getString("error").equals("0")) {
					finish();
				}
				// Uses the application context so the toast can still be shown after finish() has
				// been called just above.
				Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down, CommonTools decides from the focused view and the touch whether to
		// hide the soft keyboard before the event is passed on normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonTools.isShouldHideInput(v, ev)) {
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		// For other actions this mirrors the default Activity dispatch: the window gets the event
		// first, and onTouchEvent handles it only if nothing in the window consumed it.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);	
	}
}
