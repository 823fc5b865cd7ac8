/*
 * Lets the user view and change the floor-service price list. onCreate finds the views, shows a
 * progress dialog and starts CommitTask, which posts the worker id with type "1" and puts the
 * returned pw1–pw13 values into the thirteen fields as hints. Only after all thirteen are parsed
 * is the submit text view enabled. Its click starts CommitTaskUP, which posts one value per field,
 * using edithelp so that empty fields send their hint. It closes the page when the reply's error
 * is "0".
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

/**
 * 地板服务报价页面
 */
public class AlterServiceQuoteFloor1 extends Activity {

	/**
	 * The thirteen price inputs are matched by position to the pw1–pw13 reply keys in CommitTask
	 * and to the third-onward keys in CommitTaskUP, so reordering one list means reordering all
	 * three.
	 */
	private EditText editText1h1,editText2h1,editText3h1;
	private EditText editText4h1,editText5h1,editText6h1;
	private EditText editText7h1,editText8h1,editText9h1;
	private EditText editText10h1,editText11h1,editText12h1,editText13h1;
	/**
	 * tv_my_alter is the submit control; it starts disabled and is enabled only in
	 * CommitTask.onPostExecute.
	 */
	private TextView tv_main_actionbar,tv_my_alter;
	private RelativeLayout RelativeLayout_my_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote1);
		// 设置自定义actionbar布局
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),R.layout.actionbar_alter);

		// initView must run before initData because the listeners are attached to views it looks
		// up; the dialog shown here is dismissed in CommitTask.onPostExecute whether or not a
		// result came back.
		initView();
		DialogUtil.showDialog(this);
		initData();
		new CommitTask().execute();

	}
	/**
	 * 初始化控件
	 */

	private void initView(){
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar.setText("地板报价");
		// Kept disabled until hints arrive, because edithelp falls back to the hint, so an early
		// upload would send empty hints for untouched fields.
		tv_my_alter.setEnabled(false);

		editText1h1 = (EditText) findViewById(R.id.editText1h1);
		editText2h1 = (EditText) findViewById(R.id.editText2h1);
		editText3h1 = (EditText) findViewById(R.id.editText3h1);
		editText4h1 = (EditText) findViewById(R.id.editText4h1);
		editText5h1 = (EditText) findViewById(R.id.editText5h1);
		editText6h1 = (EditText) findViewById(R.id.editText6h1);
		editText7h1 = (EditText) findViewById(R.id.editText7h1);
		editText8h1 = (EditText) findViewById(R.id.editText8h1);
		editText9h1 = (EditText) findViewById(R.id.editText9h1);
		editText10h1 = (EditText) findViewById(R.id.editText10h1);
		editText11h1 = (EditText) findViewById(R.id.editText11h1);
		editText12h1 = (EditText) findViewById(R.id.editText12h1);
		editText13h1 = (EditText) findViewById(R.id.editText13h1);


		// Each field gets its own number for EditTextHelper.setRegion, listed in the same order as
		// the fields above.
		EditTextHelper.setRegion(getBaseContext(),editText1h1, 12);
		EditTextHelper.setRegion(getBaseContext(),editText2h1, 16);
		EditTextHelper.setRegion(getBaseContext(),editText3h1, 18);
		EditTextHelper.setRegion(getBaseContext(),editText4h1, 27);
		EditTextHelper.setRegion(getBaseContext(),editText5h1, 22);
		EditTextHelper.setRegion(getBaseContext(),editText6h1, 18);
		EditTextHelper.setRegion(getBaseContext(),editText7h1, 39);
		EditTextHelper.setRegion(getBaseContext(),editText8h1, 35);
		EditTextHelper.setRegion(getBaseContext(),editText9h1, 75);
		EditTextHelper.setRegion(getBaseContext(),editText10h1, 60);
		EditTextHelper.setRegion(getBaseContext(),editText11h1, 90);
		EditTextHelper.setRegion(getBaseContext(),editText12h1, 120);
		EditTextHelper.setRegion(getBaseContext(),editText13h1, 100);
	}

	/**
	 * 初始化数据，设置监听器
	 */
	private void initData(){
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_my_alter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断有无网络
				boolean isok = NetworkUtils.isNetworkAvailable(getApplicationContext());
				// Connectivity is checked on every click; when it is missing, only a toast is
				// shown, with no dialog and no upload.
				if (!isok){
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
				}else {
					DialogUtil.showDialog(AlterServiceQuoteFloor1.this);
					new CommitTaskUP().execute();
				}
			}
		});
		
	}

	/**
	 * 输入为空时取提示中的原报价
	 * @param v
	 * @return
	 */
	public  String edithelp(TextView v){
		// An untouched field resends the server price: empty text with hint "30" returns "30",
		// while typed text "35" returns "35".
		String mString = "";
		if (v.getText().toString().equals("")){
			mString = v.getHint().toString();
		}else {
			mString = v.getText().toString();
		}
		return mString;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {       //点击EditText以外其他地方收起键盘
		// On a finger-down, the focused view is passed to CommonTools, which decides whether to
		// hide the keyboard; the event is then dispatched normally either way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonTools.isShouldHideInput(v, ev)) {
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	//查询报价
	private class CommitTask extends AsyncTask<Void,Void,String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String url = "app_quote_list.php";
			String key[] = {"work_id","type"};
			// Type "1" selects this page's price category; the upload sends the same type.
			String value[] = {Constants.USE_ID,"1"};
			String result = NetworkUtils.postInfo(url, true,"quote",key,value);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// With a null result the dialog is closed and nothing else happens, so the hints stay
			// empty and the submit control stays disabled.
			if (result != null){
				Log.i("resultxes",result);
				DialogUtil.cancelDialog(AlterServiceQuoteFloor1.this);
			} else {
				DialogUtil.cancelDialog(AlterServiceQuoteFloor1.this);
				return;
			}
			try {
				//报价信息显示为提示
				JSONObject jsonObject = new JSONObject(result);
				editText1h1.setHint(jsonObject.getString("pw1"));
				editText2h1.setHint(jsonObject.getString("pw2"));
				editText3h1.setHint(jsonObject.getString("pw3"));
				editText4h1.setHint(jsonObject.getString("pw4"));
				editText5h1.setHint(jsonObject.getString("pw5"));
				editText6h1.setHint(jsonObject.getString("pw6"));
				editText7h1.setHint(jsonObject.getString("pw7"));
				editText8h1.setHint(jsonObject.getString("pw8"));
				editText9h1.setHint(jsonObject.getString("pw9"));
				editText10h1.setHint(jsonObject.getString("pw10"));
				editText11h1.setHint(jsonObject.getString("pw11"));
				editText12h1.setHint(jsonObject.getString("pw12"));
				editText13h1.setHint(jsonObject.getString("pw13"));
				// Reached only if all thirteen keys parsed; a missing pw key throws JSONException
				// and skips this, leaving submit disabled.
				tv_my_alter.setEnabled(true);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//上传新报价
	private class CommitTaskUP extends AsyncTask<Void,Void,String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String url = "app_quote_add.php";
			// Keys pair with values by index: work_id, type, then the thirteen fields in order,
			// fifteen entries in each array.
			String key[] = {"work_id","type","strengthen","strengthen_fu","solid_wood","solid_wood_f","solid_wood_s","solid_wood_p","solid_wood_p_fu","solid_wood_g","solid_wood_g_fu","steps","couch","bay_window","ce"};
			String value[] = {Constants.USE_ID,"1",edithelp(editText1h1),edithelp(editText2h1),edithelp(editText3h1),edithelp(editText4h1),edithelp(editText5h1),
					edithelp(editText6h1),edithelp(editText7h1),edithelp(editText8h1),edithelp(editText9h1),edithelp(editText10h1),edithelp(editText11h1),edithelp(editText12h1),edithelp(editText13h1)};
			String result = NetworkUtils.postInfo(url, true,"quote_add",key,value);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null){
				DialogUtil.cancelDialog(AlterServiceQuoteFloor1.this);
			} else {
				DialogUtil.cancelDialog(AlterServiceQuoteFloor1.this);
				return;
			}
			Log.i("resultxes",result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The page closes only when error is "0"; the message is shown in every parsed
				// case, through the application context so it still appears after finish.
				if (jsonObject.getString("error").equals("0")){
					AlterServiceQuoteFloor1.this.finish();
				}
				Toast.makeText(getApplication(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
