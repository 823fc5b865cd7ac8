/*
 * Lets the signed-in user recommend a worker by name and phone number. The submit click rejects
 * the user's own number (Constants.TEL_PHONE) and a missing network. It then disables submit,
 * shows a progress dialog and starts CommitTask, which posts the fields in the background and
 * reads the JSON reply back on the UI thread.
 */
package com.king.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

//推荐工人
public class Referrer extends Activity{
	private TextView tv_main_actionbar, tv_my_alter;
	private EditText et_referrer_name, et_referrer_telphone;
	private RelativeLayout RelativeLayout_my_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referrer);
		//给标题栏设置自定义布局
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_alter);
		// initView must run before initData, because initData attaches its listener to
		// tv_my_alter, which initView fills in.
		initView();//初始化view对象
		//设置监听
		initData();
	}
	/**
	 * 初始化view组件
	 */
	private void initView() {
		//返回按钮
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		//主标题
		tv_main_actionbar = (TextView)findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("推荐工人");
		
		//提交按钮
		tv_my_alter = (TextView)findViewById(R.id.tv_my_alter);
		tv_my_alter.setText("提交");
		
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//移除当前Activity
			}
		});
		//查找view组件
		et_referrer_name = (EditText) findViewById(R.id.et_referrer_name);//姓名
		et_referrer_telphone = (EditText) findViewById(R.id.et_referrer_telphone);//电话
	}
	
	/**
	 * 设置监听
	 */
	private void initData() {
		tv_my_alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断填写的是否是自己的电话号码
				if(et_referrer_telphone.getText().toString().trim().equals(Constants.TEL_PHONE)){
					Toast.makeText(getApplication(), "你推荐的是你本人哦，请确定手机号后再提交", Toast.LENGTH_SHORT).show();
				}else{
					//判断网络是否连接正常
					if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
						Toast.makeText(getBaseContext(),"网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
					}else{
						//开启AsyncTask，发送数据给网络端
						tv_my_alter.setEnabled(false);//设置按钮不可点击
						DialogUtil.showDialog(Referrer.this);
						new CommitTask().execute();
					}
				}
			}
		});
		
	}
	/**
	 * 异步执行方法类，用于推荐工人时发送数据和相关标记给网络端
	 */
	private class CommitTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... unused) {
			// The boxes are read when the task runs, so the values sent are whatever they hold at
			// that moment; work_id carries the current user's id from Constants.USE_ID.
			String json = NetworkUtils.postInfo("app_e_user.php", true, 
					"rec_work", 
					new String[]{"work_id", "work_name", "work_telphone"},
					new String[]{Constants.USE_ID, et_referrer_name.getText().toString().trim(), et_referrer_telphone.getText().toString().trim()});
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dialog and button are restored before the null check, so a null result still unlocks
			// the screen but shows no message.
			DialogUtil.cancelDialog(Referrer.this);
			tv_my_alter.setEnabled(true);//设置按钮为可点击
			//判断获取的数据是否为空
			if(result!=null){
				//打印日志信息
				Log.i("result", result);
				//数据解析
				try {
					JSONObject jsonObject = new JSONObject(result);
					// An "error" of "1" closes the screen; the server's message is toasted either
					// way through the application context.
					if(jsonObject.getString("error").equals("1")){
						finish();
					}
					Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					// A reply that is not JSON or lacks "error" or "message" is only printed to
					// the stack trace; the user sees nothing.
					e.printStackTrace();
				}
			}
		}
		
	}
}
