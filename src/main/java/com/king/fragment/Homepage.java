/*
 * Runs an order screen with four tabs. Three tabs fill one shared order list (totalList) by status
 * code and show it through three adapters in the first ListView. The fourth tab shows settled
 * orders (totalList1) in the second ListView, filtered by pay type. Each tab switch clears the
 * matching list, opens a modal loading dialog and starts an AsyncTask whose onPostExecute closes
 * that dialog, appends parsed rows and notifies the adapters, while another task refreshes the
 * counts on the tab labels. Row widgets report back through Callback, which records the row's
 * order_id before opening the detail screen or one of the fail-reason, appointment-time and code
 * dialogs; their tasks post that order_id and then switch to the tab where the order now belongs.
 */
package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.activity.MyAllIndentDetial;
import com.king.adapter.AdapterMyAllClsdIndent;
import com.king.adapter.AdapterMyAllFinishIndent;
import com.king.adapter.AdapterMyAllOrderIndent;
import com.king.adapter.AdapterMyAllRunningIndent;
import com.king.adapter.AdapterRegisterNowType;
import com.king.bean.IndentClsdbean;
import com.king.bean.MyALLIndentbean;
import com.king.helper.CommonTools;
import com.king.helper.JSONHelper;
import com.king.helper.MD5Utils;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单界面
 */
@SuppressLint("NewApi")
public class Homepage extends Fragment implements AdapterRegisterNowType.Callback {
	/**
	 * Inflated once and kept across onCreateView calls, so the lists, adapters and running tasks
	 * keep pointing at the same widgets.
	 */
	private View view;
	/**
	 * First list shows totalList through one of three adapters; the second shows settlement rows
	 * from totalList1. Only one is VISIBLE at a time, and the other is INVISIBLE, so it still
	 * takes up layout space.
	 */
	private ListView listView_main_hall_fixtype;
	private ListView listView_main_hall_fixtype1;
	/**
	 * The four tab buttons, walked by setSelectItem to clear the selected state of every tab
	 * except the chosen one.
	 */
	private List<TextView> tvs = new ArrayList<TextView>();
	private Button tv_myallindent_order;
	private Button tv_myallindent_finish;
	private Button tv_myallindent_underway;
	private Button tv_myallindent_new;

	/**
	 * Each dialog is built anew every time it is shown, so each field holds the latest instance,
	 * and that instance is the one the button handlers and tasks cancel.
	 */
	private AlertDialog succeeddlg;
	/**
	 * Modal loading dialog. showLoadAlertDialog replaces it on each call, and the list tasks
	 * cancel whatever instance this field holds when they finish.
	 */
	private AlertDialog loadsucceeddlg;
	private AlertDialog faildlg;
	private AlertDialog dropindlg;

	private TextView tv_myallindent1;
	private TextView tv_myallindent2;
	private TextView tv_dropin_gaincode;
	private TextView tv_myallindent_ordernum;
	private TextView tv_myallindent_num;

	private Button bt_succeed_ok;
	private Button bt_succeed_cancel;
	private Button bt_fail_ok;
	private Button bt_fail_cancel;
	private Button bt_dropin_ok;
	private Button bt_dropin_cancel;
	private EditText et_code;
	private RadioGroup rg_dialog_fail;
	private RadioButton radio0,radio1,radio2,radio3,radio4;
	
	/**
	 * Phone number sent with the code request and also fed into that request's md5 field.
	 */
	private String vertelphone;
	/**
	 * Code returned by a successful code request. The sign-in OK button compares the typed text
	 * against it, and null means no code has arrived yet.
	 */
	private String verityCode;

	/**
	 * Backing list shared by the order, running and finish adapters. CommitTask appends to it, so
	 * every status switch clears it first, or rows from the previous status would remain.
	 */
	private List<MyALLIndentbean> totalList = new ArrayList<MyALLIndentbean>();;
	/**
	 * Settlement rows behind clsdadapter. They are cleared before each CommitTaskClsd, because
	 * that task appends.
	 */
	private List<IndentClsdbean> totalList1 = new ArrayList<IndentClsdbean>();;
	private AdapterMyAllOrderIndent orderadapter = null;
	private AdapterMyAllRunningIndent runningadapter = null;
	private AdapterMyAllFinishIndent finishadapter = null;
	private AdapterMyAllClsdIndent clsdadapter = null;
	/**
	 * Settlement header and pay-type bar. Their RelativeLayout params are kept in lp and lp1, so a
	 * tab can collapse them to height 0 or expand them to 55dp and 40dp.
	 */
	private LinearLayout ll_myallindent_clsd;
	private LinearLayout ll_myallindent_clsd_paytype;
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp1;
	/**
	 * Status code posted by CommitTask: "4", "5" or "6" selects which order set the server
	 * returns. It is read on the worker thread, so each caller sets it before execute().
	 */
	private String status = "4";
	private int flag = 0;
	/**
	 * Reason code "1" to "5" taken from the fail dialog's radio buttons and posted as content by
	 * CommitTaskFail. It is reset to "1" each time the dialog opens.
	 */
	private String failreason = "1";
	/**
	 * The order the current dialog acts on. Callback stores it from the tapped row before opening
	 * a dialog, and the fail, appointment and sign-in tasks all post it.
	 */
	private String order_id;
	private Boolean addstatus = false;
	/**
	 * Keeps TimerLeftThread looping. The thread clears it when the count reaches 0, and the code
	 * dialog's cancel button clears it too.
	 */
	private boolean flagtime = true;
	/**
	 * Filter sent by CommitTaskClsd. The two pay-type toggles switch it between two fixed strings,
	 * and it starts on the first one, which matches the toggle selected in initView.
	 */
	private String pay_type = "厂家付款";
	/**
	 * 日期
	 */
	private int year;
	/**
	 * Zero-based, as Calendar and DatePicker give it, so 1 is added when formatting: month 2 is
	 * sent as 3.
	 */
	private int month;
	private int day;
	/**
	 * Time-window text built from the two hour pickers; a start of 8 and an end of 9 give "8点-9点".
	 */
	private String hour;
	
