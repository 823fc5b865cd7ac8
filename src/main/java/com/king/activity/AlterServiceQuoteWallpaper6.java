/*
 * Loads the current wallpaper quote (type "6") from the server and lets the user edit and resubmit
 * it. When the activity opens it shows a progress dialog and starts CommitTask, which puts the
 * eleven returned prices into the fields as hints. Only after that succeeds is the save button
 * enabled. Saving runs CommitTaskUP. Through edithelp it sends each field's typed text, or its
 * hint when left blank, so untouched fields keep the value the server already had.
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

public class AlterServiceQuoteWallpaper6 extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar, tv_my_alter;
	private EditText editText1h6, editText2h6, editText3h6, editText4h6,
			editText5h6, editText6h6, editText7h6, editText8h6, editText9h6,
			editText10h6, editText11h6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView looks up views; initData then attaches
		// listeners to those views, so this order matters.
		setContentView(R.layout.activity_alter_service_quote6);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_alter);
		initView();
		DialogUtil.showDialog(this);
		initData();
		new CommitTask().execute();
	}

	private void initView() {
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar.setText("壁纸报价");
		// The save button stays disabled until CommitTask has filled every hint, so edithelp never
		// falls back to a hint the server has not supplied.
		tv_my_alter.setEnabled(false);
		editText1h6 = (EditText) findViewById(R.id.editText1h6);
		editText2h6 = (EditText) findViewById(R.id.editText2h6);
		editText3h6 = (EditText) findViewById(R.id.editText3h6);
		editText4h6 = (EditText) findViewById(R.id.editText4h6);
		editText5h6 = (EditText) findViewById(R.id.editText5h6);
		editText6h6 = (EditText) findViewById(R.id.editText6h6);
		editText7h6 = (EditText) findViewById(R.id.editText7h6);
		editText8h6 = (EditText) findViewById(R.id.editText8h6);
		editText9h6 = (EditText) findViewById(R.id.editText9h6);
		editText10h6 = (EditText) findViewById(R.id.editText10h6);
		editText11h6 = (EditText) findViewById(R.id.editText11h6);

		// Each field gets its own numeric argument; these pairings are per field and must stay
		// with the matching EditText.
		EditTextHelper.setRegion(getBaseContext(), editText1h6, 30);
		EditTextHelper.setRegion(getBaseContext(), editText2h6, 37);
		EditTextHelper.setRegion(getBaseContext(), editText3h6, 45);
		EditTextHelper.setRegion(getBaseContext(), editText4h6, 99);
		EditTextHelper.setRegion(getBaseContext(), editText5h6, 38);
		EditTextHelper.setRegion(getBaseContext(), editText6h6, 45);
		EditTextHelper.setRegion(getBaseContext(), editText7h6, 49);
		EditTextHelper.setRegion(getBaseContext(), editText8h6, 116);
		EditTextHelper.setRegion(getBaseContext(), editText9h6, 20);
		EditTextHelper.setRegion(getBaseContext(), editText10h6, 20);
		EditTextHelper.setRegion(getBaseContext(), editText11h6, 100);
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
				// With no network a toast is shown and nothing is sent; the dialog is shown only
				// on the branch that starts a task, because onPostExecute is what cancels it.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					DialogUtil.showDialog(AlterServiceQuoteWallpaper6.this);
					new CommitTaskUP().execute();
				}

			}
		});
	}

	/**
	 * Returns the typed text, or the hint when the field is empty. For example, empty text with
	 * hint "25" returns "25", so an unedited field resubmits the loaded value.
	 */
	public String edithelp(TextView v) {
		if (v.getText().toString().equals("")) {
			return v.getHint().toString();
		} else {
			return v.getText().toString();
		}
	}
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // On a finger-down, hides the soft keyboard if CommonTools decides the touch is outside
        // the focused view. Other events follow the default window-then-onTouchEvent path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (CommonTools.isShouldHideInput(v, ev)) {  
                CommonTools.hideKeyBoard(v, getApplicationContext());  
            }  
            return super.dispatchTouchEvent(ev);  
        }  
        if (getWindow().superDispatchTouchEvent(ev)) {  
            return true;  
        }  
        return onTouchEvent(ev);  
    }  
	/**
	 * 数据显示
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Requests the quote list for the current worker id and type "6"; the response is
			// parsed as one JSON object in onPostExecute.
			String keys[] = { "work_id", "type" };
			String values[] = new String[] { Constants.USE_ID, "6" };
			String str = NetworkUtils.postInfo("app_quote_list.php", true,
					"quote", keys, values);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is cancelled before the null check, so a failed request dismisses it and
			// leaves the button disabled.
			DialogUtil.cancelDialog(AlterServiceQuoteWallpaper6.this);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			// getString throws JSONException for a missing key, so if any of pw1 to pw11 is absent
			// the later hints stay unset and saving stays disabled.
			try {
				jsonObject = new JSONObject(result);
				editText1h6.setHint(jsonObject.getString("pw1"));
				editText2h6.setHint(jsonObject.getString("pw2"));
				editText3h6.setHint(jsonObject.getString("pw3"));
				editText4h6.setHint(jsonObject.getString("pw4"));
				editText5h6.setHint(jsonObject.getString("pw5"));
				editText6h6.setHint(jsonObject.getString("pw6"));
				editText7h6.setHint(jsonObject.getString("pw7"));
				editText8h6.setHint(jsonObject.getString("pw8"));
				editText9h6.setHint(jsonObject.getString("pw9"));
				editText10h6.setHint(jsonObject.getString("pw10"));
				editText11h6.setHint(jsonObject.getString("pw11"));
				tv_my_alter.setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 修改报价
	 */
	private class CommitTaskUP extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Both arrays hold 13 entries in matching order. The first two are id and type; after
			// that editText1h6 lines up with "pw5", editText2h6 with "pw6", through editText11h6
			// with "ce". Reordering either array changes which value goes under which key.
			String keys[] = { "work_id", "type", "pw5", "pw6", "pw7", "pw16",
					"cas5", "cas6", "cas7", "cas16", "qiangbu", "bihua", "ce" };
			String values[] = new String[] { Constants.USE_ID, "6",
					edithelp(editText1h6), edithelp(editText2h6),
					edithelp(editText3h6), edithelp(editText4h6),
					edithelp(editText5h6), edithelp(editText6h6),
					edithelp(editText7h6), edithelp(editText8h6),
					edithelp(editText9h6), edithelp(editText10h6),
					edithelp(editText11h6) };
			String str = NetworkUtils.postInfo("app_quote_add.php", true,
					"quote_add", keys, values);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceQuoteWallpaper6.this);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// An "error" of "0" closes the screen. The message toast below is shown in every
				// case, because finish() does not stop this method.
				if (jsonObject.getString("error").equals("0")) {
					finish();
				}
				Toast.makeText(getApplication(),
						jsonObject.getString("message"), Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
