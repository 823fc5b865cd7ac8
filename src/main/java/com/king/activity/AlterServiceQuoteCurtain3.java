/*
 * Shows a form of 10 quote fields for quote type "3" and follows the same load-and-submit flow as
 * the type "2" screen. onCreate shows a progress dialog and starts CommitTask, which fills the
 * fields' hints from keys pw1 to pw10 and then enables the submit view. Submit posts the fields,
 * or their hints when empty, through CommitTaskUP, and the screen closes when the reply has error
 * "0". Taps outside the focused field hide the soft keyboard.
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

public class AlterServiceQuoteCurtain3 extends Activity {
	private TextView tv_main_actionbar;
	private TextView tv_my_alter;
	private RelativeLayout RelativeLayout_my_back;
	
	/**
	 * Field N is filled from key pwN by CommitTask and sent at the same position by CommitTaskUP.
	 */
	private EditText editText1h3;
	private EditText editText2h3;
	private EditText editText3h3;
	private EditText editText4h3;
	private EditText editText5h3;
	private EditText editText6h3;
	private EditText editText7h3;
	private EditText editText8h3;
	private EditText editText9h3;
	private EditText editText10h3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote3);
		ActionBarUtil.setActionBarLayout(AlterServiceQuoteCurtain3.this, getApplicationContext(), R.layout.actionbar_alter);
		initView();
		// Shown before the load task, whose onPostExecute closes it.
		DialogUtil.showDialog(AlterServiceQuoteCurtain3.this);
		initData();
		new CommitTask().execute();
	}

	private void initView() {
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		
		tv_main_actionbar.setText("窗帘报价");
		// Stays disabled until every hint has loaded, so a submit cannot start before then.
		tv_my_alter.setEnabled(false);
		
		editText1h3 = (EditText) findViewById(R.id.editText1h3);
		editText2h3 = (EditText) findViewById(R.id.editText2h3);
		editText3h3 = (EditText) findViewById(R.id.editText3h3);
		editText4h3 = (EditText) findViewById(R.id.editText4h3);
		editText5h3 = (EditText) findViewById(R.id.editText5h3);
		editText6h3 = (EditText) findViewById(R.id.editText6h3);
		editText7h3 = (EditText) findViewById(R.id.editText7h3);
		editText8h3 = (EditText) findViewById(R.id.editText8h3);
		editText9h3 = (EditText) findViewById(R.id.editText9h3);
		editText10h3 = (EditText) findViewById(R.id.editText10h3);
		
		// Each of the 10 fields is passed its own fixed number in field order; keep this list
		// aligned with the fields.
		EditTextHelper.setRegion(getBaseContext(), editText1h3, 25);
		EditTextHelper.setRegion(getBaseContext(), editText2h3, 35);
		EditTextHelper.setRegion(getBaseContext(), editText3h3, 25);
		EditTextHelper.setRegion(getBaseContext(), editText4h3, 35);
		EditTextHelper.setRegion(getBaseContext(), editText5h3, 35);
		EditTextHelper.setRegion(getBaseContext(), editText6h3, 45);
		EditTextHelper.setRegion(getBaseContext(), editText7h3, 25);
		EditTextHelper.setRegion(getBaseContext(), editText8h3, 25);
		EditTextHelper.setRegion(getBaseContext(), editText9h3, 80);
		EditTextHelper.setRegion(getBaseContext(), editText10h3, 20);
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
				// The initial load in onCreate does not run this check; only submit does.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					DialogUtil.showDialog(AlterServiceQuoteCurtain3.this);
					new CommitTaskUP().execute();
				}else {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Falls back to the hint when the field is empty. For example, an empty field with hint "45"
	 * sends "45".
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
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The type value "3" is the only request value that differs from the type "2" screen.
			String string = NetworkUtils.postInfo("app_quote_list.php",
					true, "quote", new String[] { "work_id", "type" }, new String[] {Constants.USE_ID ,"3"});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteCurtain3.this);
			// Leaves submit disabled and the fields on their layout hints when no reply arrives.
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			try {
				// If any pwN key is missing, JSONException skips the remaining hints and the
				// enabling of submit.
				JSONObject jsonObject = new JSONObject(result);
				editText1h3.setHint(jsonObject.getString("pw1"));
				editText2h3.setHint(jsonObject.getString("pw2"));
				editText3h3.setHint(jsonObject.getString("pw3"));
				editText4h3.setHint(jsonObject.getString("pw4"));
				editText5h3.setHint(jsonObject.getString("pw5"));
				editText6h3.setHint(jsonObject.getString("pw6"));
				editText7h3.setHint(jsonObject.getString("pw7"));
				editText8h3.setHint(jsonObject.getString("pw8"));
				editText9h3.setHint(jsonObject.getString("pw9"));
				editText10h3.setHint(jsonObject.getString("pw10"));

				tv_my_alter.setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private class CommitTaskUP extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The 12 keys match the 12 values by position: work_id, type, then fields 1 to 10. For
			// example, editText1h3 goes out as dan_g and editText10h3 as del.
			String string = NetworkUtils.postInfo("app_quote_add.php",
					true, "quote_add", 
					new String[] { "work_id", "type","dan_g","shuang_g","dan_t",
					"shuang_t","d_w_t","s_w_t","du","bai","ce","del"}, 
					new String[] {Constants.USE_ID ,"3",
					edithelp(editText1h3),edithelp(editText2h3),edithelp(editText3h3),edithelp(editText4h3),edithelp(editText5h3),
					edithelp(editText6h3),edithelp(editText7h3),edithelp(editText8h3),edithelp(editText9h3),edithelp(editText10h3)});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteCurtain3.this);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only error "0" closes the screen. The message toast below appears either way and
				// uses the application context, so it is still shown after finish().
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
		// Hides the keyboard on a finger-down when CommonTools says the touch calls for it, then
		// dispatches the event as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonTools.isShouldHideInput(v, ev)) {
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		// Non-down events take the default route: the window first, then onTouchEvent if nothing
		// in the window consumed them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);	
	}
}