	/**
	 * Created while the fragment is constructed on the main thread, so runnables posted by
	 * TimerLeftThread run on that thread. handleMessage adds nothing to the default behaviour.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	/**
	 * On later calls the kept view is detached from its old parent first, because a View that
	 * already has a parent cannot be added to another container. Only the first call inflates the
	 * layout, starts the first list and count requests and wires up the widgets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.activity_my_all_indent, container,
					false);
			// The tasks start before initView, but onPostExecute runs later on the main thread. By
			// then initView and initData have set the adapters and created the loading dialog that
			// CommitTask cancels.
			new CommitTask().execute();
			new CommitTaskNum().execute();
			initView();
			initData();
		}
		return view;
	}

	/**
	 * Binds the widgets, builds the four adapters around the two shared lists, and opens on the
	 * status "4" tab with its button disabled and the first list visible.
	 */
	private void initView() {
		tv_myallindent_order = (Button) view
				.findViewById(R.id.tv_myallindent_order);
		tv_myallindent_finish = (Button) view
				.findViewById(R.id.tv_myallindent_finish);
		tv_myallindent_underway = (Button) view
				.findViewById(R.id.tv_myallindent_underway);
		tv_myallindent_new = (Button) view
				.findViewById(R.id.tv_myallindent_new);
		listView_main_hall_fixtype = (ListView) view
				.findViewById(R.id.listView_main_hall_fixtype);
		listView_main_hall_fixtype1 = (ListView) view
				.findViewById(R.id.listView_main_hall_fixtype1);
		tv_myallindent1 = (TextView) view.findViewById(R.id.tv_myallindent1);
		tv_myallindent2 = (TextView) view.findViewById(R.id.tv_myallindent2);
		// The first pay-type toggle starts selected and disabled, matching the initial pay_type.
		tv_myallindent1.setSelected(true);
		tv_myallindent1.setEnabled(false);
		tv_myallindent_ordernum = (TextView) view
				.findViewById(R.id.tv_myallindent_ordernum);
		tv_myallindent_num = (TextView) view
				.findViewById(R.id.tv_myallindent_num);
		ll_myallindent_clsd = (LinearLayout) view
				.findViewById(R.id.ll_myallindent_clsd);
		ll_myallindent_clsd_paytype = (LinearLayout) view
				.findViewById(R.id.ll_myallindent_clsd_paytype);
		// The order of this list does not matter to setSelectItem, which compares ids rather than
		// positions.
		tvs.add(tv_myallindent_finish);
		tvs.add(tv_myallindent_underway);
		tvs.add(tv_myallindent_new);
		tvs.add(tv_myallindent_order);

		lp = (RelativeLayout.LayoutParams) ll_myallindent_clsd
				.getLayoutParams();
		lp1 = (RelativeLayout.LayoutParams) ll_myallindent_clsd_paytype
				.getLayoutParams();
		// The three adapters wrap the same totalList object, so rows fetched for any status appear
		// in whichever adapter is attached.
		orderadapter = new AdapterMyAllOrderIndent(totalList, getActivity(),
				this);
		runningadapter = new AdapterMyAllRunningIndent(totalList,
				getActivity(), this);
		finishadapter = new AdapterMyAllFinishIndent(totalList, getActivity(),
				this);
		clsdadapter = new AdapterMyAllClsdIndent(totalList1, getActivity());
		tv_myallindent_order.setEnabled(false);
		tv_myallindent_new.setEnabled(true);
		tv_myallindent_finish.setEnabled(true);
		tv_myallindent_underway.setEnabled(true);

		listView_main_hall_fixtype.setAdapter(orderadapter);
		listView_main_hall_fixtype.setVisibility(View.VISIBLE);
		listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only warns when no network is reported. It does not stop the requests onCreateView has
	 * already started.
	 */
	private void initData() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
		}
		// Height 0 hides the settlement header and the pay-type bar, which only the settlement tab
		// expands.
		lp.height = 0;
		lp1.height = 0;

		ll_myallindent_clsd.setLayoutParams(lp);
		ll_myallindent_clsd_paytype.setLayoutParams(lp1);
		tv_myallindent_order.setSelected(true);
		// CommitTask cancels this dialog when the first fetch returns.
		showLoadAlertDialog();

