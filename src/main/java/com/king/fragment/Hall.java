/*
 * Displays a pull-to-refresh list of orders fetched from the server, lets the user filter it by
 * order type with three buttons, and lets the user claim an order from a row. onCreateView picks
 * the request step names, starts a load, builds the views and dialogs, and then wires up the
 * buttons. CommitTask loads a page into totalList, which the adapter reads, and closes the loading
 * dialog. The adapter calls Callback, which runs CommitTaskRob for the chosen row; on a reply of
 * "0", or when the notice dialog is closed, the list is cleared and loaded again.
 */
package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.adapter.AdapterIndentTypeDetial;
import com.king.adapter.AdapterRegisterNowType;
import com.king.bean.HallIndentTypeDetialBean;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Hall extends Fragment implements AdapterRegisterNowType.Callback {
	FragmentManager manager;
	FragmentTransaction transaction;
	private View view;
	private Button bt_hall_install, bt_hall_measure, bt_hall_maintain,
			bt_mydialog_close;
	/**
	 * Holds the three type buttons so setSelectItem can clear the selected state on every button
	 * except the one just clicked.
	 */
	private List<TextView> tvs = new ArrayList<TextView>();;
	private AdapterIndentTypeDetial adapter = null;
	private TextView tv_hallindenttypedetial, tv_mydialog_messinfo;
	/**
	 * The list the adapter was built with. Loads append to it, so each caller clears it first to
	 * avoid showing rows twice.
	 */
	private List<HallIndentTypeDetialBean> totalList = new ArrayList<HallIndentTypeDetialBean>();
	private HallIndentTypeDetialBean hallIndentTypeDetialBean = null;
	private PullToRefreshListView listView_hallindenttypedetial;
	/**
	 * order_type and order_id are written on the UI thread and read later by the background tasks,
	 * so they must be set before execute() is called.
	 */
	private String order_type, step, steprob, order_id;
	/**
	 * loaddlg covers a claim request and loadsucceeddlg covers a list load; each task's
	 * onPostExecute cancels its own dialog.
	 */
	private AlertDialog dlg, loaddlg, loadsucceeddlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// view已存在时直接复用，避免每次切换界面都重新加载和联网
		if (view != null) {
			// 先从原父布局中移除，防止重复添加view
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
			return view;
		}

		view = inflater.inflate(R.layout.fragment_hall, container, false);
		// The task mode chooses both server step names together: step for listing orders and
		// steprob for claiming one.
		if (Constants.TASK_INDENT == "抢单") {
			step = "order_info";
			steprob = "grab_button";
		} else {
			step = "send_order";
			steprob = "grab_button_t";
		}

		// The task starts before initView, but onPostExecute is posted to the main thread and
		// cannot run until this method returns, so the views, adapter and dialogs it uses already
		// exist. On this first load order_type has not been set yet.
		new CommitTask().execute();
		initView();

		initData();
		return view;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		tv_hallindenttypedetial = (TextView) view
				.findViewById(R.id.tv_hallindenttypedetial);
		// Stays hidden until a load returns an empty "total" array.
		tv_hallindenttypedetial.setVisibility(View.INVISIBLE);
		bt_hall_install = (Button) view.findViewById(R.id.bt_hall_install);
		bt_hall_measure = (Button) view.findViewById(R.id.bt_hall_measure);
		bt_hall_maintain = (Button) view.findViewById(R.id.bt_hall_maintain);
		listView_hallindenttypedetial = (PullToRefreshListView) view
				.findViewById(R.id.listView_hallindenttypedetial);
		listView_hallindenttypedetial
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新时清空后重新加载
						totalList.clear();
						new CommitTask().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		tvs.add(bt_hall_install);
		tvs.add(bt_hall_measure);
		tvs.add(bt_hall_maintain);
		// The adapter takes this fragment as its Callback, so row button clicks come back to
		// Callback with the row position.
		adapter = new AdapterIndentTypeDetial(totalList, getActivity(), this);
		listView_hallindenttypedetial.setAdapter(adapter);
		loaddlg = new AlertDialog.Builder(getActivity()).create();
		loadsucceeddlg = new AlertDialog.Builder(getActivity()).create();
		// Shows the loading dialog that the first CommitTask's onPostExecute cancels.
		showLoadDialog();

	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// Without a network the listeners are never attached, so the type buttons do nothing until
		// the view is created again.
		if (NetworkUtils.isNetworkAvailable(getActivity()) == false) {
			Toast.makeText(getActivity(), "网络故障，请先检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// 安装单
			bt_hall_install.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each type button disables itself and enables the other two, so only one type
					// is active at a time and clicking the current type again does nothing.
					setSelectItem(R.id.bt_hall_install, bt_hall_install);
					bt_hall_install.setEnabled(false);
					bt_hall_measure.setEnabled(true);
					bt_hall_maintain.setEnabled(true);
					tv_hallindenttypedetial.setVisibility(View.INVISIBLE);
					// Type codes sent to the server: install is "2", measure is "1" and maintain
					// is "3".
					order_type = "2";
					totalList.clear();
					new CommitTask().execute();
					listView_hallindenttypedetial.setAdapter(adapter);

				}
			});
			// 测量单
			bt_hall_measure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelectItem(R.id.bt_hall_measure, bt_hall_measure);
					bt_hall_install.setEnabled(true);
					bt_hall_measure.setEnabled(false);
					bt_hall_maintain.setEnabled(true);
					tv_hallindenttypedetial.setVisibility(View.INVISIBLE);
					order_type = "1";
					totalList.clear();
					new CommitTask().execute();
					listView_hallindenttypedetial.setAdapter(adapter);
				}
			});
			// 维修单
			bt_hall_maintain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					totalList.clear();
					setSelectItem(R.id.bt_hall_maintain, bt_hall_maintain);
					bt_hall_install.setEnabled(true);
					bt_hall_measure.setEnabled(true);
					bt_hall_maintain.setEnabled(false);
					tv_hallindenttypedetial.setVisibility(View.INVISIBLE);
					order_type = "3";
					totalList.clear();
					new CommitTask().execute();
					listView_hallindenttypedetial.setAdapter(adapter);
				}
			});
		}

	}

	/**
	 * 异步类
	 * 
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts telphone and order_type under the current step name and returns the reply
			// text. The code handles a null reply as a failure.
			String response = NetworkUtils.postInfo("app_e_install.php", true,
					step, new String[] { "telphone", "order_type" },
					new String[] { Constants.TEL_PHONE, order_type });
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("resultxes", String.valueOf(result));
			// Runs before the null check, so the loading dialog closes whether or not the request
			// succeeded.
			loadsucceeddlg.cancel();
			if (result == null) {
				listView_hallindenttypedetial.onRefreshComplete();
				return;
			}

			List<HallIndentTypeDetialBean> list = new ArrayList<HallIndentTypeDetialBean>();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Each element of "total" becomes one row. A missing key makes getJSONArray or
				// getString throw, and the exception is only printed.
				JSONArray resultArray = jsonObject.getJSONArray("total");
				if (resultArray.length() != 0) {
					tv_hallindenttypedetial.setVisibility(View.INVISIBLE);
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject pubObject = resultArray.getJSONObject(i);
						hallIndentTypeDetialBean = new HallIndentTypeDetialBean();
						hallIndentTypeDetialBean.setOrder_id(pubObject
								.getString("order_id"));
						hallIndentTypeDetialBean.setOrder_type(pubObject
								.getString("order_type"));
						// Joins the location fields as, for example, "P  C  AB", where P, C, A and
						// B are province, city, area and address; area and address are joined with
						// no space between them.
						hallIndentTypeDetialBean.setAreatrue(pubObject
								.getString("province")
								+ "  "
								+ pubObject.getString("city")
								+ "  "
								+ pubObject.getString("area")
								+ pubObject.getString("address"));
						hallIndentTypeDetialBean.setCustom_type(pubObject
								.getString("an_category"));
						hallIndentTypeDetialBean.setW_price(pubObject
								.getString("w_price"));
						hallIndentTypeDetialBean.setAn_num(pubObject
								.getString("an_num"));
						hallIndentTypeDetialBean.setPay_type(pubObject
								.getString("pay_type"));

						// The same mode test as in onCreateView marks every row in this reply as a
						// grab-type or send-type order for the adapter.
						if (Constants.TASK_INDENT == "抢单") {
							hallIndentTypeDetialBean.setIndent_type(true);
						} else {
							hallIndentTypeDetialBean.setIndent_type(false);
						}
						list.add(hallIndentTypeDetialBean);
					}
					// New rows are added to the list the adapter already holds, so
					// notifyDataSetChanged is enough to show them.
					totalList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					tv_hallindenttypedetial.setVisibility(View.VISIBLE);
				}
				listView_hallindenttypedetial.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 设置选中项，其余按钮取消选中
	 */
	private void setSelectItem(int rlId, TextView sTv) {
		sTv.setSelected(true);
		for (TextView tv : tvs) {
			if (tv.getId() != sTv.getId()) {
				tv.setSelected(false);
			}
		}
	}

	// 接口的回调
	@Override
	public void Callback(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.bt_myhallindent_robindent:
			if (NetworkUtils.isNetworkAvailable(getActivity()) == false) {
				Toast.makeText(getActivity(), "网络故障，请先检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
			showLoadAlertDialog();
			// position indexes totalList, the list backing the adapter. The id is stored in a
			// field because CommitTaskRob reads it on its background thread.
			order_id = totalList.get(position).getOrder_id();
			new CommitTaskRob().execute();

			break;

		default:
			break;
		}

	}

	/**
	 * 异步类
	 * 
	 */
	private class CommitTaskRob extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Claims the order under steprob, sending the stored order_id with the phone number
			// and user id.
			String response = NetworkUtils.postInfo("app_e_install.php", true,
					steprob, new String[] { "order_id", "telphone", "work_id" },
					new String[] { order_id, Constants.TEL_PHONE,
							Constants.USE_ID });
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("resultxes", String.valueOf(result));
			loaddlg.cancel();
			if (result == null) {
				Toast.makeText(getActivity(), "网络故障，请先检查网络连接",
						Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jo;
			try {
				jo = new JSONObject(result);
				// "1" opens the notice dialog, and its close button reloads the list; "0" reloads
				// right away. The server message is shown as a toast for any error value that
				// parses.
				if (jo.getString("error").equals("1")) {
					showCustomAlertDialog();

				} else if (jo.getString("error").equals("0")) {
					totalList.clear();
					new CommitTask().execute();
					listView_hallindenttypedetial.setAdapter(adapter);
				}
				Toast.makeText(getActivity(), jo.getString("message"),
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示自定义对话框
	 */
	private void showCustomAlertDialog() {
		// A new dialog is built on each call and stored in dlg so the close button's listener can
		// cancel it.
		dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.setCanceledOnTouchOutside(false);
		// The content view is set after show(), so the dialog's own layout setup during show does
		// not replace it.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_my_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		// The dialog takes 80 percent of the screen width; on a 1080-pixel-wide screen that is
		// (int)(1080 * 0.8) = 864 pixels.
		lp.width = (int) (dm.widthPixels * 0.8); // 设置宽度
		window.setAttributes(lp);

		bt_mydialog_close = (Button) window.findViewById(R.id.bt_mydialog_close);

		bt_mydialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				// 清空后重新加载
				totalList.clear();
				new CommitTask().execute();
				listView_hallindenttypedetial.setAdapter(adapter);
			}
		});
	}

	/**
	 * 显示自定义对话框2
	 */
	private void showLoadAlertDialog() {
		loaddlg.setCanceledOnTouchOutside(false);
		// The dialog is reused, so repeated claims show the same window; it cannot be dismissed by
		// an outside touch and is closed only by CommitTaskRob.
		loaddlg.show();
		Window window = loaddlg.getWindow();
		window.setContentView(R.layout.progressbar);

		TextView tv_progress = (TextView) window
				.findViewById(R.id.tv_progress);
		tv_progress.setText("抢单中...");

	}
	
	/**
	 * 显示加载对话框
	 */
	private void showLoadDialog() {
		// Replaces the dialog created in initView with a new one, which is the instance CommitTask
		// later cancels.
		loadsucceeddlg = new AlertDialog.Builder(getActivity()).create();
		loadsucceeddlg.setCanceledOnTouchOutside(false);
		loadsucceeddlg.show();
		Window window = loadsucceeddlg.getWindow();
		window.setContentView(R.layout.progressbar);

		TextView tv_progress = (TextView) window
				.findViewById(R.id.tv_progress);
		tv_progress.setText("加载中...");

	}

}
