/*
 * Shows the margin details of one order, whose id arrives as the "order_id" extra. Once the views
 * are bound, a background post of get_margin_info to app_user.php fills in the time, the pay type,
 * three amounts and the margin. Tapping the order number opens MyAllIndentDetial for that order
 * with status "7".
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

//诚信保证明细
public class GoodFaithDetialSecurity extends Activity {
	
	//控件
    private RelativeLayout RelativeLayout_my_back;
    private TextView tv_main_actionbar,tv_faithdetailsecond_time,tv_faithdetailsecond_indent,tv_faithdetailsecond_paytype,
    tv_faithdetailsecond_money1,tv_faithdetailsecond_money2,tv_faithdetailsecond_money3,tv_faithdetailsecond_money4;
    
    private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faith_detail_second);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_myset);
		
		order_id=getIntent().getStringExtra("order_id");
		
		initView();
		initData();
		// The task starts after initView so that the text views are bound before onPostExecute
		// writes to them.
		new CommitTask().execute();
	}
	
	 private void initView() {
		 tv_main_actionbar=(TextView)findViewById(R.id.tv_main_actionbar);
		 tv_main_actionbar.setText("诚信保证明细");//设置actionbar标题
	        RelativeLayout_my_back=(RelativeLayout)findViewById(R.id.RelativeLayout_my_back);

	        tv_faithdetailsecond_time=(TextView)findViewById(R.id.tv_faithdetailsecond_time);
	        tv_faithdetailsecond_paytype=(TextView)findViewById(R.id.tv_faithdetailsecond_paytype);
	        tv_faithdetailsecond_money1=(TextView)findViewById(R.id.tv_faithdetailsecond_money1);
	        tv_faithdetailsecond_money2=(TextView)findViewById(R.id.tv_faithdetailsecond_money2);
	        tv_faithdetailsecond_money3=(TextView)findViewById(R.id.tv_faithdetailsecond_money3);
	        tv_faithdetailsecond_money4=(TextView)findViewById(R.id.tv_faithdetailsecond_money4);
	        tv_faithdetailsecond_indent=(TextView)findViewById(R.id.tv_faithdetailsecond_indent);
	        // Opens the order's detail screen with the order id and a fixed status of "7".
	        tv_faithdetailsecond_indent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getApplication(),MyAllIndentDetial.class);
					intent.putExtra("id", order_id);
					intent.putExtra("status", "7");
					startActivity(intent);
				}
			});
	    }
	 private void initData() {
		//订单号点击事件
		 tv_faithdetailsecond_indent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplication(),MyAllIndentDetial.class);
				intent.putExtra("id", order_id);
				intent.putExtra("status", "7");
				startActivity(intent);
			}
		});
		//返回键
		 RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	 }

	 
		/***
		 *  获取诚信保证明细
		 */
	    private class CommitTask extends AsyncTask<Void, Void, String> {

			@Override
			protected String doInBackground(Void... params) {
				// The order id is the only parameter sent with this request.
				String result=NetworkUtils.postInfo("app_user.php", true,"get_margin_info",
						new String[]{"order_id"}
				,		new String[]{order_id});
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null result leaves the layout's default texts in place.
				if (result!=null) {
					Log.i("result", result);
					JSONObject jsonObject;
					try {
						jsonObject=new JSONObject(result);
						// The fields are filled in order, and getString throws on a missing key. A
						// reply without "get_money", for example, fills the time, the pay type and
						// the first two amounts, then stops in the catch block and leaves the rest
						// unchanged.
						tv_faithdetailsecond_time.setText(jsonObject.getString("end_time"));
						tv_faithdetailsecond_paytype.setText(jsonObject.getString("pay_type"));
						tv_faithdetailsecond_money1.setText(jsonObject.getString("w_price"));
						tv_faithdetailsecond_money2.setText(jsonObject.getString("platform_fee"));
						tv_faithdetailsecond_money3.setText(jsonObject.getString("get_money"));
						// An empty margin string is shown as "0.00". Any other value is shown
						// exactly as received.
						if (jsonObject.getString("margin").equals("")) {
							tv_faithdetailsecond_money4.setText("0.00");
						}else
							tv_faithdetailsecond_money4.setText(jsonObject.getString("margin"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	 
	 
}