		// Switches to status "4". The button disables itself so it cannot fire again while active.
		// It clears totalList before the new fetch appends, and it reattaches orderadapter.
		tv_myallindent_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_myallindent_order.setEnabled(false);
				tv_myallindent_new.setEnabled(true);
				tv_myallindent_finish.setEnabled(true);
				tv_myallindent_underway.setEnabled(true);
				listView_main_hall_fixtype.setVisibility(View.VISIBLE);
				listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
				showLoadAlertDialog();
				flag = 0;
				setSelectItem(R.id.tv_myallindent_order, tv_myallindent_order);
				lp.height = 0;
				lp1.height = 0;

				ll_myallindent_clsd.setLayoutParams(lp);
				ll_myallindent_clsd_paytype.setLayoutParams(lp1);
				status = "4";
				totalList.clear();
				new CommitTask().execute();
				listView_main_hall_fixtype.setAdapter(orderadapter);
			}
		});
		// Settlement tab: shows the second list, expands the header to 55dp and the bar to 40dp,
		// refreshes the tab counts and refetches totalList1 for the current pay_type.
		tv_myallindent_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_myallindent_order.setEnabled(true);
				tv_myallindent_new.setEnabled(true);
				tv_myallindent_underway.setEnabled(true);
				tv_myallindent_finish.setEnabled(false);
				listView_main_hall_fixtype.setVisibility(View.INVISIBLE);
				listView_main_hall_fixtype1.setVisibility(View.VISIBLE);
				showLoadAlertDialog();
				flag = 8;
				setSelectItem(R.id.tv_myallindent_finish, tv_myallindent_finish);
				lp.height = CommonTools.dip2px(getActivity(), 55);
				lp1.height = CommonTools.dip2px(getActivity(), 40);
				ll_myallindent_clsd.setLayoutParams(lp);
				ll_myallindent_clsd_paytype.setLayoutParams(lp1);
				new CommitTaskNum().execute();
				totalList1.clear();
				new CommitTaskClsd().execute();
				listView_main_hall_fixtype1.setAdapter(clsdadapter);
				// A row tap opens the detail screen with the settlement row's id and status "7".
				// The position indexes totalList1, the list behind clsdadapter.
				listView_main_hall_fixtype1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								MyAllIndentDetial.class);
						intent.putExtra("id", totalList1.get(position).getId());
						intent.putExtra("status", "7");
						startActivity(intent);
					}
				});
			}
		});
		// Status "6" tab. It uses the first list, but shown through finishadapter, with the
		// settlement bars collapsed.
		tv_myallindent_underway.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_myallindent_order.setEnabled(true);
				tv_myallindent_new.setEnabled(true);
				tv_myallindent_underway.setEnabled(false);
				tv_myallindent_finish.setEnabled(true);
				listView_main_hall_fixtype.setVisibility(View.VISIBLE);
				listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
				showLoadAlertDialog();
				flag = 8;
				setSelectItem(R.id.tv_myallindent_underway,
						tv_myallindent_underway);
				lp.height = 0;
				lp1.height = 0;

				ll_myallindent_clsd.setLayoutParams(lp);
				ll_myallindent_clsd_paytype.setLayoutParams(lp1);
				status = "6";
				totalList.clear();
				new CommitTask().execute();
				listView_main_hall_fixtype.setAdapter(finishadapter);
			}
		});
		// Status "5" tab, shown through runningadapter in the first list.
		tv_myallindent_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_myallindent_order.setEnabled(true);
				tv_myallindent_new.setEnabled(false);
				tv_myallindent_underway.setEnabled(true);
				tv_myallindent_finish.setEnabled(true);
				listView_main_hall_fixtype.setVisibility(View.VISIBLE);
				listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
				showLoadAlertDialog();
				flag = 0;
				setSelectItem(R.id.tv_myallindent_new, tv_myallindent_new);
				lp.height = 0;
				lp1.height = 0;

				ll_myallindent_clsd.setLayoutParams(lp);
				ll_myallindent_clsd_paytype.setLayoutParams(lp1);
				status = "5";
				totalList.clear();
				new CommitTask().execute();
				listView_main_hall_fixtype.setAdapter(runningadapter);
			}
		});
		// Pay-type toggles. Each one sets pay_type, swaps which toggle is selected and disabled,
		// and refetches the settlement list for that type behind a loading dialog.
		tv_myallindent1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadAlertDialog();
				pay_type ="厂家付款";
				tv_myallindent1.setSelected(true);
				tv_myallindent1.setEnabled(false);
				tv_myallindent2.setSelected(false);
				tv_myallindent2.setEnabled(true);
				totalList1.clear();
				new CommitTaskClsd().execute();
				listView_main_hall_fixtype1.setAdapter(clsdadapter);
			}
		});
		tv_myallindent2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadAlertDialog();
				pay_type ="现场收费";
				tv_myallindent1.setSelected(false);
				tv_myallindent1.setEnabled(true);
				tv_myallindent2.setSelected(true);
				tv_myallindent2.setEnabled(false);
				totalList1.clear();
				new CommitTaskClsd().execute();
				listView_main_hall_fixtype1.setAdapter(clsdadapter);
			}
		});
	}

	/**
	 * Appointment dialog: the user picks a date and an hour window, and CommitTaskOrderOk posts
	 * them with order_id. show() runs first because AlertDialog installs its own layout when first
	 * shown, and setting the content afterwards replaces that layout. The width is 80% of the
	 * screen, so 1080 px gives 864.
	 */
	private void showSucceedAlertDialog() {
		succeeddlg = new AlertDialog.Builder(getActivity()).create();
		succeeddlg.setCanceledOnTouchOutside(false);
		succeeddlg.show();
		Window window = succeeddlg.getWindow();
		window.setContentView(R.layout.dialog_succeed);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = getActivity().getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		window.setAttributes(lp);
		
		DatePicker date = (DatePicker) window.findViewById(R.id.datePicker1);
		final NumberPicker number_start = (NumberPicker) window.findViewById(R.id.numberPicker_start);
		final NumberPicker number_end = (NumberPicker) window.findViewById(R.id.numberPicker_end);
		// Both hour pickers are limited to 6 through 22.
		number_start.setMaxValue(22);
		number_start.setMinValue(6);
		number_end.setMaxValue(22);
		number_end.setMinValue(6);
		// The date fields start at today, and the listener keeps them in step with the picker.
		// They are only formatted when OK is pressed.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		date.init(year, month, day, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker datePicker, int newYear, int newMonth, int newDay) {
				year = newYear;
				month = newMonth;
				day = newDay;
			}
		});
		// End starts one hour after start: with start at its minimum of 6, end shows 7.
		int value = number_start.getValue();
		if (value==23) {
			number_end.setValue(0);
		}else {
			number_end.setValue(value+1);
		}
		// Moving start drags end to start + 1, so start 15 sets end to 16.
		number_start.setOnValueChangedListener(new OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal,  
                    int newVal) {
				int value = number_start.getValue();
				if (value==23) {
					number_end.setValue(0);
				}else {
					number_end.setValue(value+1);
				}
			}
		});
		// If end is moved to or below start and is not 0, it snaps back to start + 1. With start
		// 10 and end scrolled to 9, end becomes 11.
		number_end.setOnValueChangedListener(new OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker numberPicker, final int oldVal, int do_end) {
				int do_start =number_start.getValue();
				if (do_end<=do_start) {
					if (do_end!=0) {
						if (do_start==23) {
							number_end.setValue(0);
						}else {
							number_end.setValue(do_start+1);
						}
					}
					
				}
			}
		});
			Log.i("date", year+"-"+(month+1)+"-"+day+"-"+number_start.getValue()+number_end.getValue());
		bt_succeed_ok = (Button) window.findViewById(R.id.bt_succeed_ok);
		bt_succeed_cancel = (Button) window
				.findViewById(R.id.bt_succeed_cancel);
		bt_succeed_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("date", year+"-"+(month+1)+"-"+day);
				// Joins the two picker values into the window text that CommitTaskOrderOk appends
				// after the date.
				hour = number_start.getValue()+"点-"+number_end.getValue()+"点";
				// Stays disabled until CommitTaskOrderOk returns, so one tap sends one request.
				bt_succeed_ok.setEnabled(false);
				new CommitTaskOrderOk().execute();
			}
		});
		bt_succeed_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				succeeddlg.cancel();
			}
		});
	}

	/**
	 * Fail dialog: the radio group sets failreason, and OK posts it with order_id through
	 * CommitTaskFail behind a loading dialog.
	 */
	private void showFailAlertDialog() {
		failreason = "1";
		faildlg = new AlertDialog.Builder(getActivity()).create();
		faildlg.setCanceledOnTouchOutside(false);
		faildlg.show();
		Window window = faildlg.getWindow();
		window.setContentView(R.layout.dialog_fail);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = getActivity().getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		window.setAttributes(lp);

		bt_fail_ok = (Button) window.findViewById(R.id.bt_fail_ok);
		bt_fail_cancel = (Button) window.findViewById(R.id.bt_fail_cancel);
		rg_dialog_fail = (RadioGroup) window.findViewById(R.id.rg_dialog_fail);
		radio0 = (RadioButton) window.findViewById(R.id.radio0);
		radio1 = (RadioButton) window.findViewById(R.id.radio1);
		radio2 = (RadioButton) window.findViewById(R.id.radio2);
		radio3 = (RadioButton) window.findViewById(R.id.radio3);
		radio4 = (RadioButton) window.findViewById(R.id.radio4);
		rg_dialog_fail.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Inspects each button rather than checkedId. radio0 to radio4 map in order to "1"
				// to "5".
				if (radio0.isChecked()) {
					failreason = "1";
				}
				if (radio1.isChecked()) {
					failreason = "2";
				}
				if (radio2.isChecked()) {
					failreason = "3";
				}
				if (radio3.isChecked()) {
					failreason = "4";
				}
				if (radio4.isChecked()) {
					failreason = "5";
				}
			}
		});
		bt_fail_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the request runs. CommitTaskFail re-enables it only when no
				// response comes back.
				bt_fail_ok.setEnabled(false);
				showLoadAlertDialog();
				new CommitTaskFail().execute();
			}
		});
		bt_fail_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faildlg.cancel();
			}
		});
	}

	/**
	 * Sign-in dialog: the user requests an SMS code and types it, and CommitTaskdropin posts
	 * order_id once the typed text equals verityCode.
	 */
	private void showDropinAlertDialog() {
		dropindlg = new AlertDialog.Builder(getActivity()).create();
		dropindlg.setCanceledOnTouchOutside(false);
		// An EditText is set as the view before show(), so the dialog window allows the soft
		// keyboard. The real input field comes from the layout set below.
		dropindlg.setView(new EditText(getActivity()));
		dropindlg.show();
		Window window = dropindlg.getWindow();
		window.setContentView(R.layout.dialog_dropin);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = getActivity().getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.8);
		window.setAttributes(lp);
		tv_dropin_gaincode = (TextView) window
				.findViewById(R.id.tv_dropin_gaincode);
		bt_dropin_ok = (Button) window.findViewById(R.id.bt_dropin_ok);
		bt_dropin_cancel = (Button) window.findViewById(R.id.bt_dropin_cancel);
		et_code = (EditText) window.findViewById(R.id.et_code);

		tv_dropin_gaincode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests a code. The countdown thread starts only after the server reports
				// success.
				new GetMessageTask().execute();
			}
		});
		bt_dropin_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("verityCode", "+++++" + (verityCode != null));
				// verityCode stays null until a code request succeeds, so this branch also covers
				// a code that was requested but has not yet arrived.
				if (verityCode == null) {
					Toast.makeText(getActivity(), "请填写验证码",
							Toast.LENGTH_SHORT).show();
				} else if (!verityCode.equals(et_code.getText().toString())) {
					Toast.makeText(getActivity(), "验证码错误！",
							Toast.LENGTH_SHORT).show();
				} else {
					new CommitTaskdropin().execute();
				}
			}
		});
		bt_dropin_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dropindlg.cancel();
				// Clears the loop flag, so a running countdown stops at its next check.
				flagtime = false;
			}
		});
	}

	/**
	 * Marks selectedTv as selected and every tab with a different id as unselected.
	 */
	private void setSelectItem(int rlId, TextView selectedTv) {
		selectedTv.setSelected(true);
		for (TextView tv : tvs) {
			if (tv.getId() != selectedTv.getId()) {
				tv.setSelected(false);
			}

		}
	}

	/**
	 * Adapter rows call back here with which set to the id of the tapped widget. position indexes
	 * totalList, so it matches a row only while that list still holds the rows the adapter drew.
	 */
	@Override
	public void Callback(View item, View widget, int position, int which) {
		switch (which) {
		// Detail screens receive status "4", "5" or "6", matching the list the row came from.
		case R.id.rl_myallorderindent_indentdetails:// 详情
			Intent intent = new Intent(getActivity(), MyAllIndentDetial.class);
			intent.putExtra("id", totalList.get(position).getOrder_id());
			intent.putExtra("city", totalList.get(position).getAreatrue());
			intent.putExtra("address", totalList.get(position)
					.getDetailareatrue());
			intent.putExtra("status", "4");
			startActivity(intent);
			break;
		// Stores the row's order first, because the dialog's task reads order_id later.
		case R.id.bt_myallorderindent_indentdetails:
			order_id = totalList.get(position).getOrder_id();
			showFailAlertDialog();
			break;
		case R.id.bt_myallorderindent_uploadingreceipt:// 改预约时间
			order_id = totalList.get(position).getOrder_id();
			showSucceedAlertDialog();
			break;
		// ACTION_CALL dials immediately instead of opening the dialer, which requires the call
		// permission.
		case R.id.bt_myallorderindent_phone:
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + totalList.get(position).getTelphone()));

			// 启动
			startActivity(phoneIntent);
			break;
		case R.id.rl_myallrunningindent_indentdetails:// 详情
			Intent intent1 = new Intent(getActivity(), MyAllIndentDetial.class);
			intent1.putExtra("id", totalList.get(position).getOrder_id());
			intent1.putExtra("city", totalList.get(position).getAreatrue());
			intent1.putExtra("address", totalList.get(position)
					.getDetailareatrue());
			intent1.putExtra("status", "5");
			// Only the running-list detail is started for a result. onActivityResult handles it
			// under request code 1001.
			startActivityForResult(intent1, 1001);
			break;
		case R.id.bt_myallrunningindent_phone:
			Intent phoneIntent1 = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + totalList.get(position).getTelphone()));

			// 启动
			startActivity(phoneIntent1);
			break;
		case R.id.tv_myallrunningindent_changetime:// 改预约时间
			order_id = totalList.get(position).getOrder_id();
			showSucceedAlertDialog();
			break;
		case R.id.rl_myallfinishindent_indentdetails:// 详情
			Intent intent2 = new Intent(getActivity(), MyAllIndentDetial.class);
			intent2.putExtra("id", totalList.get(position).getOrder_id());
			intent2.putExtra("city", totalList.get(position).getAreatrue());
			intent2.putExtra("address", totalList.get(position)
					.getDetailareatrue());
			intent2.putExtra("status", "6");
			startActivity(intent2);
			break;
		}
	}

	/**
	 * When the running-order detail returns result 1002, refreshes the tab counts and moves to the
	 * tab that matches the returned pay_type. The first pay-type string leads to the status "6"
	 * list, and the second leads to the settlement tab. Any other request or result leaves the
	 * screen unchanged.
	 */
	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == 1002) {
				new CommitTaskNum().execute();
				// Repeats the status "6" tab click path, including clearing totalList before the
				// fetch.
				if (data.getStringExtra("pay_type").equals("厂家付款")) {
					tv_myallindent_order.setEnabled(true);
					tv_myallindent_new.setEnabled(true);
					tv_myallindent_underway.setEnabled(false);
					tv_myallindent_finish.setEnabled(true);
					listView_main_hall_fixtype.setVisibility(View.VISIBLE);
					listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
					showLoadAlertDialog();
					flag = 8;
					setSelectItem(R.id.tv_myallindent_underway,
							tv_myallindent_underway);
					lp.height = 0;
					lp1.height = 0;

					ll_myallindent_clsd.setLayoutParams(lp);
					ll_myallindent_clsd_paytype.setLayoutParams(lp1);
					status = "6";
					totalList.clear();
					new CommitTask().execute();
					listView_main_hall_fixtype.setAdapter(finishadapter);
				} else if(data.getStringExtra("pay_type").equals("现场收费")) {
					tv_myallindent_order.setEnabled(true);
					tv_myallindent_new.setEnabled(true);
					tv_myallindent_underway.setEnabled(true);
					tv_myallindent_finish.setEnabled(false);
					listView_main_hall_fixtype.setVisibility(View.INVISIBLE);
					listView_main_hall_fixtype1.setVisibility(View.VISIBLE);
					showLoadAlertDialog();
					flag = 8;
					setSelectItem(R.id.tv_myallindent_finish, tv_myallindent_finish);
					lp.height = CommonTools.dip2px(getActivity(), 55);
					lp1.height = CommonTools.dip2px(getActivity(), 40);
					ll_myallindent_clsd.setLayoutParams(lp);
					ll_myallindent_clsd_paytype.setLayoutParams(lp1);
					// Marks the first toggle as selected but does not change pay_type, so the
					// fetch uses whatever pay_type currently holds.
					tv_myallindent1.setSelected(true);
					tv_myallindent1.setEnabled(false);
					totalList1.clear();
					new CommitTaskClsd().execute();
					listView_main_hall_fixtype1.setAdapter(clsdadapter);
					listView_main_hall_fixtype1.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(getActivity(),
									MyAllIndentDetial.class);
							intent.putExtra("id", totalList1.get(position).getId());
							intent.putExtra("status", "7");
							startActivity(intent);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Fetches orders for the current status and appends them to totalList, which the caller has
	 * already cleared. The full address is province, city, area and address joined with no
	 * separator; city alone is kept for the detail screen.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"my_orders", new String[] { "work_id", "status" },
					new String[] { Constants.USE_ID, status });
			return result;
		}

		protected void onPostExecute(final String result) {
			// Cancelled before the null check, so the loading dialog closes even when no response
			// came back.
			loadsucceeddlg.cancel();
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			List<MyALLIndentbean> totalList2 = new ArrayList<MyALLIndentbean>();
			try {
				JSONObject json=new JSONObject(result);
				JSONArray totalArray=json.getJSONArray("total");
				for (int i = 0; i < totalArray.length(); i++) {
					JSONObject totalObject=totalArray.getJSONObject(i);
					MyALLIndentbean mALLIndentbean =new MyALLIndentbean();
					mALLIndentbean.setOrder_id(totalObject.getString("order_id"));
					mALLIndentbean.setCustom_name(totalObject.getString("custom_name"));
					mALLIndentbean
					.setDetailareatrue(totalObject.getString("province")
							+ totalObject.getString("city")
							+ totalObject.getString("area")
							+ totalObject.getString("address"));
			mALLIndentbean.setAreatrue(totalObject
					.getString("city"));
			mALLIndentbean.setTelphone(totalObject.getString("telphone"));
			mALLIndentbean.setCustom_type(totalObject.getString("an_category"));
			mALLIndentbean.setAn_time(totalObject.getString("an_time"));
			// w_price feeds both the price and the W_price fields.
			mALLIndentbean.setPrice(totalObject.getString("w_price"));
			mALLIndentbean.setW_price(totalObject.getString("w_price"));
			mALLIndentbean.setDie_time(totalObject.getString("die_time"));
			mALLIndentbean.setOrder_type(totalObject.getString("order_type"));
			// The sign_time value is stored through setIs_sign.
			mALLIndentbean.setIs_sign(totalObject.getString("sign_time"));
			mALLIndentbean.setPay_type(totalObject.getString("pay_type"));
					totalList2.add(mALLIndentbean);
				}
				// Rows are parsed into a local list first, so a JSONException partway through adds
				// none of the partial rows to totalList.
				totalList.addAll(totalList2);
				// All three adapters are notified because they share totalList, whichever one is
				// attached.
				if (orderadapter != null) {
					orderadapter.notifyDataSetChanged();
				}
				if (runningadapter != null) {
					runningadapter.notifyDataSetChanged();
				}
				if (finishadapter != null) {
					finishadapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts order_id and failreason. Error "1" closes the fail dialog, and the server's message is
	 * toasted in every parsed case.
	 */
	private class CommitTaskFail extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"fail_button", new String[] { "order_id", "content" },
					new String[] { order_id, failreason });
			return result;
		}

		protected void onPostExecute(final String result) {
			loadsucceeddlg.cancel();
			if (result == null) {
				bt_fail_ok.setEnabled(true);
				return;
			}
			Log.i("resultsss", result);
			try {
				JSONObject json = new JSONObject(result);
				// Any other error value leaves the dialog open with OK still disabled.
				if (json.getString("error").equals("1")) {
					faildlg.cancel();
				}
				Toast.makeText(getActivity(), json.getString("message"),
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Posts order_id to check the appointment. Error "0" shows a timeout toast and reloads the
	 * status "4" list; any other value opens the appointment dialog.
	 */
	private class CommitTaskOrder extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"yuyue_button", new String[] { "order_id" },
					new String[] { order_id });
			return result;
		}

		protected void onPostExecute(final String result) {
			loadsucceeddlg.cancel();
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("error").equals("0")) {
					Toast.makeText(getActivity(), "此条订单已超时，你已丢失该订单，请在抢单后两个小时内预约",
							Toast.LENGTH_SHORT).show();
					listView_main_hall_fixtype.setVisibility(View.VISIBLE);
					listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
					showLoadAlertDialog();
					flag = 0;
					setSelectItem(R.id.tv_myallindent_order,
							tv_myallindent_order);
					lp.height = 0;
					lp1.height = 0;
					ll_myallindent_clsd.setLayoutParams(lp);
					ll_myallindent_clsd_paytype.setLayoutParams(lp1);
					status = "4";
					totalList.clear();
					new CommitTask().execute();
					listView_main_hall_fixtype.setAdapter(orderadapter);
				} else {
					loadsucceeddlg.cancel();
					showSucceedAlertDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts an_time as year-(month+1)-day, then a comma, then hour, together with order_id. Any
	 * non-null response counts as success without being parsed: the dialog closes, the counts
	 * refresh and the screen moves to the status "5" tab.
	 */
	private class CommitTaskOrderOk extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"yuyue_button_one", new String[] { "an_time","order_id" },
					new String[] { year+"-"+(month+1)+"-"+day+","+hour,order_id });
			return result;
		}

		protected void onPostExecute(final String result) {
			Log.i("resultsss", "" + result);
			// Re-enabled in every case, so a failed request can be retried.
			bt_succeed_ok.setEnabled(true);
			if (result != null) {
				succeeddlg.cancel();
				new CommitTaskNum().execute();
						tv_myallindent_order.setEnabled(true);
						tv_myallindent_new.setEnabled(false);
						tv_myallindent_underway.setEnabled(true);
						tv_myallindent_finish.setEnabled(true);
						listView_main_hall_fixtype.setVisibility(View.VISIBLE);
						listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
						showLoadAlertDialog();
						flag = 0;
						setSelectItem(R.id.tv_myallindent_new,
								tv_myallindent_new);
						lp.height = 0;
						lp1.height = 0;
						ll_myallindent_clsd.setLayoutParams(lp);
						ll_myallindent_clsd_paytype.setLayoutParams(lp1);
						status = "5";
						totalList.clear();
						new CommitTask().execute();
						listView_main_hall_fixtype.setAdapter(runningadapter);
			}
		}
	}

	/**
	 * Posts order_id under the key id. Any non-null response closes the dialog. Error "0" reports
	 * sign-in success and moves to the status "5" tab, and anything else toasts failure.
	 */
	private class CommitTaskdropin extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_user.php", true,
					"sign_verifycode", new String[] { "id" },
					new String[] { order_id });
			return result;
		}

		protected void onPostExecute(final String result) {
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			dropindlg.cancel();
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("error").equals("0")) {
					Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT)
							.show();
					tv_myallindent_order.setEnabled(true);
					tv_myallindent_new.setEnabled(false);
					tv_myallindent_underway.setEnabled(true);
					tv_myallindent_finish.setEnabled(true);
					listView_main_hall_fixtype.setVisibility(View.VISIBLE);
					listView_main_hall_fixtype1.setVisibility(View.INVISIBLE);
					showLoadAlertDialog();
					flag = 0;
					setSelectItem(R.id.tv_myallindent_new,
							tv_myallindent_new);
					lp.height = 0;
					lp1.height = 0;
					ll_myallindent_clsd.setLayoutParams(lp);
					ll_myallindent_clsd_paytype.setLayoutParams(lp1);
					status = "5";
					totalList.clear();
					new CommitTask().execute();
					listView_main_hall_fixtype.setAdapter(runningadapter);
				} else {
					Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches settled orders for pay_type, writes the order count and money into the header, and
	 * appends the rows to totalList1.
	 */
	private class CommitTaskClsd extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"settlement", new String[] { "work_id", "pay_type" },
					new String[] { Constants.USE_ID, pay_type });
			return result;
		}

		protected void onPostExecute(final String result) {
			loadsucceeddlg.cancel();
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			List<IndentClsdbean> totalList2 = new ArrayList<IndentClsdbean>();
			try {
				JSONObject json1 = new JSONObject(result);
				tv_myallindent_ordernum.setText(json1.getString("order_sum"));
				// order_money is shown after a ¥ sign, so 120 becomes ¥120.
				tv_myallindent_num.setText("¥"+json1.getString("order_money"));
				JSONArray totalArray = json1.getJSONArray("total");
				for (int i = 0; i < totalArray.length(); i++) {
					JSONObject totalObject = totalArray.getJSONObject(i);
					IndentClsdbean iClsdbean = new IndentClsdbean();
					iClsdbean.setId(totalObject.getString("order_id"));
					// An an_time value containing a comma is cut at the last comma, so "A,B" keeps
					// "A". Without a comma the whole value is kept.
					if (totalObject.getString("an_time").contains(",")) {
						iClsdbean.setYear(totalObject.getString("an_time").substring(0, totalObject.getString("an_time").lastIndexOf(",")));
					}else {
						iClsdbean.setYear(totalObject.getString("an_time"));
					}
					iClsdbean.setF_install_fee(totalObject
							.getString("w_price"));
					iClsdbean.setCustom_type(totalObject
							.getString("an_category"));
					iClsdbean
							.setOrder_type(totalObject.getString("order_type"));
					totalList2.add(iClsdbean);
				}
				totalList1.addAll(totalList2);
				Log.i("totaList1", totalList1.size() + "");
				if (clsdadapter != null) {
					clsdadapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Fetches the four counts and writes them into the tab labels. Every exception is swallowed,
	 * so labels set before a missing key keep their new text and the rest keep their old text.
	 */
	private class CommitTaskNum extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"my_orders_sum", new String[] { "work_id" },
					new String[] { Constants.USE_ID });
			return result;
		}

		protected void onPostExecute(final String result) {
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			try {
				JSONObject json = new JSONObject(result);
				tv_myallindent_order.setText("待预约("+json.getString("order_wei")+")");
				tv_myallindent_new.setText("执行中("+json.getString("order_zhong")+")");
				tv_myallindent_underway.setText("已完成("+json.getString("order_end")+")");
				tv_myallindent_finish.setText("已结算("+json.getString("order_jie")+")");
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Requests an SMS code for vertelphone. The md5 field is the hash of characters 1 to 5 of the
	 * phone's own hash joined to a fixed suffix. Any exception is caught, leaving the result null.
	 */
	private class GetMessageTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			String getresult = null;
			try {
				String url = "app_user.php";
				String param = "pa_getverifycode";
				String[] key = { "telphone", "md5" };
				String md5 = MD5Utils.md5(MD5Utils.md5(vertelphone).substring(
						1, 6)
						+ "MD5_SALT_PLACEHOLDER");
				String[] value = { vertelphone, md5 };
				getresult = NetworkUtils.postInfo(url, true, param, key, value);
				CommonTools.makeLog("短信验证", "短信验证" + (getresult != null));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getresult;
		}

		@Override
		protected void onPostExecute(String result) {
			// Re-enabled even when the result is null.
			tv_dropin_gaincode.setEnabled(true);
			if (result == null) {
				return;
			}
			Map<String, Object> map;
			String[] data = { "error", "message", "verity_code" };
			map = JSONHelper.jsontoMap(result, data);
			// On error "0", stores the returned code for comparison and starts the 60-second
			// countdown. The message is toasted for every non-null result.
			if (map.get("error").equals("0")) {
				verityCode = map.get("verity_code").toString();
				new TimerLeftThread().start();
				if (map.get("error").toString().equals("0")) {
					tv_dropin_gaincode.setEnabled(true);
				}

			}
			CommonTools
					.makeToast(getActivity(), map.get("message").toString(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Counts down from 60 once per second and posts a runnable to the main thread through handler.
	 * The runnable shows the remaining seconds, and at 0 it restores the prompt text and
	 * clickability.
	 */
	class TimerLeftThread extends Thread {
		int timeleft = 60;

		public void run() {
			super.run();
			tv_dropin_gaincode.setClickable(false);
			try {
				while (flagtime) {
					// At 0 the flag is cleared, but the body runs once more and takes timeleft to
					// -1, which the posted runnable ignores; the loop then ends.
					if (timeleft == 0) {
						flagtime = !flagtime;
					}
					Thread.sleep(1000);
					timeleft--;
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Each runnable reads timeleft when it runs on the main thread, not
							// when it was posted.
							if (timeleft == 0) {
								tv_dropin_gaincode.setText("获取验证码");
								tv_dropin_gaincode.setClickable(true);
							} else if (timeleft > -1) {
								tv_dropin_gaincode.setText(timeleft + "s");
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
	 * Creates a fresh loading dialog on every call and stores it in loadsucceeddlg. Outside
	 * touches do not close it, and the tasks close whichever instance the field holds when they
	 * finish.
	 */
	private void showLoadAlertDialog() {
		loadsucceeddlg = new AlertDialog.Builder(getActivity()).create();
		loadsucceeddlg.setCanceledOnTouchOutside(false);
		loadsucceeddlg.show();
		Window window = loadsucceeddlg.getWindow();
		window.setContentView(R.layout.progressbar);
		TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_progress.setText("加载中...");
	}
}
