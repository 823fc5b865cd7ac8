/*
 * Lets a user view and change the four-item quote of type "5" for the current work id. onCreate
 * shows a dialog and starts CommitTask, which fetches the saved values, shows them as field hints
 * and then enables submit. Submit runs CommitTaskUP, which posts the typed text or, for blank
 * fields, the hint. The screen closes when the server reports success. A touch-dispatch override
 * may hide the keyboard on touch-down.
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

public class AlterServiceQuoteLaundry5 extends Activity{


	private TextView tv_main_actionbar;
	private RelativeLayout RelativeLayout_my_back;
	/**
	 * Submit stays disabled until the loaded values are in place as hints, so a blank field always
	 * has something to send.
	 */
	private TextView tv_my_alter;
	private EditText editText1h5;
	private EditText editText2h5;
	private EditText editText3h5;
	private EditText editText4h5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote5);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_alter);
		initView();
		// The onPostExecute of the task that follows dismisses this dialog, even when the reply is
		// null.
		DialogUtil.showDialog(this);
		initData();
		new CommitTask().execute();
	}



	private void initView() {
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar.setText("衣架报价");
		tv_my_alter.setEnabled(false);
		editText1h5 = (EditText) findViewById(R.id.editText1h5);
		editText2h5 = (EditText) findViewById(R.id.editText2h5);
		editText3h5 = (EditText) findViewById(R.id.editText3h5);
		editText4h5 = (EditText) findViewById(R.id.editText4h5);
		EditTextHelper.setRegion(getBaseContext(), editText1h5, 120);
		EditTextHelper.setRegion(getBaseContext(), editText2h5, 80);
		EditTextHelper.setRegion(getBaseContext(), editText3h5, 30);
		EditTextHelper.setRegion(getBaseContext(), editText4h5, 30);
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
				if (! NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
				} else {
					DialogUtil.showDialog(AlterServiceQuoteLaundry5.this);
					new CommitTaskUP().execute();
				}
			}
		});
	}
	
	/**
	 * Posts the user id and type "5". Reply keys pw1 to pw4 become the hints of fields 1 to 4.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String type = "5";
			String string = NetworkUtils.postInfo("app_quote_list.php", true, "quote", new String[]{"work_id","type"}, new String[]{Constants.USE_ID, type});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteLaundry5.this);
			// On a null reply, the hints stay empty and submit stays disabled.
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				// A missing key throws before setEnabled, so the button stays off and any later
				// hints stay unset.
				jsonObject = new JSONObject(result);
				editText1h5.setHint(jsonObject.getString("pw1"));
				editText2h5.setHint(jsonObject.getString("pw2"));
				editText3h5.setHint(jsonObject.getString("pw3"));
				editText4h5.setHint(jsonObject.getString("pw4"));
				tv_my_alter.setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * A blank field sends its hint and a filled one sends its text. For example, an empty field
	 * with hint "30" sends "30".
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
	
	private class CommitTaskUP extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String type = "5";
			// After work_id and type, the names dian, shou, you and del pair by position with
			// fields 1 to 4. Both arrays must stay in the same order and be the same length.
			String string = NetworkUtils.postInfo("app_quote_add.php", true, "quote_add", new String[]{"work_id", "type", "dian", "shou", "you", "del"}, new String[]{
					 			Constants.USE_ID, type, 
					 			edithelp(editText1h5),edithelp(editText2h5),edithelp(editText3h5),edithelp(editText4h5)});
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteLaundry5.this);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// An "error" of "0" closes the screen. The server's message is toasted in either
				// case, and nothing is toasted if a key is missing.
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
		 // On ACTION_DOWN, hides the keyboard when CommonTools says so and then dispatches
		 // normally. Other actions go to the window first and reach onTouchEvent only if no view
		 // consumed them.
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
