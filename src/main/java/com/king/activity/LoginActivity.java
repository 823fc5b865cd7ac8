/*
 * Login screen that also checks for an app update. onCreate first reads "user_info": a stored
 * userId skips straight to TotalActivity, forwarding a "jpush" extra, and closes this screen.
 * Otherwise it builds the form, reads the installed version name, starts CommitTaskVersion and
 * prefills the fields from "pwd". A login tap runs RefreshTask, which posts the credentials and on
 * success saves them with the returned user id and skills, then opens TotalActivity. The version
 * task signals handler, whose update dialog leads to downLoadApk and then installApk.
 */
package com.king.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.CommonTools;
import com.king.helper.DialogUtil;
import com.king.helper.DownLoadManager;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private EditText edit_user_pwd, edit_user_name;
	private TextView tv_login_forgetpassword, tv_register_now;
	private Button bt_login_login;
	private String userName;
	private String userPassWord;
	private String userId, userSkills;
	private String intentstring;
	/**
	 * Set by CommitTaskVersion from "upgrade_point" and used as the body of the update dialog,
	 * which is only built after that assignment.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SharedPreferences userInfo = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String userIdString = userInfo.getString("userId", "");
		// "" is the default when nothing was saved, so any non-empty stored id counts as already
		// logged in.
		if (!userIdString.equals("")) {
			Intent intent = new Intent(getApplication(), TotalActivity.class);
			// Checking for null first avoids calling equals on a missing extra.
			if (getIntent().getStringExtra("jpush") != null
					&& getIntent().getStringExtra("jpush").equals("jpush")) {
				intent.putExtra("jpush", "jpush");
			}

			startActivity(intent);

			this.finish();
		} else {
			initView();
			// localVersion must be set before CommitTaskVersion runs, because its doInBackground
			// splits this string.
			try {
				localVersion = getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			new CommitTaskVersion().execute();
			// Prefills the last saved credentials; on a first run both default to "".
			setPassword();
			
			isFoucsEdit();

		}

	}

	private void setUserInfo() {
		SharedPreferences pwd = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
	}

	/**
	 * Reads the same "pwd" file and keys that RefreshTask writes after a successful login.
	 */
	private void setPassword() {
		SharedPreferences pwd = getSharedPreferences("pwd",
				Context.MODE_PRIVATE);
		edit_user_name.setText(pwd.getString("userName", ""));
		edit_user_pwd.setText(pwd.getString("password", ""));
	}

	private void initView() {
		edit_user_name = (EditText) findViewById(R.id.edit_user_name);
		edit_user_pwd = (EditText) findViewById(R.id.edit_user_pwd);
		edit_user_name.setHintTextColor(R.color.white);
		edit_user_pwd.setHintTextColor(R.color.white);
		bt_login_login = (Button) findViewById(R.id.bt_login_login);
		tv_login_forgetpassword = (TextView) findViewById(R.id.tv_login_forgetpassword);
		tv_register_now = (TextView) findViewById(R.id.tv_register_now);

		bt_login_login.setOnClickListener(clickListener);
		tv_login_forgetpassword.setOnClickListener(clickListener);
		tv_register_now.setOnClickListener(clickListener);

	}
	
	private void isFoucsEdit(){
		edit_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		edit_user_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		
	}

	/**
	 * One listener is shared by the login button and both links; the switch on the view id picks
	 * the action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.bt_login_login:
				// 登录
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(LoginActivity.this, "网络故障，请先检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
				userName = edit_user_name.getText().toString().trim();
				userPassWord = edit_user_pwd.getText().toString().trim();
				// Both values are trimmed first, so input of only spaces counts as empty and no
				// request is sent.
				if (userName.equals("") || userPassWord.equals("")) {
					CommonTools.makeToast(LoginActivity.this, "用户名和密码不能为空",
							Toast.LENGTH_SHORT);
				} else {
					DialogUtil.showDialog(LoginActivity.this);
					new RefreshTask().execute();
				}
				break;
			case R.id.tv_login_forgetpassword:
				// 跳转到忘记密码页面
				intent = new Intent(LoginActivity.this,
						ResetPasswordActivity.class);
				// The "password_type" extra tells ResetPasswordActivity that it was opened from
				// the login page.
				intent.putExtra("password_type", "loginpage");
				startActivity(intent);

				break;
			case R.id.tv_register_now:
				// 跳转到注册页面
				intent = new Intent(LoginActivity.this,
						RegisterNowActivity.class);
				startActivity(intent);

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * On a press, hides the soft keyboard when CommonTools decides the touch should close it, then
	 * dispatches normally; other actions go to the window first and fall back to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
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
	 * Sends userName and userPassWord, which onClick sets just before execute.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String[] keyvalue = { "telphone", "password" };
			String[] valuevalue = { userName, userPassWord };
			String loadResult = NetworkUtils.postInfo("app_e_user.php", true,
					"login", keyvalue, valuevalue);

			CommonTools.makeLog("登录", "登录" + loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(LoginActivity.this);
			if (result == null) {
				return;
			}
			Log.i("Login", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// An "error" value of "1" is treated as a successful login; any other value only
				// shows the server's "message".
				if (jsonObject.getString("error").equals("1")) {
					Toast.makeText(LoginActivity.this,
							jsonObject.getString("message"), Toast.LENGTH_SHORT)
							.show();
					// 在此更新用户信息
					userId = jsonObject.getString("user_id");
					userSkills = jsonObject.getString("work_type");
					Log.i("userSkills", userSkills);
					// 更新密码
					SharedPreferences pwd = getSharedPreferences("pwd",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pwd.edit();
					editor.putString("userName", edit_user_name.getText()
							.toString());
					editor.putString("password", edit_user_pwd.getText()
							.toString());
					editor.commit();

					// The userId saved here is what onCreate checks on the next start to skip this
					// screen.
					SharedPreferences userInfo = getSharedPreferences(
							"user_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor userInfoEditor = userInfo.edit();
					userInfoEditor.putString("userId", userId);
					userInfoEditor.putString("telphone", edit_user_name
							.getText().toString());
					userInfoEditor.putString("userSkills", userSkills);
					userInfoEditor.commit();

					Intent intent = new Intent(getApplication(),
							TotalActivity.class);

					if (getIntent().getStringExtra("jpush") != null
							&& getIntent().getStringExtra("jpush").equals(
									"jpush")) {
						intent.putExtra("jpush", "jpush");
					}

					startActivity(intent);

					// Finishing removes the login screen, so Back from TotalActivity does not
					// return here.
					LoginActivity.this.finish();

				}
				// Runs for every response that parses, successful or not.
				Toast.makeText(LoginActivity.this,
						jsonObject.getString("message"), Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class CommitTaskVersion extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String key[] = { "app_id", "version_id", "version_mini" };
			// Takes the first character of the version name as version_id and everything from
			// index 2 on as version_mini, e.g. "X.YZ" sends "X" and "YZ"; this expects one leading
			// character and a one-character separator.
			String value[] = { "2", localVersion.substring(0, 1),
					localVersion.substring(2) };
			List<NameValuePair> params2 = CommonTools.subinfo(key, value);
			String loadResult = NetworkUtils.PostInfo(
					"http://update.example/app/init.php", "", params2);

			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result == null) {
				return;
			}
			Log.i("resultxes", result);

			JSONObject jsonObject1;
			try {
				jsonObject1 = new JSONObject(result);
				JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
				apkdownurl = jsonObject2.getString("apk_url");
				message = jsonObject2.getString("upgrade_point");
				
				Log.i("apkdownurl", apkdownurl);
				Log.i("message", message);
				// Only an "is_upload" of "1" triggers the update prompt; any other value ends the
				// check silently.
				if (jsonObject2.getString("is_upload").equals("1")) {
					// 提示是否升级
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}

			} catch (JSONException e) {
				// Parse failures are reported through handler, which shows a toast on the main
				// thread.
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set from "apk_url" in CommitTaskVersion and read later by the download thread.
	 */
	private String apkdownurl;
	private String localVersion;
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	private AlertDialog dlg;

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there; this
	 * lets the download thread report failures as toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				Toast.makeText(LoginActivity.this, "当前版本为最新版本",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// Skips the toast when no application object is available.
				if (getApplication() != null) {
					Toast.makeText(LoginActivity.this, "获取服务器更新信息失败",
							Toast.LENGTH_LONG).show();
				}

				break;

			case DOWN_ERROR:
				if (getApplication() != null) {
					Toast.makeText(LoginActivity.this, "下载新版本失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Asks the PackageManager for this app's own package info; a lookup failure throws and is
	 * caught in onCreate.
	 */
	private String getVersionName() throws Exception {

		PackageManager packageManager = getApplication().getPackageManager();

		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				getApplication().getPackageName(), 0);

		return packInfo.versionName;
	}

	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);

		builer.setTitle("版本升级");
		builer.setMessage(message);

		builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On Wi-Fi the download starts at once; otherwise the first dialog is cancelled
				// and a second dialog must be confirmed before downloading over the current
				// connection.
				if (NetworkUtils.isWifi(getApplicationContext())) {
					downLoadApk();
				} else {
					dialog.cancel();
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("提示")
							.setMessage("当前网络非Wifi,更新可能消耗大量流量，是否继续更新")
							.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											downLoadApk();
										}

									}).setNegativeButton("取消", null).show();

				}

			}
		});
		// The negative button only dismisses the dialog, and the check runs again on the next
		// launch of this screen.
		builer.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * Shows a horizontal progress dialog that a tap outside cannot close, then downloads on a
	 * worker thread because network I/O is not allowed on the main thread; pd is handed to the
	 * download call.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(apkdownurl,
							pd);
					// Waits three seconds after the download returns before handing the file to
					// the installer.
					sleep(3000);
					if (getApplication() != null) {
						installApk(file);
					}
					pd.dismiss();
				} catch (Exception e) {
					// Any failure in download or install is sent as DOWN_ERROR so the toast is
					// shown on the main thread.
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Opens the downloaded file through ACTION_VIEW with the APK archive MIME type, so the system
	 * picks the package installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}
}
