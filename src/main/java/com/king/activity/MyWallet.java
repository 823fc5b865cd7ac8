/*
 * Shows four wallet amounts and opens related screens. onCreate wires the views, then runs
 * CommitTask. CommitTask requests the summary for Constants.USE_ID in the background and writes
 * each amount with a "元" suffix on the UI thread. A single click listener switches on the view id
 * to start RechargeMoney, ExtractMoney, Chargedetail, GoodFaithSecurity, ResetPasswordActivity,
 * AddBackcard, AddAlipay or NoticeDetialActivity. Only RechargeMoney is started for a result, and
 * onActivityResult reruns CommitTask when it returns the expected code, so the amounts reload.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.helper.ActionBarUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWallet extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private TextView tv_mywallet_balance;
	private TextView tv_wallet_cash;
	private TextView tv_wallet_moneyreward;
	private TextView tv_wallet_goodfaithsecurity;
	private TextView tv_mywallet_see;
	private Button bt_mywallet_recharge;
	private Button bt_mywallet_extract;
	private RelativeLayout rl_wallet_chargedetail;
	private RelativeLayout rl_wallet_goodfaithsecurity;
	private RelativeLayout rl_wallet_setpassword;
	private RelativeLayout rl_wallet_addbankcard;
	private RelativeLayout rl_wallet_addalipay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_myset);
		initView();
		initData();
		// Runs after initView because onPostExecute writes straight into the text views found
		// there.
		new CommitTask().execute();
	}

	private void initView() {
		tv_mywallet_balance = (TextView) findViewById(R.id.tv_mywallet_balance);
		tv_wallet_cash = (TextView) findViewById(R.id.tv_wallet_cash);
		tv_wallet_moneyreward = (TextView) findViewById(R.id.tv_wallet_moneyreward);
		tv_wallet_goodfaithsecurity = (TextView) findViewById(R.id.tv_wallet_goodfaithsecurity);

		tv_mywallet_see = (TextView) findViewById(R.id.tv_mywallet_see);

		bt_mywallet_recharge = (Button) findViewById(R.id.bt_mywallet_recharge);
		bt_mywallet_extract = (Button) findViewById(R.id.bt_mywallet_extract);

		rl_wallet_chargedetail = (RelativeLayout) findViewById(R.id.rl_wallet_chargedetail);
		rl_wallet_goodfaithsecurity = (RelativeLayout) findViewById(R.id.rl_wallet_goodfaithsecurity);
		rl_wallet_setpassword = (RelativeLayout) findViewById(R.id.rl_wallet_setpassword);
		rl_wallet_addbankcard = (RelativeLayout) findViewById(R.id.rl_wallet_addbankcard);
		rl_wallet_addalipay = (RelativeLayout) findViewById(R.id.rl_wallet_addalipay);

		bt_mywallet_recharge.setOnClickListener(clickListener);
		bt_mywallet_extract.setOnClickListener(clickListener);
		rl_wallet_chargedetail.setOnClickListener(clickListener);
		rl_wallet_goodfaithsecurity.setOnClickListener(clickListener);
		rl_wallet_setpassword.setOnClickListener(clickListener);
		rl_wallet_addbankcard.setOnClickListener(clickListener);
		rl_wallet_addalipay.setOnClickListener(clickListener);
		tv_mywallet_see.setOnClickListener(clickListener);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("我的钱包");

		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request started by the recharge button (1001) that returns result 1002 triggers
		// a reload. Other results leave the shown amounts as they are.
		if (requestCode == 1001 && resultCode == 1002) {
			new CommitTask().execute();
		}
	}

	/**
	 * One listener serves every clickable button and row by id. A new entry needs both a
	 * setOnClickListener call in initView and a case here.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_mywallet_recharge:
				Intent intent = new Intent(getApplication(), RechargeMoney.class);
				startActivityForResult(intent, 1001);
				break;
			case R.id.bt_mywallet_extract:
				Intent intent1 = new Intent(getApplication(), ExtractMoney.class);
				// Passes the withdrawable text with everything from the last "元" onward removed,
				// so "120.50元" becomes "120.50". This relies on CommitTask having already written
				// the amount with that suffix.
				intent1.putExtra("money", tv_wallet_cash.getText().toString().substring(0, tv_wallet_cash.getText().toString().lastIndexOf("元")));
				startActivity(intent1);
				break;
			case R.id.rl_wallet_chargedetail:
				Intent intent3 = new Intent(getApplication(), Chargedetail.class);
				startActivity(intent3);
				break;
			case R.id.rl_wallet_goodfaithsecurity:
				Intent intent4 = new Intent(getApplication(), GoodFaithSecurity.class);
				startActivity(intent4);
				break;
			case R.id.rl_wallet_setpassword:
				Intent intent5 = new Intent(getApplication(), ResetPasswordActivity.class);
				// This extra tells the shared reset screen which password kind to change, here
				// "wallet".
				intent5.putExtra("password_type", "wallet");
				startActivity(intent5);
				break;
			case R.id.rl_wallet_addbankcard:
				Intent intent6 = new Intent(getApplication(), AddBackcard.class);
				startActivity(intent6);
				break;
			case R.id.rl_wallet_addalipay:
				Intent intent7 = new Intent(getApplication(), AddAlipay.class);
				startActivity(intent7);
				break;
			case R.id.tv_mywallet_see:
				Intent intent8 = new Intent(getApplication(), NoticeDetialActivity.class);
				// Opens the detail screen on a fixed message id. It uses the same extra key that
				// NoticeActivity passes for a tapped list item.
				intent8.putExtra("message_id", "13");
				startActivity(intent8);
				break;
			default:
				break;
			}
		}
	};

	private class CommitTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... arg0) {

			// Only the user id is sent, under work_id. The reply string is returned unparsed for
			// onPostExecute.
			String result = NetworkUtils.postInfo("app_e_wallet.php",
					true, "my_wallet", new String[] { "work_id" },
					new String[] { Constants.USE_ID });
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply skips every update and leaves the previous texts in place.
			if (result != null) {
				Log.i("result", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Each amount is the server string plus "元", so "35" shows as "35元". The
					// withdrawal field's suffix is what the extract button later strips.
					tv_mywallet_balance.setText(jsonObject.getString("wallet_balance") + "元");
					tv_wallet_cash.setText(jsonObject.getString("withdrawal") + "元");

					tv_wallet_moneyreward.setText(jsonObject.getString("coupon_sum") + "元");
					tv_wallet_goodfaithsecurity.setText(jsonObject.getString("margin") + "元");

				} catch (JSONException e) {
					// A malformed reply or an absent key stops at the first failing getString.
					// Fields set before it keep their new values.
					e.printStackTrace();
				}
			}

		}

	}

}
