/*
 * Collects feedback text and submits it. The send button checks the input, disables itself and
 * starts CommitAdvice. CommitAdvice sends the text in the background, then on the UI thread
 * re-enables the button and toasts the reply's message. It closes the screen when the reply's
 * error field is "1". The back area simply finishes the activity.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.JSONHelper;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.Map;

@SuppressLint("NewApi")
public class MySetFeedback extends Activity{
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private EditText edit_feedback;
	private Button bt_sendfeedback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set_feedback);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_myset);
		initView();
	}

	public void initView(){
		edit_feedback = (EditText) findViewById(R.id.edit_feedback);
		bt_sendfeedback = (Button) findViewById(R.id.bt_sendfeedback);
		bt_sendfeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input such as "   " is rejected with a toast before any
				// request is made.
				if(edit_feedback.getText().toString().trim().equals("")){
					Toast.makeText(MySetFeedback.this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
					return;
				}
				// Stays disabled until onPostExecute runs, so repeated taps cannot start
				// overlapping submissions.
				bt_sendfeedback.setEnabled(false);
				new CommitAdvice().execute();
			}

		});
		
		
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("意见反馈");

		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//提交意见反馈任务
	private class CommitAdvice extends AsyncTask<Void, Void, String>{
		protected String doInBackground(Void... arg0) {
			
			// The three keys pair by index with the three values: the user id, the untrimmed
			// feedback text and a fixed title.
			String result = NetworkUtils.postInfo("app_e_user.php", true ,"feedback",  new String[]{"work_id", "content", "title"}, new String[]{Constants.USE_ID, edit_feedback.getText().toString(), "意见"});
			  CommonTools.makeLog("提交反馈", "反馈建议" + result);
			  return result;
		}
		
		protected void onPostExecute(String result) {
			   super.onPostExecute(result);
			   bt_sendfeedback.setEnabled(true);
			   try {
				
				Map<String, Object> map = JSONHelper.jsontoMap(result,new String[]{"error", "message"});
				CommonTools.makeToast(MySetFeedback.this.getApplication(),map.get("message").toString(),
						Toast.LENGTH_SHORT);
				// Only the string "1" closes the screen. Any other value keeps the typed text so
				// the user can retry after reading the message.
				if(map.get("error").equals("1")){
					finish();
					
				}
				
			} catch (Exception e) {
				
				// Any exception while parsing or reading the reply, including a key that is absent
				// from the map, ends here with a generic failure toast.
				CommonTools.makeToast(MySetFeedback.this.getApplication(), "反馈失败", Toast.LENGTH_SHORT);
			
			}
		}
	
	}
	

}
