/*
 * Changes the login password, changes the wallet password, or recovers a forgotten one, chosen by
 * the "password_type" extra. The user first requests an SMS code. GetMessageTask keeps the code
 * the server returns in verityCode and starts a 60-second countdown on the send button. Submit
 * checks that all four boxes are filled, that the typed code equals verityCode and that both
 * passwords match. confirmToFix then copies phone and password into fields and starts ResetPwdTask
 * or ResetWalletPwdTask, whose result handling acts on the server's "error" value.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DialogUtil;
import com.king.helper.JSONHelper;
import com.king.helper.MD5Utils;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.util.Map;

@SuppressLint("NewApi")
public class ResetPasswordActivity extends Activity implements View.OnClickListener{
	private TextView tv_main_actionbar;
	private EditText et_phNum;
	private EditText et_Code;
	private EditText et_setpassword;
	private EditText et_confirmPassword;
	/**
	 * "login" and "loginpage" lead to the login-password request and "wallet" to the wallet one;
	 * the value also picks the title and the action after success.
	 */
	private String pdtypeString;
	private Button bt_sendcode;
	private TextView tv_my_alter;
	private RelativeLayout RelativeLayout_my_back;
	/**
	 * Code from the last successful SMS request; null until one succeeds and overwritten by each
	 * later one.
	 */
	private String verityCode;
	/**
	 * Set in confirmToFix so the background tasks send the values checked at submit time rather
	 * than reading the boxes later.
	 */
	private String phoneNum, pwd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		//给标题栏设置自定义布局
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_alter);
		/*
		 * 获取相应类型
		 */
		pdtypeString  = getIntent().getStringExtra("password_type");
		//初始化View
		initView();
		bindclick();
	}
	/**初始化view标签*/
	private void initView() {
		et_phNum = (EditText)findViewById(R.id.et_phNum);//手机号输入
		et_Code = (EditText)findViewById(R.id.et_Code);//验证码输入
		et_setpassword = (EditText)findViewById(R.id.et_setpassword);//重置密码
		et_confirmPassword = (EditText)findViewById(R.id.et_confirmPassword);//确认密码
		bt_sendcode = (Button)findViewById(R.id.bt_sendcode);//验证码按钮
		tv_main_actionbar = (TextView)findViewById(R.id.tv_main_actionbar);
		if(pdtypeString.equals("login")){
			tv_main_actionbar.setText("修改登录密码");	
		}else if(pdtypeString.equals("wallet")){
			tv_main_actionbar.setText("修改钱包密码");	
		}else if(pdtypeString.equals("loginpage")){
			tv_main_actionbar.setText("找回密码");
		}
		tv_my_alter = (TextView)findViewById(R.id.tv_my_alter);
		
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//移除当前Activity
			}
		});
	}
	/**给控件绑定监听*/
	private void bindclick() {
		bt_sendcode.setOnClickListener(this);//点击发送验证码监听
		tv_my_alter.setOnClickListener(this);//提交按钮的监听
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_sendcode: /**获取验证码按钮的响应事件*/
			//首先判断是否是网络连接
			if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
				Toast.makeText(getBaseContext(),"网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
			}else{
				// Stays disabled until GetMessageTask's reply arrives, blocking repeated SMS
				// requests during the round trip.
				bt_sendcode.setEnabled(false);//设置发送验证码按钮不可点击
				new GetMessageTask().execute();
			}
			break;
		case R.id.tv_my_alter: /**提交按钮的响应事件*/
			try {
				// Checks run in order: empty boxes, then the code, then password match in
				// confirmToFix. Before any code is received verityCode is null, so the equals call
				// throws and the catch below shows its fill-in toast.
				if (et_phNum.getText().toString().trim().equals("")
						|| et_Code.getText().toString().trim().equals("")
						|| et_confirmPassword.getText().toString().trim().equals("")
						|| et_setpassword.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
				} else {
					// 比较验证码是否相符
					if (verityCode.equals(et_Code.getText().toString().trim())) {
						confirmToFix();// 判断两次密码相同？
					} else {
						Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(this, "请完善信息!!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	public void RegistPhone() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	/**
	 * Created on the UI thread, so the runnables TimerLeftThread posts here run on the main
	 * thread, where the button may be changed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
		};
	};
	/**
	 * Trace from 60: each pass sleeps a second, decrements and posts an update, so the label shows
	 * 59s, 58s and on down. The pass reaching 0 shows the half-hour label and makes the button
	 * clickable. The next check sees 0 and flips flag, and one more pass takes timeleft to -1,
	 * which the update ignores.
	 */
	class TimerLeftThread extends Thread {
		int timeleft=60;//定义初始60秒
		boolean flag=true;
		@Override
		public void run() {
			super.run();
			// Clickable is separate from enabled, so the setEnabled(true) in GetMessageTask does
			// not reopen the button during the countdown.
			bt_sendcode.setClickable(false);
			try {
				while(flag){
					if(timeleft==0){
						flag=!flag;
					}
					Thread.sleep(1000);
					timeleft--;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(timeleft==0){
								bt_sendcode.setText("半小时有效");
								bt_sendcode.setClickable(true);
							}else if(timeleft>-1){
								bt_sendcode.setText(timeleft+"s");
							}
						}
					});
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void confirmToFix(){
		String tempPw = et_setpassword.getText().toString().trim();
		String tempCPw = et_confirmPassword.getText().toString().trim();
		// Both texts are trimmed, so passwords differing only in outer spaces count as equal and
		// the trimmed one is sent.
		if(tempCPw.equals(tempPw)){
		//密码相符
			tv_my_alter.setEnabled(false);
			Log.i("pdtypeString", pdtypeString);
			phoneNum = et_phNum.getText().toString().trim();
			pwd = tempPw;
			DialogUtil.showDialog(ResetPasswordActivity.this);
			if(pdtypeString.equals("login") || pdtypeString.equals("loginpage")){
				new ResetPwdTask().execute();
			}else if(pdtypeString.equals("wallet")){
				new ResetWalletPwdTask().execute();
			}
		}else{
			Toast.makeText(this, "密码不一致！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 点击空白处隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN may hide the keyboard and is still dispatched normally; other actions
		// go to the window first, falling back to onTouchEvent if unconsumed.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(CommonTools.isShouldHideInput(v, ev)){
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		if(getWindow().superDispatchTouchEvent(ev)){
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * 异步执行发送短信类，在此类中获取和解析json数据
	 */
	private class GetMessageTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			// The md5 field is derived from the phone: md5 of the trimmed number, characters 1 to
			// 5 of that hash, the fixed suffix appended, then md5 again.
			String json = NetworkUtils.postInfo("app_e_user.php",
					true, "getverifycode", new String[]{"telphone", "md5"},
					new String[]{ et_phNum.getText().toString().trim(), 
							MD5Utils.md5(MD5Utils.md5(et_phNum.getText().toString().trim()).substring(1, 6)+"heyehome")});
			// 响应中含有验证码，不写入日志
			CommonTools.makeLog("短信验证", "短信验证");
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			// Re-enabled on any reply so the user can retry; only a successful send starts the
			// countdown.
			bt_sendcode.setEnabled(true);
			try {
				// 从服务器取出json数据并解析放在map中
				Map<String, Object> map = JSONHelper.jsontoMap(json, new String[]{"error", "message", "verity_code"});
				//如果发送验证的短信到手机，获取验证码，则更新UI
				//开启一个线程实时更新时间
				if (map.get("error").equals("0")){
					verityCode = map.get("verity_code").toString();
					new TimerLeftThread().start();
				}
				if(map.get("error").toString().equals("0")){
				}
				CommonTools.makeToast(ResetPasswordActivity.this, map.get("message").toString(), Toast.LENGTH_SHORT);
			} catch (Exception e) {
				// Any exception, such as an unparseable reply or a missing key, gives this
				// network-error toast.
				Toast.makeText(ResetPasswordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	
	/**
	 * 重设登录密码异步加载
	 */
	private class ResetPwdTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String json = NetworkUtils.postInfo("app_e_user.php", true, "update_login",
					new String[]{"telphone","password"},
					new String[]{phoneNum, pwd});
			CommonTools.makeLog("重设密码", "重设密码"+json);
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			tv_my_alter.setEnabled(true);
			DialogUtil.cancelDialog(ResetPasswordActivity.this);
			if(result==null){
				return;
			}
			Log.i("result", result);
			Map map = JSONHelper.jsontoMap(result, new String[]{"error", "message"});
			try {
				if(map.get("error").equals("1")){
					//判断是否是修改登录密码
					if(pdtypeString.equals("login")){
						//清空SharedPreferences存储用户数据的信息
						SharedPreferences preferences = getSharedPreferences("user_info",
								Context.MODE_PRIVATE);
						// Every entry in user_info is cleared, then TotalActivity is started with
						// "info" set to "exit".
						SharedPreferences.Editor editor = preferences.edit();
						editor.clear();
						editor.commit();
						Intent intent = new Intent(getApplication(), TotalActivity.class);
						intent.putExtra("info", "exit");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// setFlags replaces the flag added on the line above, so only
						// FLAG_ACTIVITY_CLEAR_TOP applies.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						// For "loginpage" the screen just closes and stored data is kept.
						finish();//移除当前Activity
					}
					Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				}else{
					CommonTools.makeToast(ResetPasswordActivity.this, map.get("message").toString(), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Any exception here, such as a missing "error" value, is reported as the phone
				// not being registered.
				CommonTools.makeToast(ResetPasswordActivity.this,"还未注册，请先注册", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * 重设钱包密码异步加载
	 */
	private class ResetWalletPwdTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String json = NetworkUtils.postInfo("app_e_wallet.php", true, "update_wallet_pwd",
					new String[]{"telphone", "wallet_pwd"},
					new String[]{phoneNum, pwd});
			CommonTools.makeLog("重设密码", "重设密码"+json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			tv_my_alter.setEnabled(true);
			DialogUtil.cancelDialog(ResetPasswordActivity.this);
			if(result==null){
				return;
			}
			Log.i("result", result);
			Map map = JSONHelper.jsontoMap(result, new String[]{"error", "message"});
			try {
				// Same "1" means success rule as ResetPwdTask, but no stored data is cleared.
				if(map.get("error").equals("1")){
					Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();//移除当前Activity
				}else{
					CommonTools.makeToast(ResetPasswordActivity.this, map.get("message").toString(), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				CommonTools.makeToast(ResetPasswordActivity.this,"还未设置钱包密码，请先设置", Toast.LENGTH_SHORT);
			}
		}
	}
}
