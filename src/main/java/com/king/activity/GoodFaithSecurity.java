/*
 * Shows the current user's deposit (margin) records in a list and opens a detail screen for a
 * tapped record. onCreate sets the layouts and calls initView, which sets the title, wires the
 * back button, shows a progress dialog and starts CommitTask1. The task posts the user id off the
 * main thread, parses the "total" array into FaithdetailBean items, appends them to totalList and
 * refreshes the adapter. totalList is shared by the adapter, the task and the item click listener,
 * so a list position is also an index into it.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.adapter.AdapterFaithdetail;
import com.king.bean.FaithdetailBean;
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

public class GoodFaithSecurity extends Activity {
	private ListView listView_GoodFaithSecurity;
	/**
	 * Backing list for the adapter; only CommitTask1.onPostExecute fills it, and it must stay the
	 * same instance handed to the adapter or refreshes would not show.
	 */
	private List<FaithdetailBean> totalList = new ArrayList<FaithdetailBean>();
	private AdapterFaithdetail adapter;
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_faith_security);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		initView();
		initData();
		
		
	}

	private void initView() {
		listView_GoodFaithSecurity = (ListView) findViewById(R.id.listView_GoodFaithSecurity);
		adapter = new AdapterFaithdetail(totalList, getApplication());
		
		RelativeLayout_my_back=(RelativeLayout)findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar=(TextView)findViewById(R.id.tv_main_actionbar);
		
		tv_main_actionbar.setText("诚信保证金");
		
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// The dialog opened here is closed at the start of onPostExecute, whether or not a result
		// came back.
		DialogUtil.showDialog(GoodFaithSecurity.this);
		new CommitTask1().execute();
		// Attaching the adapter after starting the task works because results arrive later on the
		// main thread and are pushed through notifyDataSetChanged.
		listView_GoodFaithSecurity.setAdapter(adapter);

		listView_GoodFaithSecurity
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplication(),
								GoodFaithDetialSecurity.class);
						// position indexes totalList directly, so the row's order_id is what the
						// detail screen receives.
						intent.putExtra("order_id", totalList.get(position).getId());
						startActivity(intent);

					}
				});

	}

	private void initData() {

	}
	
	/**
	 * doInBackground runs the network call off the main thread; onPostExecute runs on the main
	 * thread, so it may touch the views and totalList.
	 */
	private class CommitTask1 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String[] keyvalue = { "work_id" };
			String[] valuevalue = { Constants.USE_ID };
			String loadResult = NetworkUtils.postInfo("app_user.php", true,
					"get_margin_rows", keyvalue, valuevalue);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(GoodFaithSecurity.this);
			// A null result leaves the list empty.
			if (result == null) {
				return;
			}
			Log.i("result", result);

			List<FaithdetailBean> list = new ArrayList<FaithdetailBean>();
			JSONObject totalJsonObject;
			// Items go into a local list and are added to totalList only after the loop, so one
			// missing key or malformed entry throws JSONException and drops the whole batch.
			try {
				totalJsonObject = new JSONObject(result);
				JSONArray totalJsonArray = totalJsonObject
						.getJSONArray("total");

				Log.i("to", totalJsonArray.length() + "");
				for (int i = 0; i < totalJsonArray.length(); i++) {
					JSONObject jsonObject2 = totalJsonArray.getJSONObject(i);
					FaithdetailBean faithdetailBeanItem = new FaithdetailBean();
					faithdetailBeanItem.setId(jsonObject2.getString("order_id"));
		

					faithdetailBeanItem
							.setMargin(jsonObject2.getString("margin"));

					faithdetailBeanItem.setPay_type(jsonObject2.getString("pay_type"));

					// Keeps end_time up to its last space, e.g. "x y z" becomes "x y"; the value
					// is expected to contain at least one space.
					faithdetailBeanItem
							.setEnd_time(jsonObject2.getString("end_time")
									.substring(
											0,
											(jsonObject2.getString("end_time")
													.lastIndexOf(" "))));
					

					list.add(faithdetailBeanItem);
					
				}
				totalList.addAll(list);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}




}
