/*
 * Shows the user's profile screen. On creation it sizes header views from the screen height, shows
 * a locally stored avatar if one exists, then fetches profile data in a background task and fills
 * in the name, order count, badges, the order-taking switch and the avatar. Rows open other
 * screens; the detail screen is started for a result, and a return code of 1001 triggers a fresh
 * fetch. The switch stays disabled until a fetch returns, and each tap posts the requested value
 * through the shared state field.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;
import com.king.photo.FileUtil;
import com.king.photo.MyImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyInfoActivity extends Activity {
	private Button bt_myinfo_exit;
	private TextView tv_myinfo_name;
	private RelativeLayout rl_myinfo_userinfo, rl_myinfo_myset,
			rl_myinfo_referrer, rl_myinfo_integral, rl_myinfo_bg,
			rl_myinfo_headportrait, rl_myinfo_expert;
	private TextView tv_myinfo_telphone, tv_myinfo_telphonepeople,
			tv_myinfo_realname, tv_myinfo_integrity, tv_myinfo_order_num;
	private ImageView iv_myinfo_switch, iv_myinfo_telphonepeople,
			iv_myinfo_realname, iv_myinfo_integrity, iv_myinfo_headportrait;
	private FileUtil fileUtil;
	/**
	 * state carries the requested switch value from the click handler to CommitSwitchTask;
	 * url_avatar holds the last fetched photo path.
	 */
	private String state,url_avatar;
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		ActionBarUtil.setActionBarLayout(MyInfoActivity.this,this.getApplicationContext(), R.layout.actionbar_myset);
		// initView must run before initData, because initData writes to the avatar view that
		// initView looks up.
		initView();
		initData();
		// The initial server fetch; its reply is what first enables the switch.
		new CommitTask().execute();
	}

	private void initView() {
		bt_myinfo_exit = (Button) findViewById(R.id.bt_myinfo_exit);
		tv_myinfo_name = (TextView) findViewById(R.id.tv_myinfo_name);
		rl_myinfo_bg = (RelativeLayout) findViewById(R.id.rl_myinfo_bg);
		rl_myinfo_headportrait = (RelativeLayout) findViewById(R.id.rl_myinfo_headportrait);
		rl_myinfo_expert = (RelativeLayout) findViewById(R.id.rl_myinfo_expert);
		iv_myinfo_headportrait = (ImageView) findViewById(R.id.iv_myinfo_headportrait);
		iv_myinfo_switch = (ImageView) findViewById(R.id.iv_myinfo_switch);
		iv_myinfo_switch.setSelected(true);
		// The switch is unusable until CommitTask returns a non-null reply, so a tap cannot post a
		// value before the server state is known.
		iv_myinfo_switch.setEnabled(false);
		rl_myinfo_userinfo = (RelativeLayout) findViewById(R.id.rl_myinfo_userinfo);
		rl_myinfo_myset = (RelativeLayout) findViewById(R.id.rl_myinfo_myset);
		rl_myinfo_referrer = (RelativeLayout) findViewById(R.id.rl_myinfo_referrer);
		rl_myinfo_integral = (RelativeLayout) findViewById(R.id.rl_myinfo_integral);
		tv_myinfo_telphone = (TextView) findViewById(R.id.tv_myinfo_telphone);
		iv_myinfo_telphonepeople = (ImageView) findViewById(R.id.iv_myinfo_telphonepeople);
		iv_myinfo_realname = (ImageView) findViewById(R.id.iv_myinfo_realname);
		iv_myinfo_integrity = (ImageView) findViewById(R.id.iv_myinfo_integrity);
		tv_myinfo_telphonepeople = (TextView) findViewById(R.id.tv_myinfo_telphonepeople);
		tv_myinfo_realname = (TextView) findViewById(R.id.tv_myinfo_realname);
		tv_myinfo_integrity = (TextView) findViewById(R.id.tv_myinfo_integrity);
		tv_myinfo_order_num = (TextView) findViewById(R.id.tv_myinfo_order_num);
		iv_myinfo_telphonepeople.setSelected(true);
		tv_myinfo_telphonepeople.setSelected(true);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_myinfo_bg
				.getLayoutParams();
		// Heights are truncated fractions of the screen height. For example, on a 1920 px tall
		// screen the background is 576, the expert row is 153 (from 153.6) and the head portrait
		// is 192 by 192.
		lp.height = (int) (CommonTools.getScreentHeight(getApplication()) * 0.3);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rl_myinfo_expert
				.getLayoutParams();
		lp1.height = (int) (CommonTools.getScreentHeight(getApplication()) * 0.08);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rl_myinfo_headportrait
				.getLayoutParams();
		lp2.height = (int) (CommonTools.getScreentHeight(getApplication()) * 0.1);
		// Width is also taken from the screen height, so the portrait stays square.
		lp2.width = (int) (CommonTools.getScreentHeight(getApplication()) * 0.1);
		
		tv_myinfo_telphone.setOnClickListener(l);
		rl_myinfo_myset.setOnClickListener(l);
		rl_myinfo_userinfo.setOnClickListener(l);
		rl_myinfo_referrer.setOnClickListener(l);
		rl_myinfo_integral.setOnClickListener(l);
		bt_myinfo_exit.setOnClickListener(l);
		iv_myinfo_switch.setOnClickListener(l);

		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("个人中心");
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 matches the request code used for the detail screen, and 1001 is the code this
		// class also sets on exit. Only that pair reloads the profile.
		if (requestCode == 1000 && resultCode == 1001) {
			new CommitTask().execute();
		}
	}
	
	private void initData() {
		// Reads avatar.png from the same directory that CommitTask later hands to FileUtil. If the
		// file is missing or unreadable, a bundled icon is set as the background instead.
		Bitmap bitmap = BitmapFactory.decodeFile(Constants.SD_PATH+"/heyehomework/"+"avatar.png");
		if(bitmap!=null){
			iv_myinfo_headportrait.setImageBitmap(bitmap);
		}else{
			iv_myinfo_headportrait.setBackgroundResource(R.drawable.heyehomework_icon1);
		}
		
	}

	/**
	 * One listener shared by every clickable row, the phone text, the exit button and the switch,
	 * dispatched by view id.
	 */
	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_myinfo_myset:
				Intent intent = new Intent(getApplication(),
						MySetDetialActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_myinfo_userinfo:

				Intent intent1 = new Intent(getApplication(),
						MyInfoDetialActivity.class);
				// Started for a result so that onActivityResult can refresh the profile when this
				// screen returns 1001.
				startActivityForResult(intent1,1000);

				break;
			case R.id.rl_myinfo_referrer:
				Intent intent2 = new Intent(getApplication(), Referrer.class);
				startActivity(intent2);

				break;
			case R.id.rl_myinfo_integral:
				Intent intent3 = new Intent(getApplication(), RankRule.class);
				startActivity(intent3);

				break;

			case R.id.tv_myinfo_telphone:
				Intent intent5 = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4001234567"));
				startActivity(intent5);
				break;

			// Logging out wipes every key in the user_info preferences and passes 1001 back to
			// whichever activity started this one.
			case R.id.bt_myinfo_exit:
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"user_info", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.clear();
				editor.commit();
				Intent intent4 = new Intent();
				setResult(1001, intent4);
				finish();

				break;
				
			case R.id.iv_myinfo_switch:
				// The value sent is the opposite of the current selection: a selected switch
				// requests "0" and an unselected one requests "1". The selection itself is not
				// changed here.
				if (iv_myinfo_switch.isSelected()) {
					state = "0";
				}else{
					state = "1";
				}
				DialogUtil.showDialog(MyInfoActivity.this);
				// Disabled while the request is in flight so repeated taps cannot overwrite state
				// with a second request; onPostExecute enables it again.
				iv_myinfo_switch.setEnabled(false);
				new CommitSwitchTask().execute();
				break;

			default:
				break;
			}
		}
	};
	
	
	private class CommitSwitchTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String str = NetworkUtils.postInfo("app_e_user.php", true,
					"order_receiving", new String[] { "work_id", "state" },
					new String[] { Constants.USE_ID, state });
			Log.i("str", "" + str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed and the switch re-enabled before the null check, so a failed
			// request still leaves the screen usable.
			DialogUtil.cancelDialog(MyInfoActivity.this);
			iv_myinfo_switch.setEnabled(true);
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// The visible selection flips only when the reply's error field is "1". The
				// message toast is shown for any reply that parses.
				if (jsonObject.getString("error").equals("1")) {
					iv_myinfo_switch.setSelected(!iv_myinfo_switch.isSelected());
				}
				Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				
			} catch (JSONException e) {
				// A malformed reply, or one missing error or message, is only printed; the switch
				// keeps its current selection.
				e.printStackTrace();
			}
		}

	}
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String str = NetworkUtils.postInfo("app_e_user.php", true,
					"myself", new String[] { "work_id" },
					new String[] { Constants.USE_ID });
			Log.i("str", "" + str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// On a null reply nothing is updated, and the switch stays in whatever enabled state
			// it already had.
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			// Enabled before parsing, so the order_receiving check below can still disable it
			// again.
			iv_myinfo_switch.setEnabled(true);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				tv_myinfo_order_num.setText(jsonObject.getString("order_sum"));
				tv_myinfo_name.setText(jsonObject.getString("name"));
				// The realname and integrity badges are only ever turned on here, so a later
				// refresh never clears a badge set earlier.
				if (jsonObject.getString("r_name").equals("1")) {
					iv_myinfo_realname.setSelected(true);
					tv_myinfo_realname.setSelected(true);
				}
				if (jsonObject.getString("cash_deposit").equals("1")) {
					iv_myinfo_integrity.setSelected(true);
					tv_myinfo_integrity.setSelected(true);
				}
				// "1" selects the switch and "0" clears it. Any other value leaves the switch
				// disabled until a later fetch returns "1" or "0".
				if (jsonObject.getString("order_receiving").equals("1")) {
					iv_myinfo_switch.setSelected(true);
				}else if (jsonObject.getString("order_receiving").equals("0")) {
					iv_myinfo_switch.setSelected(false);
				}else{
					iv_myinfo_switch.setEnabled(false);
				}
				
				// If any earlier key is missing, getString throws before this point, and the
				// fields set before that key keep their new values.
				url_avatar = jsonObject.getString("person_photo");
				String imaIrl = "http://www.appserver.example/" + url_avatar;
				fileUtil = new FileUtil(getApplication(), Constants.SD_PATH
						+ "/heyehomework/");
				// The loader is given the avatar view and a FileUtil rooted at the directory
				// initData reads from, so the fetched photo replaces the one shown at startup.
				MyImageLoader imageLoader = new MyImageLoader(
						iv_myinfo_headportrait);
				imageLoader.loadingImage(getApplication(), imaIrl, fileUtil);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
