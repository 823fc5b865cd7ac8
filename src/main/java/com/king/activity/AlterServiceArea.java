/*
 * Lets the user pick a province, a city and one or more districts from a local region table, then
 * submits them as their service area. Every level comes from getCityData, which looks up children
 * by parent id: provinces are the children of "1", and each pick reloads the next level into a
 * shared list that backs an adapter. Province and city use a list popup, while districts use a
 * grid popup whose confirm button joins the checked names with "#". The submit button sends the
 * label texts with the phone number in CommitTask. On error "0" it clears the alter_area flag,
 * returns a summary and finishes.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.adapter.RegisterNowAddressAdapter;
import com.king.adapter.RegisterNowDistrictAdapter;
import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DbCityManager;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterServiceArea extends Activity {

	private RelativeLayout rl_alter_province, rl_alter_city, rl_alter_area;
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_alter_province, tv_alter_city, tv_alter_area,
			tv_my_alter;
	private PopAddress prAddress;
	private PopAddress cityAddress;
	private PopAddress1 districtAddress;
	private TextView tv_main_actionbar;
	private Button bt_ok;
	private String sb;
	private String telphone;
	/**
	 * The starting province whose cities onCreate preloads before any pick; cityId and districtId
	 * are overwritten by each later pick.
	 */
	private String provinceId = "2";
	private String cityId = "500";
	private String districtId = "";
	/**
	 * Holds the checked district entries gathered when confirm is pressed; it is cleared every
	 * time the district popup opens.
	 */
	List<String> listItemID = new ArrayList<String>();

	/**
	 * Track whether the province or city popup is showing, so a second tap on the same row
	 * dismisses it instead of reopening it; the dismiss listeners reset them.
	 */
	private boolean prShow, ciShow;

	/**
	 * Each map holds the "region_id" and "region_name" of one row. cityList and districtList are
	 * refilled in place, so the adapters built on them see the new rows.
	 */
	private List<Map<String, Object>> proList, cityList, districtList;
	private RegisterNowAddressAdapter provinceAdapter, cityAdapter;
	private RegisterNowDistrictAdapter districtAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_service_area);
		ActionBarUtil.setActionBarLayout(AlterServiceArea.this,
				getApplicationContext(), R.layout.actionbar_alter);

		// The in-memory phone number wins; otherwise the "userName" saved in the "pwd" preferences
		// is used, or "" if none is stored.
		if (Constants.TEL_PHONE != null) {
			telphone = Constants.TEL_PHONE;
		} else {
			SharedPreferences settingsfg = AlterServiceArea.this
					.getSharedPreferences("pwd", Context.MODE_PRIVATE);
			telphone = settingsfg.getString("userName", "");
		}

		initView();
		setDataToFrist();
		// Both lists must exist before setCityData, which clears and fills cityList in place;
		// districtAdapter is only created by the first setTownData call.
		cityList = new ArrayList<Map<String, Object>>();
		districtList = new ArrayList<Map<String, Object>>();
		setCityData(provinceId);
		initData();
	}

	// 保存点击更改按钮为false,
	private void savePreferences() {
		SharedPreferences settings = getSharedPreferences("alter_area",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isAlterArea", false);
		editor.commit();

	}

	protected void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		rl_alter_province = (RelativeLayout) findViewById(R.id.rl_alter_province);
		rl_alter_city = (RelativeLayout) findViewById(R.id.rl_alter_city);
		rl_alter_area = (RelativeLayout) findViewById(R.id.rl_alter_area);
		tv_alter_province = (TextView) findViewById(R.id.tv_alter_province);
		tv_alter_city = (TextView) findViewById(R.id.tv_alter_city);
		tv_alter_area = (TextView) findViewById(R.id.tv_alter_area);
		// City and area rows stay disabled until a province is chosen in the province popup.
		rl_alter_city.setEnabled(false);
		rl_alter_area.setEnabled(false);

		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("服务地区");
	}

	protected void initData() {
		rl_alter_province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the province or city resets the district label to its prompt, so submit
				// is blocked until a district is chosen again.
				tv_alter_area.setText("请选择县/区");
				showProPop(v);
			}

		});
		rl_alter_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_alter_area.setText("请选择县/区");
				showCityPop(v);
			}

		});
		rl_alter_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictPop(v);
			}

		});
		tv_my_alter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once against repeated taps; each rejecting branch re-enables it, and
				// onPostExecute re-enables it when the request fails or the server reports an
				// error.
				tv_my_alter.setEnabled(false);
				// Submitting needs both the province and district labels to differ from their
				// prompt text; the city label is filled automatically when a province is picked.
				if (tv_alter_province.getText().equals("请选择省份")
						|| tv_alter_area.getText().equals("请选择县/区")) {
					tv_my_alter.setEnabled(true);
					Toast.makeText(AlterServiceArea.this, "请选择地区",
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils
				.isNetworkAvailable(getApplicationContext())) {
			tv_my_alter.setEnabled(true);
			Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
					// 判断网络接口是否正常
					if (!NetworkUtils
							.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
								Toast.LENGTH_SHORT).show();
					} else {
						DialogUtil.showDialog(AlterServiceArea.this);
						new CommitTask().execute();

					}
				}
		}
	  });
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showProPop(View v) {
		// The province popup and its item listener are built once and reused, since proList is
		// loaded once in setDataToFrist and never changes.
		if (prAddress == null) {
			prAddress = new PopAddress(this);

			ListView listView = prAddress.getListview();
			listView.setAdapter(provinceAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A province pick cascades: load its cities, select the first city, load that
					// city's districts and preselect the first district id. If that city has no
					// districts, the area label becomes empty and districtId "".
					tv_alter_province.setText(proList.get(position)
							.get("region_name").toString());
					Log.i("sheng", tv_alter_province.getText().toString());
					if (!tv_alter_province.getText().equals("请选择省份")) {
						rl_alter_city.setEnabled(true);
						rl_alter_area.setEnabled(true);
					}
					prAddress.dismiss();
					provinceId = proList.get(position).get("region_id")
							.toString();
					setCityData(provinceId);
					tv_alter_city.setText(cityList.get(0).get("region_name")
							.toString());
					cityId = cityList.get(0).get("region_id").toString();
					setTownData(cityId);
					if (districtList.size() == 0) {
						tv_alter_area.setText("");
						districtId = "";
					} else {
						districtId = districtList.get(0).get("region_id")
								.toString();
					}
				}
			});
		}

		// A tap while the popup shows only dismisses it; the dismiss listener, set again on every
		// call, clears prShow.
		if (prShow) {
			prAddress.dismiss();
		} else {
			prShow = true;
			prAddress.showAsDropDown(v);
		}
		prAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (prShow) {
					prShow = false;
				}
			}
		});
	}

	private void showCityPop(View v) {
		if (cityAddress == null) {
			cityAddress = new PopAddress(this);
			ListView listView1 = cityAddress.getListview();
			listView1.setAdapter(cityAdapter);
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_alter_city.setText(cityList.get(position)
							.get("region_name").toString());
					cityAddress.dismiss();
					cityId = cityList.get(position).get("region_id").toString();
					setTownData(cityId);
					if (districtList.size() == 0) {
						tv_alter_area.setText("");
						districtId = "";
					} else {
						districtId = districtList.get(0).get("region_id")
								.toString();
					}
				}
			});
		}
		// Unlike the province popup, the flag is cleared here before dismissing as well as in the
		// listener.
		if (ciShow) {
			ciShow = false;
			cityAddress.dismiss();
		} else {
			ciShow = true;
			cityAddress.showAsDropDown(v);
		}
		cityAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (ciShow) {
					ciShow = false;
				}
			}
		});
	}

	private void showDistrictPop(View v) {
		// Every opening wipes the previous check state and sb, then builds a fresh grid popup; its
		// constructor reassigns bt_ok to the new popup's button before the listener below is
		// attached.
		if (districtAdapter.mChecked != null) {
			districtAdapter.mChecked.clear();
		}
		if (listItemID != null) {
			listItemID.clear();
		}
		sb = null;
		districtAddress = new PopAddress1(this);
		GridView gridView = districtAddress.getGridView();
		gridView.setAdapter(districtAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a cell picks a single district directly and closes the popup without
				// using the confirm button.
				districtId = districtList.get(position).get("region_id")
						.toString();
				tv_alter_area.setText(districtList.get(position)
						.get("region_name").toString());
				districtAddress.dismiss();
			}
		});
		districtAddress.showAsDropDown(v);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appends each non-null checked entry with a trailing "#". Example: entries A and
				// B make sb "nullA#B#", so the label becomes "A#B". If nothing is checked, sb
				// stays null or exactly "null" and the toast is shown.
				if (districtAdapter.mChecked != null) {
					for (int i = 0; i < districtAdapter.mChecked.size(); i++) {
						if (districtAdapter.mChecked.get(i) != null) {
							listItemID.add(districtAdapter.mChecked.get(i));
						}
					}
					for (int i = 0; i < listItemID.size(); i++) {
						sb += listItemID.get(i) + "#";
					}
				}
				// sb starts with "null" from the first concatenation, hence the offset 4
				if (sb != null && sb.length() > 4) {
					districtAddress.dismiss();
					Log.i("sbbbbbbb", sb);
					tv_alter_area.setText(sb.substring(4, sb.lastIndexOf("#")));
					Log.i("tv_alter_area", tv_alter_area.getText().toString());
				} else {
					Toast.makeText(getBaseContext(), "请选择区域",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Full-width list popup with a near-white background, used for both the province and the city
	 * list.
	 */
	private class PopAddress extends PopupWindow {

		private View parentView;

		public PopAddress(Context context) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.activity_pop_address, null);

			setContentView(parentView);
			setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			setFocusable(true);
		}

		public ListView getListview() {
			return (ListView) parentView.findViewById(R.id.pop_install_address);
		}
	}

	/* 县区 */
	private class PopAddress1 extends PopupWindow {

		private View parentView;

		/**
		 * Sized to the screen width; as a side effect it points the activity's bt_ok at this
		 * popup's confirm button.
		 */
		public PopAddress1(Context context) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.activity_pop_district, null);

			setContentView(parentView);
			setWidth(CommonTools.getScreenWidth(getApplication()));
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			setFocusable(true);
			bt_ok = (Button) parentView.findViewById(R.id.bt_ok);

		}

		public GridView getGridView() {
			return (GridView) parentView.findViewById(R.id.gv_pop_district);
		}
	}

	/** 更改区域 */
	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... ps) {
			// Keys and values pair by index. The district value is whatever the label shows,
			// possibly several "#"-joined names.
			String[] key = { "telphone", "province", "city", "district" };
			String[] value = { telphone, tv_alter_province.getText().toString(),
					tv_alter_city.getText().toString(),
					tv_alter_area.getText().toString() };
			String resultString = NetworkUtils.postInfo("app_user.php", true,
					"yaz_update_area", key, value);
			Log.i("str", "" + resultString);
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.cancelDialog(AlterServiceArea.this);
			// A null result means the post gave no response; the button is re-enabled and no
			// message is shown.
			if (result == null) {
				tv_my_alter.setEnabled(true);
				return;
			}
			Log.i("resultxes", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Error "0" is success. The server's "message" is toasted in both cases, even
				// after finish has been called.
				if (jsonObject.getString("error").equals("0")) {
					savePreferences();
					Intent intent = new Intent();
					// District text longer than 20 characters is cut in the returned summary.
					// Example: a 25-character label sends its first 20 characters plus "...".
					if (tv_alter_area.getText().toString().length() > 20) {
						intent.putExtra("areatrue", tv_alter_province.getText()
								.toString()
								+ " "
								+ tv_alter_city.getText().toString()
								+ " "
								+ tv_alter_area.getText().toString()
										.substring(0, 20) + "...");
					} else {
						intent.putExtra("areatrue", tv_alter_province.getText()
								.toString()
								+ " "
								+ tv_alter_city.getText().toString()
								+ " "
								+ tv_alter_area.getText().toString());
					}
					// The summary "province city area" goes back to the launching activity under
					// the extra "areatrue" with result code 1001.
					setResult(1001, intent);

					finish();
				} else {
					tv_my_alter.setEnabled(true);
				}

				Toast.makeText(AlterServiceArea.this,
						jsonObject.getString("message").toString(),
						Toast.LENGTH_SHORT).show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setCityData(String areaId) {
		// Clearing and refilling keeps the same list instance the adapter holds, so
		// notifyDataSetChanged is enough after the first call.
		cityList.clear();
		cityList.addAll(getCityData(areaId));
		if (cityAdapter == null) {
			cityAdapter = new RegisterNowAddressAdapter(this, cityList);
		} else {
			cityAdapter.notifyDataSetChanged();
		}
	}

	private void setTownData(String areaId) {
		districtList.clear();
		districtList.addAll(getCityData(areaId));
		if (districtAdapter == null) {
			districtAdapter = new RegisterNowDistrictAdapter(this, districtList);
		} else {
			districtAdapter.notifyDataSetChanged();
		}
	}

	private void setDataToFrist() {
		proList = getCityData("1");
		provinceAdapter = new RegisterNowAddressAdapter(AlterServiceArea.this,
				proList);
	}

	/**
	 * Returns the region_id and region_name of every row whose parent_id equals id. On any
	 * exception the list is left empty, and the database is closed in both cases.
	 */
	private List<Map<String, Object>> getCityData(String id) {
		DbCityManager dbCityManager = new DbCityManager(getApplication());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Cursor cursor = dbCityManager
					.queryCursor(
							"select region_id,region_name from ecs_region where parent_id=?",
							new String[] { id });
			list = CommonTools.cursorToList(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbCityManager.closeDb();
		}
		return list;
	}
}
