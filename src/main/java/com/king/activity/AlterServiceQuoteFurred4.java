/*
 * Lets the user view and change the suspended-ceiling price list in ten fields, using type "4" for
 * both requests. onCreate shows a dialog and runs CommitTask, which fills the fields' hints from
 * pw1–pw10 and then enables the submit view. Its click, when the network is available, runs
 * CommitTaskUP, which posts each field's text or, if empty, its hint. When the reply's error is
 * "0", the page closes.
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

public class AlterServiceQuoteFurred4 extends Activity {

	/**
	 * The ten inputs are matched by position to pw1–pw10 in CommitTask and to the keys after
	 * "type" in CommitTaskUP.
	 */
	private EditText editText1h4,editText2h4,editText3h4,editText4h4;
	private EditText editText5h4,editText6h4,editText7h4,editText8h4,editText9h4;
	private  EditText editText10h4;
	/**
	 * tv_my_alter submits the prices and stays disabled until the hints have been loaded.
	 */
	private TextView tv_main_actionbar,tv_my_alter;
	private RelativeLayout RelativeLayout_my_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_quote4);
		// 设置自定义actionbar布局
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_alter);

		// Views must be found before initData attaches listeners to them; the dialog opened here
		// is closed when CommitTask finishes.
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
		tv_main_actionbar.setText("吊顶报价");
		// Disabled at first because edithelp sends hints for empty fields, and the hints are still
		// empty before the query returns.
		tv_my_alter.setEnabled(false);

		editText1h4 = (EditText) findViewById(R.id.editText1h4);
		editText2h4 = (EditText) findViewById(R.id.editText2h4);
		editText3h4 = (EditText) findViewById(R.id.editText3h4);
		editText4h4 = (EditText) findViewById(R.id.editText4h4);
		editText5h4 = (EditText) findViewById(R.id.editText5h4);
		editText6h4 = (EditText) findViewById(R.id.editText6h4);
		editText7h4 = (EditText) findViewById(R.id.editText7h4);
		editText8h4 = (EditText) findViewById(R.id.editText8h4);
		editText9h4 = (EditText) findViewById(R.id.editText9h4);
		editText10h4 = (EditText) findViewById(R.id.editText10h4);
		
		// Each field passes its own number to EditTextHelper.setRegion, in field order.
		EditTextHelper.setRegion(getBaseContext(),editText1h4, 35);
		EditTextHelper.setRegion(getBaseContext(),editText2h4, 30);
		EditTextHelper.setRegion(getBaseContext(),editText3h4, 32);
		EditTextHelper.setRegion(getBaseContext(),editText4h4, 80);
		EditTextHelper.setRegion(getBaseContext(),editText5h4, 50);
		EditTextHelper.setRegion(getBaseContext(),editText6h4, 60);
		EditTextHelper.setRegion(getBaseContext(),editText7h4, 100);
		EditTextHelper.setRegion(getBaseContext(),editText8h4, 120);
		EditTextHelper.setRegion(getBaseContext(),editText9h4, 20);
		EditTextHelper.setRegion(getBaseContext(),editText10h4, 80);
	}

	/**
	 * 初始化数据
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
				// Without a network only a toast is shown; the dialog and the upload start only on
				// the other branch.
				if (!isok){
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
				}
				else {
					DialogUtil.showDialog(AlterServiceQuoteFurred4.this);
					new CommitTaskUP().execute();
				}
			}
		});
		
	}

	//输入为空时取提示中的原报价
	public  String edithelp(TextView v){
		// Empty text falls back to the hint, so hint "80" with no input sends "80", while typed
		// "90" sends "90".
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
		// A finger-down may hide the keyboard, as decided by CommonTools for the focused view, and
		// is still dispatched normally.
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
			// Type "4" selects this page's category and is sent again on upload.
			String value[] = {Constants.USE_ID,"4"};
			String result = NetworkUtils.postInfo(url, true,"quote",key,value);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// A null result only closes the dialog, leaving empty hints and a disabled submit
			// control.
			if (result != null){
				DialogUtil.cancelDialog(AlterServiceQuoteFurred4.this);
			} else {
				DialogUtil.cancelDialog(AlterServiceQuoteFurred4.this);
				return;
			}
			Log.i("resultxes",result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				editText1h4.setHint(jsonObject.getString("pw1"));
				editText2h4.setHint(jsonObject.getString("pw2"));
				editText3h4.setHint(jsonObject.getString("pw3"));
				editText4h4.setHint(jsonObject.getString("pw4"));
				editText5h4.setHint(jsonObject.getString("pw5"));
				editText6h4.setHint(jsonObject.getString("pw6"));
				editText7h4.setHint(jsonObject.getString("pw7"));
				editText8h4.setHint(jsonObject.getString("pw8"));
				editText9h4.setHint(jsonObject.getString("pw9"));
				editText10h4.setHint(jsonObject.getString("pw10"));
				// Runs only after all ten keys parsed; a missing pw key throws JSONException, so
				// submit stays disabled.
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
			// Twelve keys pair by index with twelve values: work_id, type, then the ten fields in
			// order.
			String key[] = {"work_id","type","ji_bao","ji_bu","pin","erji","hu","ban","zhi","zheng_del","dian","ce"};
			String value[] = {Constants.USE_ID,"4",edithelp(editText1h4),edithelp(editText2h4),edithelp(editText3h4),edithelp(editText4h4),edithelp(editText5h4),
					edithelp(editText6h4),edithelp(editText7h4),edithelp(editText8h4),edithelp(editText9h4),edithelp(editText10h4)};
			String result = NetworkUtils.postInfo(url, true,"quote_add",key,value);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null){
				DialogUtil.cancelDialog(AlterServiceQuoteFurred4.this);
			} else {
				DialogUtil.cancelDialog(AlterServiceQuoteFurred4.this);
				return;
			}
			Log.i("resultxes",result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The page closes only when error equals "0"; the server message is toasted either
				// way through the application context, so it survives finish.
				if (jsonObject.getString("error").equals("0")){
					AlterServiceQuoteFurred4.this.finish();
				}
				Toast.makeText(getApplication(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
