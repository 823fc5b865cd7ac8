/*
 * Withdraws part of a wallet balance that arrives as the "money" extra. The amount field is capped
 * at the balance's integer part, and the done handler checks the amount again before any request
 * is made. Three background posts to app_e_wallet.php then run in a chain: CommitTaskIsPw asks
 * whether a wallet password exists and opens either the password-entry dialog or the set-password
 * prompt. The entry dialog starts CommitTaskPwtrue to verify the password, and a success there
 * starts CommitTask, which sends the amount and payout type. The entry dialog stores passworddlg
 * and its views in fields that the later tasks read.
 */
package com.king.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.DialogUtil;
import com.king.helper.EditTextHelper;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

//提现金额
public class ExtractMoney extends Activity {

	// 控件
	private RelativeLayout RelativeLayout_my_back;
	/**
	 * Selection is tracked with setSelected and isSelected rather than the checked state. The two
	 * click listeners keep exactly one of the pair selected, and the done handler reads that
	 * state.
	 */
	private RadioButton rb_extract_alipay, rb_extract_bankcard;
	private EditText et_extractmoney_num;
	private TextView tv_main_actionbar, tv_my_alter;
	// 输入密码里面的控件
	private EditText et_password;
	private TextView tv_password_is;
	private Button bt_password_ok, bt_password_cancel;
	// 未设置密码里面的控件
	private Button bt_mydialog_close;

