/*
 * Collects a worker's registration details, checks them, and posts them to the server; on success
 * it saves the credentials and opens the login screen. Province, city and district pickers read
 * the local ecs_region table by parent_id, and each selection reloads the lists below it. Skill
 * tiles report taps through the adapter Callback, which maintains the strings and skills fields.
 * The send-code button starts GetMessageTask, which stores the returned code and starts a
 * 60-second countdown. The finish button checks the typed code and the form before starting
 * CommitTask, which reads the shared selection state (sb, skills, checkboxes) to build the
 * request.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.adapter.AdapterRegisterNowType;
import com.king.adapter.RegisterNowAddressAdapter;
import com.king.adapter.RegisterNowDistrictAdapter;
import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DbCityManager;
import com.king.helper.JSONHelper;
import com.king.helper.MD5Utils;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterNowActivity extends Activity implements AdapterRegisterNowType.Callback {

	private TextView tv_registernow_province;
	private TextView tv_registernow_city;
	private TextView tv_registernow_district;
	private TextView tv_main_actionbar;
	private TextView tv_registernow_deal;
	private ImageView iv_user_agreement;
	private Button bt_registernow_sendcode;
	private Button bt_registernow_finish;
	private CheckBox cb1, cb2, cb3;

	// 展示技能的gridview
	private GridView gv_registernow_type;
	/**
	 * Width of the province text view, captured after layout by getViewWidth; PopAddress uses it
	 * as the dropdown width.
	 */
	private int textWidth;
	private List<Map<String, Object>> proList, cityList, districtList;
	/**
	 * 1-based skill ids (grid position + 1) of the currently highlighted skill tiles, in tap
	 * order.
	 */
	public List<Integer> strings = new ArrayList<Integer>(); // 存储获取到的值
	/**
	 * Comma-joined form of strings, rebuilt on every Callback and sent as work_type.
	 */
	private String skills;
	private RegisterNowAddressAdapter provinceAdapter, cityAdapter;
	private RegisterNowDistrictAdapter districtAdapter;
	/**
	 * Track whether the province or city popup is currently showing, so a second tap on the same
	 * field closes it instead of reopening it.
	 */
	private boolean prShow, ciShow;
	/**
	 * Default region ids; onCreate loads cities for provinceId so that cityAdapter exists before
	 * any popup is opened.
	 */
	private String provinceId = "2";
	private String cityId = "500";
	private String districtId = "";
	private RelativeLayout RelativeLayout_my_back;
	private EditText et_register_tel;
	private EditText et_register_user;
	private EditText et_register_password;
	private EditText et_register_okpassword;
	private EditText et_register_code;
	/**
	 * Code returned by the server after a send-code request; it stays null until one succeeds, and
	 * the finish handler compares the typed code against it.
	 */
	private String verityCode;
	private List<String> totalList = new ArrayList<String>();
	private AdapterRegisterNowType adapter = null;
	/**
	 * Progress dialog shown while CommitTask runs and cancelled in its onPostExecute.
	 */
	private AlertDialog loaddlg;

	/**
	 * Order matters: initView must find the views first, and setDataToFrist must build the
	 * province adapter before any click can open the province popup. setCityData relies on
	 * cityList being allocated just before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_now);
		ActionBarUtil.setActionBarLayout(RegisterNowActivity.this,
				getApplicationContext(), R.layout.actionbar_myset);
		initView();
		setDataToFrist();
		getViewWidth(tv_registernow_province);
		cityList = new ArrayList<Map<String, Object>>();
		districtList = new ArrayList<Map<String, Object>>();
		setCityData(provinceId);
	}

	protected void initView() {
		// 检测没有网络的时候,提示给用户
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false) {
			Toast.makeText(RegisterNowActivity.this, "网络故障，请先检查网络连接", Toast.LENGTH_SHORT)
					.show();
		}

		// Skill labels shown as tiles; a tile's position + 1 becomes the id stored in strings, so
		// reordering these entries changes the ids sent to the server.
		totalList.add("地板");
		totalList.add("卫浴");
		totalList.add("窗帘");
		totalList.add("吊顶");
		totalList.add("晾衣架");
		totalList.add("壁纸");
		totalList.add("灯具");

		tv_registernow_province = (TextView) findViewById(R.id.tv_registernow_province);
		tv_registernow_city = (TextView) findViewById(R.id.tv_registernow_city);
		tv_registernow_district = (TextView) findViewById(R.id.tv_registernow_district);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_registernow_deal = (TextView) findViewById(R.id.tv_registernow_deal);

		iv_user_agreement = (ImageView) findViewById(R.id.iv_user_agreement);

		et_register_tel = (EditText) findViewById(R.id.et_register_tel);
		et_register_user = (EditText) findViewById(R.id.et_register_user);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_okpassword = (EditText) findViewById(R.id.et_register_okpassword);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		bt_registernow_sendcode = (Button) findViewById(R.id.bt_registernow_sendcode);
		bt_registernow_finish = (Button) findViewById(R.id.bt_registernow_finish);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);

		// City and district stay disabled until a province is picked. That guarantees setTownData
		// has run and districtAdapter exists before showDistrictPop can be reached.
		tv_registernow_city.setEnabled(false);
		tv_registernow_district.setEnabled(false);

		bt_registernow_finish.setSelected(true);

		RelativeLayout_my_back.setOnClickListener(l);
		tv_registernow_province.setOnClickListener(l);
		tv_registernow_city.setOnClickListener(l);
		tv_registernow_district.setOnClickListener(l);
		bt_registernow_sendcode.setOnClickListener(l);
		tv_main_actionbar.setText("新用户注册");

		tv_registernow_deal.setOnClickListener(l);
		iv_user_agreement.setOnClickListener(l);
		bt_registernow_finish.setOnClickListener(l);

		// The agreement starts accepted; clicks toggle the selected state, and the finish handler
		// requires it to be selected.
		iv_user_agreement.setSelected(true);
		gv_registernow_type = (GridView) findViewById(R.id.gv_registernow_type);

		gv_registernow_type.setColumnWidth(3);

		// 绑定Adapter

		adapter = new AdapterRegisterNowType(totalList,
				getApplicationContext(), this);

		gv_registernow_type.setAdapter(adapter);

		// Left empty because tile selection is handled by the adapter through Callback instead.
		gv_registernow_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	/**
	 * Top-level provinces are the region rows whose parent_id is "1".
	 */
	private void setDataToFrist() {
		proList = getCityData("1");
		provinceAdapter = new RegisterNowAddressAdapter(RegisterNowActivity.this,
				proList);
	}

	/**
	 * Returns region_id/region_name maps for the children of the given region. If the query
	 * throws, it returns an empty list, and the database is closed either way.
	 */
	private List<Map<String, Object>> getCityData(String id) {

		DbCityManager db = new DbCityManager(getApplication());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			Cursor cursor = db
					.queryCursor(
							"select region_id,region_name from ecs_region where parent_id=?",
							new String[] { id });
			list = CommonTools.cursorToList(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDb();
		}
		return list;
	}

	/**
	 * Dropdown sized to the province field's measured width. It is focusable so the list takes
	 * touches and a back press dismisses it.
	 */
	private class PopAddress extends PopupWindow {

		private View parentView;

		public PopAddress(Context context) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.activity_pop_address, null);

			setContentView(parentView);
			setWidth(textWidth);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			setFocusable(true);

		}

		public ListView getListview() {
			return (ListView) parentView
					.findViewById(R.id.pop_install_address);
		}

	}

	private PopAddress prAddress;

	/**
	 * The popup and its item listener are built once on first use and reused after that. Selecting
	 * a province cascades: it loads that province's cities, selects the first city, loads its
	 * districts, and sets districtId to the first district or to "" when there are none.
	 */
	private void showProPop(final View v) {
		if (prAddress == null) {
			prAddress = new PopAddress(this);
			ListView listView = prAddress.getListview();
			listView.setAdapter(provinceAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					tv_registernow_province.setText(proList.get(pos)
							.get("region_name").toString());

					Log.i("sheng", tv_registernow_province.getText()
							.toString());
					// The placeholder text leaves the dependent pickers in their current state;
					// any real province enables city and district.
					if (tv_registernow_province.getText().equals("请选择")) {

					} else {

						tv_registernow_city.setEnabled(true);
						tv_registernow_district.setEnabled(true);

					}
					prAddress.dismiss();
					provinceId = proList.get(pos).get("region_id").toString();

					setCityData(provinceId);
					tv_registernow_city.setText(cityList.get(0)
							.get("region_name").toString());
					cityId = cityList.get(0).get("region_id").toString();
					setTownData(cityId);
					if (districtList.size() == 0) {

						tv_registernow_district.setText("");
						districtId = "";
					} else {
						districtId = districtList.get(0).get("region_id")
								.toString();

					}

				}
			});

		}

		// Toggles the popup; the dismiss listener clears prShow however the popup closes, so the
		// next tap shows it again.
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

	private PopAddress cityAddress;

	/**
	 * Mirrors showProPop for cities. Picking a city reloads only the district list and defaults
	 * districtId to its first entry.
	 */
	private void showCityPop(final View v) {
		if (cityAddress == null) {
			cityAddress = new PopAddress(this);
			ListView listView = cityAddress.getListview();
			listView.setAdapter(cityAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					tv_registernow_city.setText(cityList.get(pos)
							.get("region_name").toString());
					cityAddress.dismiss();
					cityId = cityList.get(pos).get("region_id").toString();
					setTownData(cityId);
					if (districtList.size() == 0) {
						tv_registernow_district.setText("");
						districtId = "";
					} else {
						districtId = districtList.get(0).get("region_id")
								.toString();

					}
				}
			});
		}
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

	/**
	 * District picker: a grid as wide as the screen, plus an OK button. Each construction rebinds
	 * the activity's bt_ok field to this popup's button.
	 */
	private class PopAddress1 extends PopupWindow {

		private View parentView;

		public PopAddress1(Context context) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.activity_pop_district, null);

			setContentView(parentView);
			setWidth(CommonTools.getScreenWidth(getApplication()));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			setFocusable(true);
			bt_ok = (Button) parentView.findViewById(R.id.bt_ok);
		}

		public GridView getGridView() {

			return (GridView) parentView.findViewById(R.id.gv_pop_district);
		}
	}

	private PopAddress1 districtAddress;
	private Button bt_ok;

	/**
	 * Builds a fresh popup on every call after clearing the adapter's checked entries, listItemID
	 * and sb, so the choices from a previous opening are dropped. Tapping a grid item picks a
	 * single district and closes the popup. The OK button instead joins the checked entries into
	 * sb.
	 */
	private void showDistrictPop(final View v) {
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
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				districtId = districtList.get(pos).get("region_id").toString();
				tv_registernow_district.setText(districtList.get(pos)
						.get("region_name").toString());
				districtAddress.dismiss();
			}
		});

		districtAddress.showAsDropDown(v);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (districtAdapter.mChecked != null) {
					for (int i = 0; i < districtAdapter.mChecked.size(); i++) {

						if (districtAdapter.mChecked.get(i) != null) {

							listItemID.add(districtAdapter.mChecked.get(i));

						}

					}

					// sb 为 null 时拼接结果以 "null" 开头，后面用 substring(4) 去掉
					for (int i = 0; i < listItemID.size(); i++) {

						// Example: with checked entries "A" and "B", sb becomes "nullA#B#".
						sb = sb + listItemID.get(i) + "#";

					}

				}

				// A length above 4 means at least one name follows the "null" prefix. For
				// "nullA#B#", sbs[0] is "nullA", so the field shows "A...".
				if (sb != null && sb.length() > 4) {

					districtAddress.dismiss();
					Log.i("sbbbbbbb", sb);

					String[] sbs = sb.split("#");
					tv_registernow_district.setText(sbs[0].substring(4) + "...");
					Log.i("tv_registernow_district", tv_registernow_district
							.getText().toString());
				} else {

					Toast.makeText(getBaseContext(), "请选择区域",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private String sb; // 区域字符串
	List<String> listItemID = new ArrayList<String>();

	/**
	 * The width is read in the first global-layout pass and the listener then removes itself, so
	 * textWidth is set once. A popup created before that pass would get a width of 0.
	 */
	private void getViewWidth(final TextView textView) {
		ViewTreeObserver vto = textView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				textView.getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
				textWidth = textView.getWidth();

			}
		});
	}

	/**
	 * On ACTION_DOWN, hides the soft keyboard when CommonTools judges the touch to be outside the
	 * focused input, then dispatches normally. Other actions go to the window first and fall back
	 * to onTouchEvent.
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
	 * Refills cityList in place rather than replacing it, so the adapter built on the first call
	 * keeps the same list object and only needs notifyDataSetChanged.
	 */
	private void setCityData(String areaId) {
		cityList.clear();
		cityList.addAll(getCityData(areaId));
		if (cityAdapter == null) {
			cityAdapter = new RegisterNowAddressAdapter(RegisterNowActivity.this,
					cityList);
		} else {
			cityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same in-place refill for districts; districtAdapter is created only here, on the first
	 * province or city selection.
	 */
	private void setTownData(String areaId) {
		districtList.clear();
		districtList.addAll(getCityData(areaId));
		if (districtAdapter == null) {
			districtAdapter = new RegisterNowDistrictAdapter(RegisterNowActivity.this,
					districtList);
		} else {
			districtAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Tile selection state is read from the background itself: if it currently shares btfinishbg's
	 * constant state, the tile is deselected and its id removed; otherwise it is highlighted and
	 * pos + 1 appended.
	 */
	@Override
	public void Callback(View view, View view1, int pos, int which) {
		if (getResources().getDrawable(R.drawable.btfinishbg)
				.getConstantState() == view.getBackground()
						.getConstantState()) {

			view.setBackgroundResource(R.drawable.btnofinishbg);

			for (int i = 0; i < strings.size(); i++) {
				if (strings.get(i).equals(pos + 1)) {
					strings.remove(i);
				}
			}

		} else {

			view.setBackgroundResource(R.drawable.btfinishbg);
			strings.add(pos + 1);

		}

		Log.i("strings", strings.size() + "");

		// Joins with commas and no trailing comma; for strings [1, 4] the loop gives "1," and the
		// last element is then appended to make "1,4". With empty strings, skills stays "".
		skills = "";
		for (int i = 0; i < strings.size() - 1; i++) {
			skills += strings.get(i) + ",";
		}

		if (strings.size() != 0) {
			skills += strings.get(strings.size() - 1); // 去除最后一个“，”
		}

		Log.i("skills=====", skills);

	}

	/**
	 * Posts the registration. The nine field names pair by position with the nine values that
	 * follow.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {

		private String cb = "";

		@Override
		protected String doInBackground(Void... params) {

			// With no OK-button selection, sb is built from the district text; "nullX#" yields "X"
			// after substring(4, lastIndexOf("#")).
			if (sb == null) {
				sb = "null" + tv_registernow_district.getText().toString()
						+ "#";
			}

			if (Constants.MYTYPE == null) {

				Constants.MYTYPE = "未检测到机型";
			}

			// Builds e.g. "1,3," for boxes 1 and 3; the trailing comma is cut below, giving "1,3".
			// The finish handler requires at least one box, so lastIndexOf(",") is never -1 here.
			if (cb1.isChecked()) {
				cb += "1" + ",";
			}

			if (cb2.isChecked()) {
				cb += "2" + ",";

			}

			if (cb3.isChecked()) {

				cb += "3" + ",";
			}

			String response = NetworkUtils.postInfo(
					"app_e_user.php",
					true,
					"mobile_work_reg",
					new String[] { "username", "password", "telphone",
							"service_province", "service_city",
							"service_area", "work_type", "my_type",
							"type_of_work" },
					new String[] { et_register_user.getText().toString()
							.trim(), et_register_password.getText().toString()
							.trim(), et_register_tel.getText().toString()
							.trim(), tv_registernow_province.getText()
							.toString(), tv_registernow_city.getText()
							.toString(),
							sb.substring(4, sb.lastIndexOf("#")), // 区域名称
					skills, Constants.MYTYPE,

					cb.substring(0, cb.lastIndexOf(",")) });

			Log.i("skills", "");

			return response;

		}

		/**
		 * Cancels the progress dialog first so it closes on every path. A null response or missing
		 * JSON keys end silently. On error "1", it stores the phone number as userName and the
		 * password in the "pwd" preferences before opening LoginActivity with CLEAR_TOP. The
		 * server message is shown in both cases.
		 */
		@Override
		protected void onPostExecute(String result) {

			loaddlg.cancel();
			if (result == null) {
				return;
			}

			String errorString = null, messageString = null;
			try {
				JSONObject json = new JSONObject(result);
				errorString = json.getString("error");
				messageString = json.getString("message");

			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			Log.i("resultxes", result);
			Log.i("errorString", errorString);
			Log.i("messageString", messageString);
			if (errorString.equals("1")) {
				Toast.makeText(RegisterNowActivity.this, messageString, Toast.LENGTH_SHORT)
						.show();

				SharedPreferences sp = getSharedPreferences("pwd", Context.MODE_PRIVATE);
				SharedPreferences.Editor editdor = sp.edit();
				editdor.putString("userName", et_register_tel.getText()
						.toString()); // 把获取到的用户名存到sp当中
				editdor.putString("password", et_register_password.getText()
						.toString()); // 把获取到的用用户密码储到sp当中
				editdor.commit(); // 提交

				Intent intent = new Intent(getApplication(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			Toast.makeText(RegisterNowActivity.this, messageString, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Requests an SMS code for the entered phone number, sending the number together with a
	 * derived md5 value built as described below.
	 */
	private class GetMessageTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String response = null;
			try {
				response = NetworkUtils.postInfo(
						"app_e_user.php",
						true,
						"getverifycode",
						new String[] { "telphone", "md5" },
						new String[] {
								// 把电话号码转成md5，取其第1位到第5位的部分，加上盐值后再转成md5
								et_register_tel.getText().toString().trim(),
								MD5Utils.md5(MD5Utils.md5(
										et_register_tel.getText().toString()
												.trim()).substring(1, 6)
										+ "YOUR_SALT") });

				CommonTools.makeLog("短信验证", "短信验证" + response);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;

		}

		/**
		 * Re-enables the send button whatever the outcome. Only error "0" stores verity_code and
		 * starts the countdown. A null or unparsable response throws inside the try and shows the
		 * network error toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			bt_registernow_sendcode.setEnabled(true);

			try {
				Map<String, Object> map = JSONHelper.jsontoMap(result,
						new String[] { "error", "message", "verity_code" });

				if (map.get("error").equals("0")) {

					verityCode = map.get("verity_code").toString();
					new TimerLeftThread().start();

					if (map.get("error").toString().equals("0")) {
						bt_registernow_sendcode.setEnabled(true);
					}
				}

				CommonTools.makeToast(RegisterNowActivity.this, map.get("message")
						.toString(), Toast.LENGTH_SHORT);

			} catch (Exception e) {
				Toast.makeText(RegisterNowActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * One listener shared by every clickable view, dispatching on the view id.
	 */
	private RelativeLayout.OnClickListener l = new RelativeLayout.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.RelativeLayout_my_back:
				new AlertDialog.Builder(RegisterNowActivity.this)
						.setTitle("提示")
						.setMessage("正在编辑,是否退出？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();

									}
								}).setNegativeButton("否", null).show();

				break;
			case R.id.bt_registernow_sendcode: // 获取验证码

				if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false) {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					bt_registernow_sendcode.setEnabled(false);

					new GetMessageTask().execute();

				}

				break;

			case R.id.tv_registernow_province:
				// Changing province or city resets the district field to the placeholder, which
				// the finish check rejects until a district is chosen again.
				tv_registernow_district.setText("请选择");
				showProPop(v);
				Log.i("tv_registernow_province", tv_registernow_province
						.getText().toString());
				break;
			case R.id.tv_registernow_city:
				tv_registernow_district.setText("请选择");
				showCityPop(v);

				break;
			case R.id.tv_registernow_district:
				showDistrictPop(v);
				break;

			case R.id.iv_user_agreement:
				iv_user_agreement.setSelected((iv_user_agreement.isSelected() == false));

				break;

			case R.id.tv_registernow_deal:
				Intent intent = new Intent(getApplication(), HeyehomeDeal.class);

				startActivity(intent);
				break;

			case R.id.bt_registernow_finish:

				try {

					// Before any code has been received, verityCode is null and this call throws,
					// which lands in the catch below.
					if (verityCode.equals(et_register_code.getText().toString()
							.trim())) {

						// Requires user name, phone and code to be filled in, a district chosen,
						// at least one checkbox, at least one skill tile and the agreement
						// accepted; password length and confirmation are checked only after that.
						if (!et_register_user.getText().toString().trim().equals("")
								&& !et_register_user.getText().toString()
										.trim().equals("")
								&& !et_register_tel.getText().toString().trim().equals("")
								&& !et_register_code.getText().toString().trim().equals("")
								&& !tv_registernow_district.getText()
										.toString().trim().equals("请选择")
								&& (cb1.isChecked() || cb2.isChecked() || cb3
										.isChecked())
								&& strings.size() != 0
								&& iv_user_agreement.isSelected()) {

							// The length is measured after trimming, but the confirmation compares
							// the untrimmed texts.
							if (et_register_password.getText().toString()
									.trim().length() < 6) {

								Toast.makeText(RegisterNowActivity.this,
										"密码不能少于6位,请重新输入密码", Toast.LENGTH_SHORT).show();

							} else {

								if (!et_register_password.getText().toString()
										.equals(et_register_okpassword.getText()
												.toString())) {

									Toast.makeText(RegisterNowActivity.this,
											"两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
								} else {

									showLoadAlertDialog();

									new CommitTask().execute();

								}

							}

						} else {

							Toast.makeText(RegisterNowActivity.this, "请完善信息", Toast.LENGTH_SHORT)
									.show();
						}
					} else {

						Toast.makeText(RegisterNowActivity.this, "验证码错误！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) { // 捕获空指针异常

					Toast.makeText(RegisterNowActivity.this, "请完善信息!!", Toast.LENGTH_SHORT)
							.show();
				}

				break;

			}

		}

	};

	/**
	 * The content view is set after show() so it replaces the layout the dialog installs when
	 * shown. Touches outside cannot dismiss it, so only CommitTask closes it.
	 */
	private void showLoadAlertDialog() {
		loaddlg = new AlertDialog.Builder(RegisterNowActivity.this).create();

		loaddlg.setCanceledOnTouchOutside(false);

		loaddlg.show();
		Window window = loaddlg.getWindow();
		window.setContentView(R.layout.progressbar);

		TextView tv_progress = (TextView) window
				.findViewById(R.id.tv_progress);

		tv_progress.setText("注册中...");

	}

	/**
	 * Counts down from 60, once per second, updating the send button through handler. The button
	 * is made unclickable rather than disabled, so the setEnabled(true) calls in GetMessageTask do
	 * not reopen it early.
	 */
	class TimerLeftThread extends Thread {

		int timeleft = 60;

		boolean flag = true;

		public void run() {

			super.run();
			bt_registernow_sendcode.setClickable(false);
			try {

				while (flag) {

					// The exit is decided before the final sleep: after timeleft reaches 0, one
					// more pass lowers it to -1, and that posted update changes nothing, so the
					// loop runs 61 times.
					if (timeleft == 0) {
						flag = !flag;

					}
					Thread.sleep(1000);
					timeleft--;
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The runnable reads timeleft when it runs on the main thread, not
							// when it is posted. At 0 it shows the validity text and makes the
							// button clickable again.
							if (timeleft == 0) {
								bt_registernow_sendcode.setText("半小时有效");

								bt_registernow_sendcode.setClickable(true);
							} else if (timeleft > -1) {

								bt_registernow_sendcode.setText(timeleft + "s");

							}
						}
					});

				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Created during activity construction, so it posts to the main thread's looper; the countdown
	 * uses it only through post.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};

	};

	/**
	 * A first back press asks for confirmation and is consumed; held repeats and all other keys
	 * return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            new AlertDialog.Builder(this).setTitle("提示").setMessage("正在编辑,是否退出？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }

                    }).setNegativeButton("否", null).show();

            return true;

        }

        return false;
    }
}
