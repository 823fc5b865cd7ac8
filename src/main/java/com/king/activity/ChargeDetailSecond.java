/*
 * Shows the details of one income or expense record, looked up by the order_id extra passed in by
 * the list screen. onCreate reads that id, binds the views and their click handlers, then starts
 * CommitTask. CommitTask posts the id to the wallet endpoint in the background and copies the
 * returned JSON fields into the text views on the UI thread. Tapping the order row opens the order
 * detail screen with the same id.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.helper.ActionBarUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支明细二级页面
 */
public class ChargeDetailSecond extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private TextView tv_chargedetailsecond_time;
	private TextView tv_chargedetailsecond_paytype;
	private TextView tv_chargedetailsecond_money1;
	private TextView tv_chargedetailsecond_money2;
	private TextView tv_chargedetailsecond_money3;
	private TextView tv_chargedetailsecond_money4;
	private TextView tv_chargedetailsecond_indent;
	/**
	 * Read from the intent in onCreate, then used both as the request parameter and as the "id"
	 * extra for the order detail screen; null if the caller passed no extra.
	 */
	private String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_detail_second);
		ActionBarUtil.setActionBarLayout(ChargeDetailSecond.this, getApplicationContext(), R.layout.actionbar_myset);
		// Must be set before CommitTask is started, because doInBackground reads this field rather
		// than taking a parameter.
		order_id = getIntent().getStringExtra("order_id");
		// Has to run before initData, which attaches listeners to the views this step looks up.
		initView();//初始化
		initData();//设置监听
		new CommitTask().execute();//网络请求
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("资金明细");
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_chargedetailsecond_time = (TextView) findViewById(R.id.tv_chargedetailsecond_time);
		tv_chargedetailsecond_paytype = (TextView) findViewById(R.id.tv_chargedetailsecond_paytype);
		tv_chargedetailsecond_money1 = (TextView) findViewById(R.id.tv_chargedetailsecond_money1);
		tv_chargedetailsecond_money2 = (TextView) findViewById(R.id.tv_chargedetailsecond_money2);
		tv_chargedetailsecond_money3 = (TextView) findViewById(R.id.tv_chargedetailsecond_money3);
		tv_chargedetailsecond_money4 = (TextView) findViewById(R.id.tv_chargedetailsecond_money4);
		tv_chargedetailsecond_indent = (TextView) findViewById(R.id.tv_chargedetailsecond_indent);
		tv_chargedetailsecond_indent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MyAllIndentDetial.class);
				intent.putExtra("id", order_id);
				intent.putExtra("status", "7");
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void initData() {
		
		tv_chargedetailsecond_indent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MyAllIndentDetial.class);
				intent.putExtra("id", order_id);
				intent.putExtra("status", "7");
				startActivity(intent);
			}
		});
		
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Same endpoint and action as the list screen's first tab, but keyed by order_id
			// instead of work_id, so the reply is one record rather than an array.
			String result = NetworkUtils.postInfo("app_e_wallet.php", true, "money_detail",
					new String[] { "order_id" },
					new String[] { order_id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply leaves every field with its layout text; nothing is shown to the user.
			if (result == null) {
				return;
			}
			Log.i("result", result);
			JSONObject json = null;
			// Fields are filled in order and getString throws on a missing key, so a missing key
			// stops the rest; for example, without "pay_type" the time is shown but the four
			// amounts keep their layout text.
			try {
				json = new JSONObject(result);
				tv_chargedetailsecond_time.setText(json.getString("time"));
				tv_chargedetailsecond_paytype.setText(json.getString("pay_type"));
				tv_chargedetailsecond_money1.setText(json.getString("w_price"));
				tv_chargedetailsecond_money2.setText(json.getString("platform_fee"));
				tv_chargedetailsecond_money3.setText(json.getString("get_money"));
				// An empty margin is shown as "0.00" so the row is never blank; a missing "margin"
				// key throws instead and is only logged.
				if (json.getString("margin").equals("")) {
					tv_chargedetailsecond_money4.setText("0.00");
				}else {
					tv_chargedetailsecond_money4.setText(json.getString("margin"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
}
