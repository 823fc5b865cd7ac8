/*
 * Lists the user's wallet history under three tabs: the money detail, top-ups and withdrawals.
 * Each tab button switches the enabled and selected states, clears the shared list, attaches an
 * adapter and starts its own CommitTask, which posts the user id and appends the parsed rows. The
 * first tab is set up and loaded in initView, before the click handlers exist. Only the first
 * tab's rows open ChargeDetailSecond; the other two tabs install a listener that does nothing.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.adapter.AdapterChargedetail;
import com.king.adapter.AdapterChargedetail1;
import com.king.bean.ChargedetailBean;
import com.king.helper.ActionBarUtil;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支明细页面
 */
public class Chargedetail extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private Button bt_chargedetail_1;
	private Button bt_chargedetail_2;
	private Button bt_chargedetail_3;
	private ListView listView_chargedetail;
	/**
	 * Row adapter for the first tab; adapter1 is shared by the second and third tabs.
	 */
	private AdapterChargedetail adapter;
	private AdapterChargedetail1 adapter1;
	/**
	 * One list backs both adapters; every task appends to it and every tab switch clears it, so it
	 * only holds the rows of the tab last fetched.
	 */
	private List<ChargedetailBean> totalList = new ArrayList<ChargedetailBean>();
	/**
	 * The three tab buttons, walked by setSelectItem to clear the selection on all but the chosen
	 * one.
	 */
	private List<Button> tvs = new ArrayList<Button>();
	private TextView tv_main_actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargedetail);
		ActionBarUtil.setActionBarLayout(Chargedetail.this, getApplicationContext(), R.layout.actionbar_myset);
		initView();//初始化
		initData();
		
	}

	/**
	 * 初始化
	 */
	private void initView() {
		listView_chargedetail = (ListView) findViewById(R.id.listView_chargedetail);
		
		// Both adapters wrap this same list instance, so whichever one is attached sees what the
		// tasks add once it is notified.
		adapter = new AdapterChargedetail(totalList, getApplication());
		adapter1 = new AdapterChargedetail1(totalList, getApplication());
		
		bt_chargedetail_1 = (Button) findViewById(R.id.bt_chargedetail_1);
		
		bt_chargedetail_2 = (Button) findViewById(R.id.bt_chargedetail_2);
		
		bt_chargedetail_3 = (Button) findViewById(R.id.bt_chargedetail_3);

		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);

		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("收支明细");

		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvs.add(bt_chargedetail_1);
		tvs.add(bt_chargedetail_2);
		tvs.add(bt_chargedetail_3);
		// Puts the screen in the first-tab state, like the first button's click handler, without
		// the clear, since the list starts empty.
		bt_chargedetail_1.setEnabled(false);
		bt_chargedetail_2.setEnabled(true);
		bt_chargedetail_3.setEnabled(true);
		setSelectItem(R.id.bt_chargedetail_1, bt_chargedetail_1);
		// The loading dialog is closed in CommitTask1.onPostExecute, whatever the reply is.
		DialogUtil.showDialog(Chargedetail.this);
		new CommitTask1().execute();
		listView_chargedetail.setAdapter(adapter);
		listView_chargedetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplication(), ChargeDetailSecond.class);
				// The position indexes totalList directly, which holds because the attached
				// adapter shows that list.
				intent.putExtra("order_id", totalList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void initData() {
		
		bt_chargedetail_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(Chargedetail.this);
				bt_chargedetail_1.setEnabled(false);
				bt_chargedetail_2.setEnabled(true);
				bt_chargedetail_3.setEnabled(true);
				setSelectItem(R.id.bt_chargedetail_1, bt_chargedetail_1);
				// Emptied before the new request so rows from the previous tab do not stay next to
				// the new ones.
				totalList.clear();
				new CommitTask1().execute();
				listView_chargedetail.setAdapter(adapter);
				// Set again on every click because the second and third tabs replace the item
				// listener with an empty one.
				listView_chargedetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplication(), ChargeDetailSecond.class);
						intent.putExtra("order_id", totalList.get(position).getId());
						startActivity(intent);
					}
				});
				
			}
		});
		bt_chargedetail_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(Chargedetail.this);
				bt_chargedetail_1.setEnabled(true);
				bt_chargedetail_2.setEnabled(false);
				bt_chargedetail_3.setEnabled(true);
				setSelectItem(R.id.bt_chargedetail_2, bt_chargedetail_2);
				totalList.clear();
				new CommitTask2().execute();
				listView_chargedetail.setAdapter(adapter1);
				listView_chargedetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// This empty listener replaces the first tab's, so tapping a top-up row does
					// nothing.
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					}
				});
				
			}
		});
		bt_chargedetail_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(Chargedetail.this);
				bt_chargedetail_1.setEnabled(true);
				bt_chargedetail_2.setEnabled(true);
				bt_chargedetail_3.setEnabled(false);
				setSelectItem(R.id.bt_chargedetail_3, bt_chargedetail_3);
				totalList.clear();
				new CommitTask3().execute();
				listView_chargedetail.setAdapter(adapter1);
				listView_chargedetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					}
				});
				
			}
		});
	}

	/**
	 * Marks the given button selected and deselects every other button in tvs by comparing view
	 * ids; rlid is not read.
	 */
	private void setSelectItem(int rlid, TextView select) {
		select.setSelected(true);
		for (TextView tv : tvs) {
			if (tv.getId() != select.getId()) {
				tv.setSelected(false);
			}
		}}


	private class CommitTask1 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Lists the current user's money records, identified by Constants.USE_ID sent as
			// work_id.
			String result = NetworkUtils.postInfo("app_e_wallet.php", true, "money_detail",
					new String[] { "work_id" },
					new String[] { Constants.USE_ID});
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cancelled before the null check so the dialog also closes when the request returns
			// nothing.
			DialogUtil.cancelDialog(Chargedetail.this);
			if (result == null) {
				return;
			}
			Log.i("result", result);
			JSONObject json = null;
			JSONArray arr = null;
			ChargedetailBean bean;
			List<ChargedetailBean> list = new ArrayList<ChargedetailBean>();
			try {
				json = new JSONObject(result);
				arr = json.getJSONArray("total");
				Log.i("to", arr.length() + "");
				JSONObject e = null;
				for (int i = 0; i < arr.length(); i++) {
					e = arr.getJSONObject(i);
					bean = new ChargedetailBean();
					bean.setId(e.getString("order_id"));
					// On-site charges show w_price as the amount; every other pay_type shows
					// get_money.
					if (e.getString("pay_type").equals("现场收费")) {
						bean.setDrawal(e.getString("w_price"));
					}else {
						bean.setDrawal(e.getString("get_money"));
					}
					
					bean.setDrawal_way(e.getString("pay_type"));
					
					// Keeps the text before the last space, so "A B C" becomes "A B"; a value with
					// no space has lastIndexOf -1 and throws.
					bean.setSub_time(e.getString("time").substring(0,e.getString("time").lastIndexOf(" ")));
					list.add(bean);
				}
				// Added only after the whole array has been parsed, so a JSONException part-way
				// through adds none of this reply's rows.
				totalList.addAll(list);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	private class CommitTask2 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_wallet.php", true, "topup_detail",
					new String[] { "work_id" },
					new String[] { Constants.USE_ID});
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(Chargedetail.this);
			if (result == null) {
				return;
			}
			Log.i("result", result);
			JSONObject json = null;
			JSONArray arr = null;
			ChargedetailBean bean;
			List<ChargedetailBean> list = new ArrayList<ChargedetailBean>();
			try {
				json = new JSONObject(result);
				arr = json.getJSONArray("total");
				Log.i("to", arr.length() + "");
				JSONObject e = null;
				for (int i = 0; i < arr.length(); i++) {
					e = arr.getJSONObject(i);
					bean = new ChargedetailBean();
					bean.setId(e.getString("id"));
					// 充值档位对应的金额
					if (e.getString("topup_id").equals("5728")) {
						bean.setDrawal("0.01");
					}else if (e.getString("topup_id").equals("5723")) {
						bean.setDrawal("10.00");
					}else if (e.getString("topup_id").equals("5724")) {
						bean.setDrawal("20.00");
					}else if (e.getString("topup_id").equals("5725")) {
						bean.setDrawal("50.00");
					}else if (e.getString("topup_id").equals("5726")) {
						bean.setDrawal("100.00");
					}else if (e.getString("topup_id").equals("5727")) {
						bean.setDrawal("1000.00");
					}
					
					// A topup_id matching none of the cases above leaves the amount unset on the
					// bean; a state of "1" shows success and any other value shows failure.
					if (e.getString("state").equals("1")) {
						bean.setDrawal_way("充值成功");
					}else {
						bean.setDrawal_way("充值失败");
					}
					
					bean.setSub_time(e.getString("topup_time").substring(0,e.getString("topup_time").lastIndexOf(" ")));
					list.add(bean);
				}
				totalList.addAll(list);
				// Notifies adapter1, which the second tab's click attached before starting this
				// task.
				adapter1.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private class CommitTask3 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_wallet.php", true, "drawal_info",
					new String[] { "work_id" },
					new String[] { Constants.USE_ID});
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(Chargedetail.this);
			if (result == null) {
				return;
			}
			Log.i("result", result);
			JSONObject json = null;
			JSONArray arr = null;
			ChargedetailBean bean;
			List<ChargedetailBean> list = new ArrayList<ChargedetailBean>();
			try {
				json = new JSONObject(result);
				arr = json.getJSONArray("total");
				Log.i("to", arr.length() + "");
				JSONObject e = null;
				for (int i = 0; i < arr.length(); i++) {
					e = arr.getJSONObject(i);
					bean = new ChargedetailBean();
					bean.setId(e.getString("id"));
					// Amount and status are shown as the server sends them, with no mapping as in
					// the top-up tab.
					bean.setDrawal(e.getString("drawal"));
					
					bean.setDrawal_way(e.getString("status"));
					
					bean.setSub_time(e.getString("sub_time").substring(0,e.getString("sub_time").lastIndexOf(" ")));
					list.add(bean);
				}
				totalList.addAll(list);
				adapter1.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