	/**
	 * dlg holds the set-password prompt and passworddlg the password-entry dialog. CommitTask
	 * cancels passworddlg once the withdrawal reply arrives.
	 */
	private AlertDialog dlg, passworddlg;
	/**
	 * type starts as the bank-card label, which matches the radio button selected in initView. It
	 * is reassigned on each accepted done tap and then sent as drawal_way.
	 */
	private String money, type = "银行卡";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_money);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_alter);

		money = getIntent().getStringExtra("money");// 余额
		initView();
		initData();
	}

	private void initView() {
		et_extractmoney_num = (EditText) findViewById(R.id.et_extractmoney_num);

		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);

		rb_extract_alipay = (RadioButton) findViewById(R.id.rb_extract_alipay);
		rb_extract_bankcard = (RadioButton) findViewById(R.id.rb_extract_bankcard);

		tv_main_actionbar.setText("提取现金");// 设置actionbar标题
		rb_extract_bankcard.setSelected(true);

		// 按余额的整数部分限制输入框的金额
		EditTextHelper.setRegionMoney(getBaseContext(), et_extractmoney_num,
				Integer.parseInt(money.substring(0, money.lastIndexOf("."))));
	}

	private void initData() {
		// 银行卡的点击事件
		rb_extract_bankcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_extract_bankcard.setSelected(true);
				rb_extract_alipay.setSelected(false);
			}
		});
		// 支付宝的点击事件
		rb_extract_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				rb_extract_bankcard.setSelected(false);
				rb_extract_alipay.setSelected(true);
			}
		});
		// 返回键
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 完成点击事件
		tv_my_alter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: empty input, then an amount above the balance's integer
				// part, then connectivity. A request starts only when all three pass. Example:
				// with money "150.80" the limit is 150, so 150 proceeds and 151 shows the
				// over-limit toast.
				if (et_extractmoney_num.getText().toString().equals("")) {
					Toast.makeText(ExtractMoney.this, "请输入金额", Toast.LENGTH_SHORT)
							.show();
				} else if (Integer.parseInt(et_extractmoney_num.getText()
						.toString()) > Integer.parseInt(money.substring(0,
						money.lastIndexOf(".")))) {
					Toast.makeText(
							ExtractMoney.this,
							"你输入的金额已经超出你的可提现金额，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils
						.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// The done button stays disabled until CommitTaskIsPw's onPostExecute
					// re-enables it, so repeated taps cannot start a second check while one is
					// pending.
					tv_my_alter.setEnabled(false);

					DialogUtil.showDialog(ExtractMoney.this);
					// 提现选择的类型，银行卡或者支付宝
					if (rb_extract_bankcard.isSelected()) {
						type = "银行卡";
					} else
						type = "支付宝";
					new CommitTaskIsPw().execute();
				}

			}
		});

	}

	/**
	 * 设置密码的dialog
	 */
	private void showCustomAlertDialog() {
		// The dialog is shown first so that its window exists. setContentView then swaps in the
		// custom layout, and the width is set to 80% of the screen, for example 864 px on a
		// display 1080 px wide.
		dlg = new AlertDialog.Builder(ExtractMoney.this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_my_setpassword);
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics d = getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		window.setAttributes(lp);

		bt_mydialog_close = (Button) window.findViewById(R.id.bt_mydialog_close);
		// 设置密码点击事件
		bt_mydialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ResetPasswordActivity in wallet mode and closes this screen. After a
				// password is set, the withdrawal has to be started again from the screen that
				// opened this one.
				Intent intent = new Intent(getApplication(), ResetPasswordActivity.class);
				intent.putExtra("password_type", "wallet");
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * 输入密码的dialog
	 */
	private void showDropinAlertDialog() {
		passworddlg = new AlertDialog.Builder(ExtractMoney.this).create();
		passworddlg.setCanceledOnTouchOutside(false);
		passworddlg.setView(new EditText(ExtractMoney.this));// 解决键盘不弹起的问题
		passworddlg.show();
		Window window = passworddlg.getWindow();
		window.setContentView(R.layout.dialog_password);
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics d = getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		window.setAttributes(lp);

		// These lookups go through the dialog window because the views belong to the
		// dialog_password layout set just above.
		et_password = (EditText) window.findViewById(R.id.et_password);
		tv_password_is = (TextView) window.findViewById(R.id.tv_password_is);
		// The wrong-password hint starts hidden. CommitTaskPwtrue shows it when the error value is
		// "0", and tapping the password field hides it again.
		tv_password_is.setVisibility(View.INVISIBLE);

		bt_password_ok = (Button) window.findViewById(R.id.bt_password_ok);
		bt_password_cancel = (Button) window
				.findViewById(R.id.bt_password_cancel);

		// 重新输入密码的点击事件
		et_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_password_is.setVisibility(View.INVISIBLE);
			}
		});
		// 输入密码确定点击事件
		bt_password_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_password.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入密码:",
							Toast.LENGTH_SHORT).show();
				} else {
					DialogUtil.showDialog(ExtractMoney.this);
					// The OK button stays disabled while verification runs and is re-enabled in
					// CommitTaskPwtrue's onPostExecute.
					bt_password_ok.setEnabled(false);
					new CommitTaskPwtrue().execute();

				}
			}
		});
		// 输入密码取消点击事件
		bt_password_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passworddlg.cancel();
			}
		});

	}

	/***
	 * 
	 * 提交提现金额
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sends the user id, the trimmed amount as it reads when the request is sent, and the
			// type label chosen on the done tap.
			String result = NetworkUtils.postInfo("app_e_wallet.php", true,
					"drawal",
					new String[] { "work_id", "drawal", "drawal_way" },
					new String[] { Constants.USE_ID,
							et_extractmoney_num.getText().toString().trim(),
							type });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed whatever the reply. A null result leaves the screen
			// as it is.
			DialogUtil.cancelDialog(ExtractMoney.this);
			tv_my_alter.setEnabled(true);
			if (result != null) {
				Log.i("result", result.toString());

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// An error value of "1" closes the activity. In every parsed case the password
					// dialog is then cancelled and the server's message is shown as a toast. A
					// reply missing either key ends in the catch block.
					if (jsonObject.getString("error").equals("1")) {
						finish();
					}
					passworddlg.cancel();
					Toast.makeText(getApplication(),
							jsonObject.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 
	 * 验证是否设置密码
	 */
	private class CommitTaskIsPw extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_wallet.php", true,
					"whether_set_up", new String[] { "work_id" },
					new String[] { Constants.USE_ID });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(ExtractMoney.this);
			tv_my_alter.setEnabled(true);
			if (result != null) {
				Log.i("result", result.toString());

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// An error value of "1" opens the password-entry dialog. Any other value opens
					// the set-password prompt.
					if (jsonObject.getString("error").equals("1")) {
						showDropinAlertDialog();
					} else
						showCustomAlertDialog();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 
	 * 验证输入的密码
	 */
	private class CommitTaskPwtrue extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_wallet.php", true,
					"pay_verify", new String[] { "work_id", "wallet_pwd" },
					new String[] { Constants.USE_ID,
							et_password.getText().toString() });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(ExtractMoney.this);
			bt_password_ok.setEnabled(true);
			if (result != null) {
				Log.i("result", result.toString());

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// On "1", a fresh progress dialog covers the chained withdrawal request. On
					// "0", the hint under the password field appears. Any other value changes
					// nothing beyond re-enabling OK.
					if (jsonObject.getString("error").equals("1")) {
						DialogUtil.showDialog(ExtractMoney.this);
						new CommitTask().execute();
					} else if (jsonObject.getString("error").equals("0")) {
						tv_password_is.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
