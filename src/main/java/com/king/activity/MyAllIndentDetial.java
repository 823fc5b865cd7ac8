/*
 * Shows the details of one order and steps the worker through five stages: arrival sign-in, second
 * visit, site photos, receipt, and finish. onCreate reads the order id and status from the Intent
 * and starts CommitTask. CommitTask fills in the client, merchant and order fields, then enables
 * exactly the step button that the server fields sign_time, second_go, receipt_photo, order_test
 * and check_accept point to. Each step button either posts to the server through an AsyncTask or
 * opens a child activity for a result. On success the handler marks that step's labels selected,
 * disables its button and enables the next one. Finishing passes through either an SMS-code check
 * or an SDK signing activity, then FinishCommitTask posts order_end and closes with result 1002.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.msf.plugin.MsfService;
import com.king.adapter.AdapterGuide;
import com.king.fragment.MyallindentFloor;
import com.king.fragment.Myallindentcurtain;
import com.king.fragment.Myallindentfurredceiling;
import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DialogUtil;
import com.king.helper.JSONHelper;
import com.king.helper.NetworkUtils;
import com.king.helper.NewGridview;
import com.king.heyehomework.R;
import com.king.photo.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyAllIndentDetial extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	/**
	 * Created anew each time the receipt-count dialog opens; CommitFillinTask cancels it on
	 * success.
	 */
	private AlertDialog fillindlg;
	/**
	 * Verification-code dialog, rebuilt on every 验收 click; CheckMessageTask cancels it when the
	 * code is accepted.
	 */
	private AlertDialog dropindlg;
	// 入门
	private TextView tv_myallindentdetial_door;
	private TextView tv_myallindentdetial_doorpoint;
	private Button bt_myallindentdetial_door;
	// 二次入门
	private TextView tv_myallindentdetial_twodoor;
	private TextView tv_myallindentdetial_twodoorpoint;
	private TextView tv_myallindentdetial_twodoorwire;
	private Button bt_myallindentdetial_twodoor;
	private TextView tv_myallindentdetial_twodooris;
	/**
	 * Second-visit dialog; CommitTwodoorTask cancels it once the server accepts the answer.
	 */
	private AlertDialog twodoordlg;
	// 上传现场图片
	private TextView tv_myallindentdetial_photo;
	private TextView tv_myallindentdetial_photopoint;
	private TextView tv_myallindentdetial_photowire;
	private Button bt_myallindentdetial_upload;
	// 回执单
	private TextView tv_myallindentdetial_receipt;
	private TextView tv_myallindentdetial_receiptpoint;
	private TextView tv_myallindentdetial_receiptwire;
	private Button bt_myallindentdetial_fillin;
	// 完成
	private TextView tv_myallindentdetial_finish;
	private TextView tv_myallindentdetial_finishpoint;
	private TextView tv_myallindentdetial_finishwire;
	private Button bt_myallindentdetial_finish;
	// 客户信息
	private TextView tv_myallindentdetial_clientname;
	private TextView tv_myallindentdetial_clienttelphone;
	private TextView tv_myallindentdetial_clientaddress;
	// 商家信息
	private TextView tv_myallindentdetial_merchantname;
	private TextView tv_myallindentdetial_merchanttelphone;
	private ImageView iv_phone;
	private TextView tv_phone;
	// 订单信息
	private TextView tv_myallindentdetial_type;
	private TextView tv_myallindentdetial_customtype;
	private TextView tv_myallindentdetial_price;
	private TextView tv_myallindentdetial_num;
	private TextView tv_myallindentdetial_time;
	private TextView tv_myallindentdetial_paytype;
	/**
	 * Grid backed by adapterGuide over clientList; it stays empty until ClientCommitTask fills the
	 * list.
	 */
	private NewGridview gv_myallindent_client;
	private LinearLayout ll_images;
	/**
	 * Layout params of the image row, kept so CommitTask can give the collapsed row a real height
	 * once images exist.
	 */
	private RelativeLayout.LayoutParams lpimgs;
	/**
	 * Layout params of the flow section, kept so initView can collapse it to zero height for any
	 * status other than "5".
	 */
	private RelativeLayout.LayoutParams lp;
	// 备注
	private TextView tv_myallindentdetial_note;
	private ImageView iv_1;
	private ImageView iv_2;
	// 用户内容
	private LinearLayout rl_myallindentdetial;
	// 流程内容
	private RelativeLayout rl_myallindentdetial_flow;
	/**
	 * Order id from the Intent; every request sends it as order_id, and the category fragments
	 * receive it as their "id" argument.
	 */
	private String id;
	/**
	 * Order status from the Intent. It is compared with "5" (show the flow and init the SDK) and
	 * with "6"/"7" (show the see button and attach category fragments). It is dereferenced without
	 * a null check, so the extra must be present.
	 */
	private String status;
	/**
	 * Set from an_category in CommitTask; passed to FillinMeasureActivity, so the fill-in button
	 * only works after the order has loaded.
	 */
	private String custom_type;
	private String city;
	private String address;
	private TextView bt_myallindent_see;
	private AdapterGuide adapterGuide;
	/**
	 * Fragment manager used by CommitTask, which begins a new transaction for each fragment it
	 * attaches.
	 */
	private FragmentManager manager; // 管理器模块
	private FragmentTransaction transaction;
	/**
	 * Backing list for adapterGuide; ClientCommitTask appends the entries of the server's "total"
	 * array and then notifies the adapter.
	 */
	private List<String> clientList = new ArrayList<String>();
	private TextView camera_camera;
	private TextView camera_phone;
	private AlertDialog dlg;
	private EditText et_num;
	private EditText et_code;
	private Button bt_num_ok;
	private Button bt_num_cancel;
	private Button bt_dropin_ok;
	private Button bt_dropin_cancel;
	private TextView tv_dropin_gaincode;
	private Button bt_twodoor_ok;
	private Button bt_twodoor_cancel;
	private RadioButton rb_twodoor_yes;
	private RadioButton rb_twodoor_no;
	/**
	 * Sent as second_go by CommitTwodoorTask. The dialog's OK handler always overwrites it with
	 * "1" or "0" before the task runs.
	 */
	private String istwodoor = "是";
	private TextView tv_remove_photo;
	private TextView tv_remove_num;
	private RelativeLayout rl_floor_quality;
	private LinearLayout.LayoutParams lp_floor_quality;
	private TextView tv_floor_quality;
	private String verityCode;
	/**
	 * Loop flag shared with TimerLeftThread. The code-request and finish clicks set it true;
	 * cancelling the code dialog or a successful code check clears it, which ends the countdown
	 * after its current one-second sleep.
	 */
	private boolean flagtime = true;
	/**
	 * Both this and outerId hold tao_order_id from CommitTask; send() passes them to
	 * MsfService.sign.
	 */
	private String orderIds;
	private String outerId;
	/**
	 * True only between onStart and onStop, so CommitTask attaches category fragments only while
	 * the activity is started and does not commit a transaction after the activity has stopped.
	 */
	private Boolean isActivity=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_all_indent_detial);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		// Order of setup matters: initView finds the views that initData wires, and CommitTask
		// runs last because its onPostExecute writes into those views.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		status = intent.getStringExtra("status");
		city = intent.getStringExtra("city");
		address = intent.getStringExtra("address");
		Log.i("id", id);
		manager = getFragmentManager();
		// This transaction is never committed; CommitTask begins a fresh one for each fragment it
		// adds, since a transaction can be committed only once.
		transaction = manager.beginTransaction();
		initView();
		initData();
		new CommitTask().execute();
		// Only status "5" initialises the SDK asynchronously; send() uses its MsfService when the
		// finish button reads anything other than 验收.
		if (status.equals("5")) {

			AlibabaSDK.asyncInit(this, new InitResultCallback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure(int code, String message) {
				}
			});

			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Marks the activity as started so a late CommitTask result may still attach its fragment.
		isActivity = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cleared here so a CommitTask that finishes while the activity is stopped skips its
		// fragment transaction.
		isActivity = false;
	}
	
	
	/**
	 * Finds every view and collapses or hides the content until CommitTask reports. It disables
	 * all five step buttons and routes their clicks, and those of the see and remove links,
	 * through clickListener.
	 */
	private void initView() {
		adapterGuide = new AdapterGuide(clientList, getApplication());
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("订单详情");
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_myallindentdetial_door = (TextView) findViewById(R.id.tv_myallindentdetial_door);
		tv_myallindentdetial_doorpoint = (TextView) findViewById(R.id.tv_myallindentdetial_doorpoint);
		bt_myallindentdetial_door = (Button) findViewById(R.id.bt_myallindentdetial_door);
		tv_myallindentdetial_twodoor = (TextView) findViewById(R.id.tv_myallindentdetial_twodoor);
		tv_myallindentdetial_twodoorpoint = (TextView) findViewById(R.id.tv_myallindentdetial_twodoorpoint);
		tv_myallindentdetial_twodoorwire = (TextView) findViewById(R.id.tv_myallindentdetial_twodoorwire);
		bt_myallindentdetial_twodoor = (Button) findViewById(R.id.bt_myallindentdetial_twodoor);
		tv_myallindentdetial_twodooris = (TextView) findViewById(R.id.tv_myallindentdetial_twodooris);
		tv_myallindentdetial_photo = (TextView) findViewById(R.id.tv_myallindentdetial_photo);
		tv_myallindentdetial_photopoint = (TextView) findViewById(R.id.tv_myallindentdetial_photopoint);
		tv_myallindentdetial_photowire = (TextView) findViewById(R.id.tv_myallindentdetial_photowire);
		bt_myallindentdetial_upload = (Button) findViewById(R.id.bt_myallindentdetial_upload);
		tv_myallindentdetial_receipt = (TextView) findViewById(R.id.tv_myallindentdetial_receipt);
		tv_myallindentdetial_receiptpoint = (TextView) findViewById(R.id.tv_myallindentdetial_receiptpoint);
		tv_myallindentdetial_receiptwire = (TextView) findViewById(R.id.tv_myallindentdetial_receiptwire);
		bt_myallindentdetial_fillin = (Button) findViewById(R.id.bt_myallindentdetial_fillin);
		tv_myallindentdetial_finish = (TextView) findViewById(R.id.tv_myallindentdetial_finish);
		tv_myallindentdetial_finishpoint = (TextView) findViewById(R.id.tv_myallindentdetial_finishpoint);
		tv_myallindentdetial_finishwire = (TextView) findViewById(R.id.tv_myallindentdetial_finishwire);
		bt_myallindentdetial_finish = (Button) findViewById(R.id.bt_myallindentdetial_finish);
		// 客户信息
		tv_myallindentdetial_clientname = (TextView) findViewById(R.id.tv_myallindentdetial_clientname);
		tv_myallindentdetial_clienttelphone = (TextView) findViewById(R.id.tv_myallindentdetial_clienttelphone);
		tv_myallindentdetial_clientaddress = (TextView) findViewById(R.id.tv_myallindentdetial_clientaddress);
		// 厂家信息
		tv_myallindentdetial_merchantname = (TextView) findViewById(R.id.tv_myallindentdetial_merchantname);
		tv_myallindentdetial_merchanttelphone = (TextView) findViewById(R.id.tv_myallindentdetial_merchanttelphone);
		// 订单信息
		tv_myallindentdetial_type = (TextView) findViewById(R.id.tv_myallindentdetial_type);
		tv_myallindentdetial_customtype = (TextView) findViewById(R.id.tv_myallindentdetial_customtype);
		tv_myallindentdetial_price = (TextView) findViewById(R.id.tv_myallindentdetial_price);
		tv_myallindentdetial_num = (TextView) findViewById(R.id.tv_myallindentdetial_num);
		tv_myallindentdetial_time = (TextView) findViewById(R.id.tv_myallindentdetial_time);
		tv_myallindentdetial_paytype = (TextView) findViewById(R.id.tv_myallindentdetial_paytype);

		// 备注
		tv_myallindentdetial_note = (TextView) findViewById(R.id.tv_myallindentdetial_note);

		rl_myallindentdetial = (LinearLayout) findViewById(R.id.rl_myallindentdetial);
		rl_myallindentdetial_flow = (RelativeLayout) findViewById(R.id.rl_myallindentdetial_flow);

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);

		bt_myallindent_see = (TextView) findViewById(R.id.bt_myallindent_see);
		// Hidden and disabled by default; CommitTask reveals it only for status "6" or "7", and a
		// click hides it again while ClientCommitTask runs.
		bt_myallindent_see.setVisibility(View.INVISIBLE);
		bt_myallindent_see.setEnabled(false);

		tv_remove_photo = (TextView) findViewById(R.id.tv_remove_photo);
		tv_remove_num = (TextView) findViewById(R.id.tv_remove_num);
		// The remove links start hidden; each becomes visible only once its step (photos or
		// receipt) is recorded as done.
		tv_remove_photo.setVisibility(View.INVISIBLE);
		tv_remove_num.setVisibility(View.INVISIBLE);

		gv_myallindent_client = (NewGridview) findViewById(R.id.gv_myallindent_client);
		gv_myallindent_client.setAdapter(adapterGuide);

		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		lpimgs = (RelativeLayout.LayoutParams) ll_images.getLayoutParams();
		// Collapses the image row to zero height; CommitTask resizes it only when goods_img has a
		// non-empty first entry.
		lpimgs.height = 0;
		lp = (RelativeLayout.LayoutParams) rl_myallindentdetial_flow
				.getLayoutParams();
		// For any status but "5" the flow section stays in the layout but takes no height.
		if (!status.equals("5")) {
			lp.height = 0;
		}

		rl_floor_quality = (RelativeLayout) findViewById(R.id.rl_floor_quality);
		// Kept so CommitTask can collapse the floor-quality row for non-floor categories and for
		// measurement orders.
		lp_floor_quality = (LinearLayout.LayoutParams) rl_floor_quality
				.getLayoutParams();
		tv_floor_quality = (TextView) findViewById(R.id.tv_floor_quality);

		// Both sections stay invisible until a non-null reply arrives, and a JSON error in that
		// reply hides them again.
		rl_myallindentdetial.setVisibility(View.INVISIBLE);
		rl_myallindentdetial_flow.setVisibility(View.INVISIBLE);

		iv_phone.setVisibility(View.INVISIBLE);
		tv_phone.setVisibility(View.INVISIBLE);

		tv_myallindentdetial_twodooris.setVisibility(View.INVISIBLE);

		// All step buttons start off; CommitTask enables exactly the one matching the order's
		// progress.
		bt_myallindentdetial_door.setSelected(false);
		bt_myallindentdetial_door.setEnabled(false);
		bt_myallindentdetial_twodoor.setSelected(false);
		bt_myallindentdetial_twodoor.setEnabled(false);
		bt_myallindentdetial_upload.setSelected(false);
		bt_myallindentdetial_upload.setEnabled(false);
		bt_myallindentdetial_fillin.setSelected(false);
		bt_myallindentdetial_fillin.setEnabled(false);
		bt_myallindentdetial_finish.setSelected(false);
		bt_myallindentdetial_finish.setEnabled(false);
		bt_myallindentdetial_door.setOnClickListener(clickListener);
		bt_myallindentdetial_twodoor.setOnClickListener(clickListener);
		bt_myallindentdetial_upload.setOnClickListener(clickListener);
		bt_myallindentdetial_fillin.setOnClickListener(clickListener);
		bt_myallindentdetial_finish.setOnClickListener(clickListener);
		bt_myallindent_see.setOnClickListener(clickListener);
		tv_remove_photo.setOnClickListener(clickListener);
		tv_remove_num.setOnClickListener(clickListener);
		// Created once here and reused by showCustomAlertDialog, which replaces its content on
		// every show.
		dlg = new AlertDialog.Builder(this).create();
	}

	/**
	 * Handles three child results. Request 1001 with result 1002 comes from the photo upload and
	 * moves the flow on to the receipt step. Request 1003 with result 1004 comes from the
	 * measurement form and moves it on to finish. Request 9999 with RESULT_OK comes from the SDK
	 * signing started in send().
	 */
	@Override
	@SuppressLint("SdCardPath")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == 1002) {
			// Photos are now on file, so the remove-photo link appears and the fill-in button
			// takes over from upload.
			phototrue(true);
			tv_remove_photo.setVisibility(View.VISIBLE);
			bt_myallindentdetial_upload.setSelected(false);
			bt_myallindentdetial_upload.setEnabled(false);
			bt_myallindentdetial_fillin.setSelected(true);
			bt_myallindentdetial_fillin.setEnabled(true);
		}
		if (requestCode == 1003 && resultCode == 1004) {
			// A saved receipt replaces the remove-photo link with remove-num, matching the state
			// CommitTask builds when order_test is not "0".
			receipttrue(true);
			tv_remove_photo.setVisibility(View.INVISIBLE);
			bt_myallindentdetial_fillin.setSelected(false);
			bt_myallindentdetial_fillin.setEnabled(false);
			bt_myallindentdetial_finish.setSelected(true);
			bt_myallindentdetial_finish.setEnabled(true);
			tv_remove_num.setVisibility(View.VISIBLE);
		}
		if(resultCode == RESULT_OK && requestCode== 9999){
			// ResultToPartner is a JSON string; only verifysuccess equal to "true" finishes the
			// order. For example {"verifysuccess":"true"} shows progress and runs
			// FinishCommitTask, while a missing key lands in the catch and changes nothing.
			String msg=data.getStringExtra("ResultToPartner");
			JSONObject json;
			try {
				json = new JSONObject(msg);
				if (json.getString("verifysuccess").equals("true")) {
					finishtrue(true);
					DialogUtil.showDialog(this);
					new FinishCommitTask().execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wires the back bar to close the screen and the phone icon to the contact chooser.
	 */
	private void initData() {
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAllIndentDetial.this.finish();
			}
		});
		iv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomAlertDialog();
			}
		});
	}

	/**
	 * The step helpers toggle the selected state of a step's label, marker and (except for the
	 * first step) connector line. Passing true marks the step done; the remove tasks pass false to
	 * undo it.
	 */
	private void doortrue(Boolean flag) {
		tv_myallindentdetial_door.setSelected(flag);
		tv_myallindentdetial_doorpoint.setSelected(flag);
	}

	private void twodoortrue(Boolean flag) {
		tv_myallindentdetial_twodoor.setSelected(flag);
		tv_myallindentdetial_twodoorpoint.setSelected(flag);
		tv_myallindentdetial_twodoorwire.setSelected(flag);
	}

	private void phototrue(Boolean flag) {
		tv_myallindentdetial_photo.setSelected(flag);
		tv_myallindentdetial_photopoint.setSelected(flag);
		tv_myallindentdetial_photowire.setSelected(flag);
	}

	private void receipttrue(Boolean flag) {
		tv_myallindentdetial_receipt.setSelected(flag);
		tv_myallindentdetial_receiptpoint.setSelected(flag);
		tv_myallindentdetial_receiptwire.setSelected(flag);
	}

	private void finishtrue(Boolean flag) {
		tv_myallindentdetial_finish.setSelected(flag);
		tv_myallindentdetial_finishpoint.setSelected(flag);
		tv_myallindentdetial_finishwire.setSelected(flag);
	}

	/**
	 * Single listener for every step button and link, dispatched by view id. The intent field is
	 * reused for whichever child activity a click opens.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_myallindentdetial_door:
				/* 入门 */
				DialogUtil.showDialog(MyAllIndentDetial.this);
				new DoorCommitTask().execute();
				break;
			case R.id.bt_myallindentdetial_twodoor:
				/* 二次入门 */
				showTwoDoorAlertDialog();
				break;
			case R.id.bt_myallindentdetial_upload:
				/* 上传现场图片 */
				intent = new Intent(MyAllIndentDetial.this.getApplication(),
						UploadingReceiptString.class);
				intent.putExtra("id", id);
				// The result comes back to onActivityResult as request 1001; a 1002 result
				// advances the flow.
				startActivityForResult(intent, 1001);
				break;
			case R.id.bt_myallindentdetial_fillin:
				/* 填写测量单 or 填写安装单 */
				if (tv_myallindentdetial_receipt.getText().toString()
						.equals("填写测量单")) {
					intent = new Intent(MyAllIndentDetial.this
							.getApplication(), FillinMeasureActivity.class);
					intent.putExtra("custom_type", custom_type);
					intent.putExtra("id", id);
					startActivityForResult(intent, 1003);
				} else {
					showFillinAlertDialog();
				}
				break;
			case R.id.bt_myallindentdetial_finish:
				/* 完成 */
				flagtime = true;
				// Only the exact text 验收 takes the SMS-code route. Any other text goes to send(),
				// including 核销, which CommitTask sets when the order has a tao_order_id.
				if (bt_myallindentdetial_finish.getText().toString()
						.equals("验收")) {
					showDropinAlertDialog();
				}else{
					Toast.makeText(getBaseContext(), "dianl", Toast.LENGTH_SHORT).show();
					send();
				}

				break;
			case R.id.tv_remove_photo:
				// The link stays disabled until the task's onPostExecute re-enables it, so
				// repeated taps cannot queue duplicate deletions.
				tv_remove_photo.setEnabled(false);
				DialogUtil.showDialog(MyAllIndentDetial.this);
				new RemovePhotoCommitTask().execute();
				break;
			case R.id.tv_remove_num:
				tv_remove_num.setEnabled(false);
				DialogUtil.showDialog(MyAllIndentDetial.this);
				new RemoveNumCommitTask().execute();
				break;
			case R.id.bt_myallindent_see:
				// Hidden before fetching; ClientCommitTask shows it again only when the request
				// returns null.
				bt_myallindent_see.setEnabled(false);
				bt_myallindent_see.setVisibility(View.INVISIBLE);
				DialogUtil.showDialog(MyAllIndentDetial.this);
				new ClientCommitTask().execute();

				break;
			default:
				break;
			}

		}

	};
	/* 填写安装弹窗 */
	private void showFillinAlertDialog() {
		// Builds a new dialog each call. The throwaway EditText set before show() lets the soft
		// keyboard open for the custom layout's field. The content is replaced only after show(),
		// because the dialog window is set up at that point.
		fillindlg = new AlertDialog.Builder(this).create();
		fillindlg.setCanceledOnTouchOutside(false);
		fillindlg.setView(new EditText(this));
		fillindlg.show();
		Window window = fillindlg.getWindow();
		window.setContentView(R.layout.dialog_num);

		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		// The dialog takes 80% of the screen width; on a 1080-pixel-wide screen that is (int)(1080
		// * 0.8) = 864 pixels.
		lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的0.8 宽度设置为屏幕的0.8
		window.setAttributes(lp);

		et_num = (EditText) window.findViewById(R.id.et_num);
		bt_num_ok = (Button) window.findViewById(R.id.bt_num_ok);
		bt_num_cancel = (Button) window.findViewById(R.id.bt_num_cancel);
		bt_num_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty count is rejected locally. CommitFillinTask reads et_num again on its
				// background thread and trims it before sending.
				if(et_num.getText().toString().equals("")){
					Toast.makeText(MyAllIndentDetial.this, "请填写安装数量", Toast.LENGTH_SHORT)
					.show();	
				}else{
					DialogUtil.showDialog(MyAllIndentDetial.this);
					new CommitFillinTask().execute();

				}
			}
		});
		bt_num_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillindlg.cancel();
			}
		});

	}
	/* 二次入门弹窗 */
	private void showTwoDoorAlertDialog() {
		twodoordlg = new AlertDialog.Builder(this).create();
		twodoordlg.setCanceledOnTouchOutside(false);
		twodoordlg.setView(new EditText(this));
		twodoordlg.show();
		Window window = twodoordlg.getWindow();
		window.setContentView(R.layout.dialog_twodropin);

		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的0.8 宽度设置为屏幕的0.8
		window.setAttributes(lp);

		rb_twodoor_yes = (RadioButton) window
				.findViewById(R.id.rb_twodoor_yes);
		rb_twodoor_no = (RadioButton) window.findViewById(R.id.rb_twodoor_no);
		// "No" is preselected, so confirming without a change sends second_go "0".
		rb_twodoor_no.setChecked(true);

		bt_twodoor_ok = (Button) window.findViewById(R.id.bt_twodoor_ok);
		bt_twodoor_cancel = (Button) window
				.findViewById(R.id.bt_twodoor_cancel);
		bt_twodoor_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog is shown before the task starts; CommitTwodoorTask dismisses
				// it whatever the reply.
				DialogUtil.showDialog(MyAllIndentDetial.this);
				if (rb_twodoor_yes.isChecked()) {
					// istwodoor must be set before execute(), because doInBackground reads the
					// field when it builds the request.
					istwodoor = "1";
				} else {
					istwodoor = "0";
				}
				new CommitTwodoorTask().execute();
			}
		});
		bt_twodoor_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				twodoordlg.cancel();
			}
		});

	}
	/* 验收弹窗 */
	private void showDropinAlertDialog() {
		dropindlg = new AlertDialog.Builder(this).create();
		dropindlg.setCanceledOnTouchOutside(false);
		dropindlg.setView(new EditText(this));
		dropindlg.show();
		Window window = dropindlg.getWindow();
		window.setContentView(R.layout.dialog_dropin);

		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的0.8 宽度设置为屏幕的0.8
		window.setAttributes(lp);

		tv_dropin_gaincode = (TextView) window
				.findViewById(R.id.tv_dropin_gaincode);
		bt_dropin_ok = (Button) window.findViewById(R.id.bt_dropin_ok);
		bt_dropin_cancel = (Button) window.findViewById(R.id.bt_dropin_cancel);
		et_code = (EditText) window.findViewById(R.id.et_code);
		tv_dropin_gaincode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests a new SMS code only when a network is available; the link stays
				// disabled until GetMessageTask fails or the countdown reaches zero.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
				} else {
					tv_dropin_gaincode.setEnabled(false);
					flagtime = true;
					new GetMessageTask().execute();
				}
			}
		});
		bt_dropin_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					Log.i("verityCode", "+++++"+verityCode);
					// Any code whose length is not 6 is rejected, empty included; the content
					// itself is not checked to be numeric here.
					if (et_code.getText().toString().equals("")
							|| et_code.getText().toString().length() != 6) {
						Toast.makeText(MyAllIndentDetial.this, "请填写6位数字的验证码", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (!NetworkUtils
								.isNetworkAvailable(getApplicationContext())) {
							Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Disabled so only one verification request runs at a time;
							// CheckMessageTask re-enables it on every reply.
							bt_dropin_ok.setEnabled(false);
							new CheckMessageTask().execute();
						}
					}

				
			}
		});
		bt_dropin_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dropindlg.cancel();
				// Stops any running countdown once its current sleep ends.
				flagtime = false;
			}
		});
	}

	/**
	 * Reuses the dialog created in initView and offers two calls. One dials a fixed support
	 * number; the other dials whatever number CommitTask put in the merchant phone field.
	 * ACTION_CALL dials directly and needs the CALL_PHONE permission.
	 */
	private void showCustomAlertDialog() {
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_alert);

		camera_phone = (TextView) window.findViewById(R.id.tv_content3);
		camera_phone.setText("联系客服");
		camera_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4000000000"));
				startActivity(intent);
				dlg.cancel();
			}
		});
		camera_camera = (TextView) window.findViewById(R.id.tv_content2);
		camera_camera.setText("联系厂家");
		camera_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ tv_myallindentdetial_merchanttelphone
										.getText().toString()));
				startActivity(intent);
				dlg.cancel();
			}
		});

	}

	/**
	 * Starts the SDK signing flow for the order's tao_order_id under request code 9999, whose
	 * result onActivityResult reads from ResultToPartner.
	 */
	private void send() {
		MsfService myService = AlibabaSDK.getService(MsfService.class);
        myService.sign(this,outerId,orderIds, "YOUR_APP_ID",3,9999);
	}

	/**
	 * Counts down 60 seconds on a background thread and posts each label update to the main thread
	 * through handler. The posted runnable reads timeleft when it runs, not when it was posted.
	 * Reaching 0 restores the link text and re-enables it.
	 */
	class TimerLeftThread extends Thread {
		int timeleft = 60;

		@Override
		public void run() {
			super.run();
			tv_dropin_gaincode.setClickable(false);
			try {
				while (flagtime) {
					// Trace: after 60 one-second steps timeleft is 0 and the link is restored. The
					// next pass flips flagtime to false, sleeps, drops timeleft to -1 and posts an
					// update that neither branch acts on, and the loop then exits.
					if (timeleft == 0) {
						flagtime = !flagtime;
					}
					Thread.sleep(1000);
					timeleft--;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (timeleft == 0) {
								tv_dropin_gaincode.setText("获取验证码");
								tv_dropin_gaincode.setEnabled(true);
								tv_dropin_gaincode.setClickable(true);
							} else if (timeleft > -1) {
								tv_dropin_gaincode
										.setText(timeleft + "s");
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
	 * Created on the main thread with the activity, so post() runs the timer's runnables there;
	 * its handleMessage adds nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	/**
	 * Loads the order through order_message and builds the whole screen from the reply. A null
	 * reply leaves the content hidden.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"order_message", new String[] { "order_id" },
					new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.i("result", result.toString());
				rl_myallindentdetial.setVisibility(View.VISIBLE);
				rl_myallindentdetial_flow.setVisibility(View.VISIBLE);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A non-empty tao_order_id relabels the finish button 核销 and stores the id for
					// send(), which switches finishing from the SMS route to SDK signing.
					if (!jsonObject.getString("tao_order_id")
							.equals("")) {
						bt_myallindentdetial_finish.setText("核销");
						outerId = jsonObject.getString("tao_order_id");
						orderIds = outerId;
					}
					// Category codes 1 to 7 map to floor, bathroom, curtain, ceiling, clothes
					// rack, wallpaper and lighting; any other code leaves the label as laid out.
					custom_type = jsonObject.getString("an_category");
					if (custom_type.equals("1")) {
						tv_myallindentdetial_type.setText("地板");
					} else if (custom_type.equals("2")) {
						tv_myallindentdetial_type.setText("卫浴");
					} else if (custom_type.equals("3")) {
						tv_myallindentdetial_type.setText("窗帘");
					} else if (custom_type.equals("4")) {
						tv_myallindentdetial_type.setText("吊顶");
					} else if (custom_type.equals("5")) {
						tv_myallindentdetial_type.setText("晾衣架");
					} else if (custom_type.equals("6")) {
						tv_myallindentdetial_type.setText("壁纸");
					} else if (custom_type.equals("7")) {
						tv_myallindentdetial_type.setText("灯具");
					}

					// Floor quality is shown only for floor orders (an_category "1") that are not
					// measurement orders; every other order collapses the row to zero height.
					if (custom_type.equals("1") == true
							&& jsonObject.getString("order_type").equals("1") == false) {
						tv_floor_quality.setText(jsonObject
								.getString("floor_quality"));
					} else {
						lp_floor_quality.height = 0;
					}

					if ((status.equals("6") == true || status.equals("7") == true)) {
						bt_myallindent_see.setVisibility(View.VISIBLE);
						bt_myallindent_see.setEnabled(true);
					}

					if (jsonObject.getString("order_type").equals("1") == true) {
						tv_myallindentdetial_customtype.setText("测量");
						tv_myallindentdetial_photo.setText("上传现场图片");
						tv_myallindentdetial_receipt.setText("填写测量单");
						
					    // Only measurement orders with status "6" or "7" attach a detail fragment,
					    // and only while the activity is started. Categories 1, 3 and 4 each get
					    // their own fragment class, all given the order id.
					    if((status.equals("6")==true||status.equals("7")==true)&&isActivity==true){
					    if (jsonObject.getString("an_category").equals("1") == true) {
							MyallindentFloor fragment = new MyallindentFloor();
							Bundle data = new Bundle();
							data.putString("id", id);
							fragment.setArguments(data);
							// Each fragment gets a freshly begun transaction, since a committed
							// transaction cannot be reused.
							transaction = manager.beginTransaction();
							transaction.replace(R.id.frament_myallindent,
									fragment);
							transaction.commit();
						}
						if (jsonObject.getString("an_category").equals("3") == true) {
							Myallindentcurtain fragment = new Myallindentcurtain();
							Bundle data = new Bundle();
							data.putString("id", id);
							fragment.setArguments(data);
							transaction = manager.beginTransaction();
							transaction.replace(R.id.frament_myallindent,
									fragment);
							transaction.commit();
						}
						if (jsonObject.getString("an_category").equals("4") == true) {
							Myallindentfurredceiling fragment = new Myallindentfurredceiling();
							Bundle data = new Bundle();
							data.putString("id", id);
							fragment.setArguments(data);
							transaction = manager.beginTransaction();
							transaction.replace(R.id.frament_myallindent,
									fragment);
							transaction.commit();
						}
					}
					} else if (jsonObject.getString("order_type").equals("2") == true) {
						tv_myallindentdetial_customtype.setText("安装");

					} else if (jsonObject.getString("order_type").equals("3") == true) {
						tv_myallindentdetial_photo.setText("上传现场图片");
						tv_myallindentdetial_customtype.setText("维修");
					}
					tv_myallindentdetial_price.setText(jsonObject
							.getString("price"));
					// An empty install count is shown as 无 ("none").
					if (jsonObject.getString("an_num").equals("")) {
						tv_myallindentdetial_num.setText("无");
					} else {
						tv_myallindentdetial_num.setText(jsonObject
								.getString("an_num"));
					}
					tv_myallindentdetial_time.setText(jsonObject
							.getString("an_time"));
					tv_myallindentdetial_paytype.setText(jsonObject
							.getString("pay_type"));
					tv_myallindentdetial_clientname.setText(jsonObject
							.getString("custom_name"));
					tv_myallindentdetial_clienttelphone.setText(jsonObject
							.getString("telphone"));
					// The address is joined from four fields with no separator between them.
					tv_myallindentdetial_clientaddress.setText(jsonObject
							.getString("province")
							+ jsonObject.getString("city")
							+ jsonObject.getString("area")
							+ jsonObject.getString("address"));
					tv_myallindentdetial_merchantname.setText(jsonObject
							.getString("u_name"));
					tv_myallindentdetial_merchanttelphone
							.setText(jsonObject.getString("u_telphone"));
					tv_myallindentdetial_note.setText(jsonObject
							.getString("note"));
					// The milestone checks run in order and each later one overrides the buttons
					// set by earlier ones. Example: sign_time set, second_go "0" and receipt_photo
					// empty mark sign-in and second visit done, show 未产生二次上门 and leave only the
					// upload button enabled.
					if (!jsonObject.getString("sign_time").equals("") == true) {
						doortrue(true);
						bt_myallindentdetial_twodoor.setSelected(true);
						bt_myallindentdetial_twodoor.setEnabled(true);
					} else {
						bt_myallindentdetial_door.setSelected(true);
						bt_myallindentdetial_door.setEnabled(true);
					}
					if (!jsonObject.getString("second_go").equals("") == true) {
						tv_myallindentdetial_twodooris.setVisibility(View.VISIBLE);
						twodoortrue(true);
						bt_myallindentdetial_twodoor.setSelected(false);
						bt_myallindentdetial_twodoor.setEnabled(false);
						bt_myallindentdetial_upload.setSelected(true);
						bt_myallindentdetial_upload.setEnabled(true);
						if (jsonObject.getString("second_go").equals("0") == true) {
							tv_myallindentdetial_twodooris.setText("未产生二次上门");
						}

					}
					if (!jsonObject.getString("receipt_photo")
							.equals("") == true) {
						phototrue(true);
						bt_myallindentdetial_twodoor.setSelected(false);
						bt_myallindentdetial_twodoor.setEnabled(false);
						bt_myallindentdetial_upload.setSelected(false);
						bt_myallindentdetial_upload.setEnabled(false);
						bt_myallindentdetial_fillin.setSelected(true);
						bt_myallindentdetial_fillin.setEnabled(true);
						tv_remove_photo.setVisibility(View.VISIBLE);

					}
					// Measurement orders treat any order_test other than "0" as a finished receipt
					// and also show the remove-num link. Other orders need check_accept equal to
					// "1" and do not show that link.
					if (jsonObject.getString("order_type").equals("1") == true) {
						if (jsonObject.getString("order_test").equals("0") == false) {
							receipttrue(true);
							bt_myallindentdetial_twodoor.setSelected(false);
							bt_myallindentdetial_twodoor.setEnabled(false);
							bt_myallindentdetial_upload.setSelected(false);
							bt_myallindentdetial_upload.setEnabled(false);
							bt_myallindentdetial_fillin.setSelected(false);
							bt_myallindentdetial_fillin.setEnabled(false);
							bt_myallindentdetial_finish.setSelected(true);
							bt_myallindentdetial_finish.setEnabled(true);
							tv_remove_photo.setVisibility(View.INVISIBLE);
							tv_remove_num.setVisibility(View.VISIBLE);
						}
					} else {
						if (jsonObject.getString("check_accept").equals("1") == true) {
							receipttrue(true);
							bt_myallindentdetial_twodoor.setSelected(false);
							bt_myallindentdetial_twodoor.setEnabled(false);
							bt_myallindentdetial_upload.setSelected(false);
							bt_myallindentdetial_upload.setEnabled(false);
							bt_myallindentdetial_fillin.setSelected(false);
							bt_myallindentdetial_fillin.setEnabled(false);
							bt_myallindentdetial_finish.setSelected(true);
							bt_myallindentdetial_finish.setEnabled(true);
							tv_remove_photo.setVisibility(View.INVISIBLE);
						}
					}
					// The phone icon appears only when the merchant phone is non-empty, so the
					// merchant call option in the contact dialog always has a number.
					if (!tv_myallindentdetial_merchanttelphone.getText()
							.toString().equals("") == true) {
						iv_phone.setVisibility(View.VISIBLE);
						tv_phone.setVisibility(View.VISIBLE);
					}
					JSONArray imgJsonArray = jsonObject
							.getJSONArray("goods_img");
					Log.i("imgJsonArray",""+ imgJsonArray.length());
					// An empty first entry means there are no images. An empty array throws here,
					// and the catch hides the content.
					if (!imgJsonArray.getString(0).equals("")) {
						// Row height is half of the screen width minus 80dp. For example, a
						// 1080-pixel screen at density 3 gives (1080 - 240) / 2 = 420 pixels.
						lpimgs.height = (CommonTools
								.getScreenWidth(getApplication()) - CommonTools
								.dip2px(getApplication(), 80)) / 2;
						// Only one or two images are loaded into iv_1 and iv_2; a longer array
						// sizes the row but loads nothing.
						if (imgJsonArray.length() == 1) {
							MyImageLoader imgloader = new MyImageLoader(iv_1);
							imgloader.loadingImage(getApplication(),
									"http://www.appserver.example/"
											+ imgJsonArray.getString(0),
									2);
						} else if (imgJsonArray.length() == 2) {
							MyImageLoader imgloader = new MyImageLoader(iv_1);
							imgloader.loadingImage(getApplication(),
									"http://www.appserver.example/"
											+ imgJsonArray.getString(0),
									2);
							MyImageLoader imgloader2 = new MyImageLoader(iv_2);
							imgloader2.loadingImage(getApplication(),
									"http://www.appserver.example/"
											+ imgJsonArray.getString(1),
									2);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Any missing key or malformed reply hides both sections again, so a partial
					// fill is never left on screen.
					rl_myallindentdetial.setVisibility(View.INVISIBLE);
					rl_myallindentdetial_flow.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Posts the arrival sign-in. The reply field error equal to "1" is treated as success. The
	 * flow advances only when the user confirms the success dialog, not when the reply arrives.
	 */
	private class DoorCommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"sign", new String[] { "order_id" }, new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(MyAllIndentDetial.this);
			if (result != null) {
				Log.i("result", result.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("1") == true) {
						new AlertDialog.Builder(MyAllIndentDetial.this)
								.setTitle("提示")
								.setMessage("签到成功")
								.setPositiveButton(
										"确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												doortrue(true);
												bt_myallindentdetial_door
														.setSelected(false);
												bt_myallindentdetial_door
														.setEnabled(false);
												bt_myallindentdetial_twodoor
														.setEnabled(true);
												bt_myallindentdetial_twodoor
														.setSelected(true);
												bt_myallindentdetial_door
														.setEnabled(false);
											}
										}).show();

						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the second-visit answer. On error "1" it closes the dialog, marks the step done and
	 * hands over to the upload button. The server's message is toasted either way.
	 */
	private class CommitTwodoorTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"second_go", new String[] { "order_id", "second_go" },
					new String[] { id, istwodoor });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(MyAllIndentDetial.this);
			if (result != null) {
				Log.i("result", result.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("1") == true) {
						twodoortrue(true);
						twodoordlg.cancel();
						bt_myallindentdetial_twodoor.setSelected(false);
						bt_myallindentdetial_twodoor.setEnabled(false);
						bt_myallindentdetial_upload.setSelected(true);
						bt_myallindentdetial_upload.setEnabled(true);
						tv_myallindentdetial_twodooris.setVisibility(View.VISIBLE);
						// A "0" answer shows 未产生二次上门, the same text CommitTask shows when
						// second_go is "0".
						if (istwodoor.equals("0") == true) {
							tv_myallindentdetial_twodooris.setText("未产生二次上门");
						}
					}
					Toast.makeText(getApplication(),
							jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Posts the install count typed in the fill-in dialog. On error "1" it marks the receipt done,
	 * hides the remove-photo link and enables the finish button.
	 */
	private class CommitFillinTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils
					.postInfo("app_e_install.php", true, "an_num", new String[] {
							"order_id", "an_num" },
							new String[] { id, et_num.getText().toString().trim() });

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(MyAllIndentDetial.this);
			if (result != null) {
				Log.i("result", result.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("1") == true) {
						receipttrue(true);
						tv_remove_photo.setVisibility(View.INVISIBLE);
						fillindlg.cancel();
						bt_myallindentdetial_fillin.setSelected(false);
						bt_myallindentdetial_fillin.setEnabled(false);
						bt_myallindentdetial_finish.setSelected(true);
						bt_myallindentdetial_finish.setEnabled(true);
					}
					Toast.makeText(getApplication(),
							jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Posts order_end; both finishing routes end here. On error "1" it returns result 1002 with
	 * the pay type text to the caller and closes this screen.
	 */
	private class FinishCommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"order_end", new String[] { "order_id" },
					new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(MyAllIndentDetial.this);
			if (result != null) {
				Log.i("result", result.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("1") == true) {
						finishtrue(true);
						
						  Intent intent = new Intent();
						  intent.putExtra("pay_type",
						  tv_myallindentdetial_paytype.getText() .toString());
						  setResult(1002, intent);
						  MyAllIndentDetial.this.finish();
						  
					}
					Toast.makeText(getApplication(),
							jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Deletes the recorded receipt, then undoes that step. Fill-in is re-enabled, finish is
	 * disabled, and the remove-photo link returns in place of remove-num.
	 */
	private class RemoveNumCommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_end.php", true,
					"delete_acceptance", new String[] { "order_id" },
					new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Re-enabled first, so the link works again whether or not the deletion succeeded.
			tv_remove_num.setEnabled(true);
			if (result == null) {
				DialogUtil.cancelDialog(MyAllIndentDetial.this);
				return;
			}
			Log.i("result", result.toString());
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("error").equals("1") == true) {
					receipttrue(false);
					bt_myallindentdetial_fillin.setSelected(true);
					bt_myallindentdetial_fillin.setEnabled(true);
					bt_myallindentdetial_finish.setSelected(false);
					bt_myallindentdetial_finish.setEnabled(false);
					tv_remove_num.setVisibility(View.INVISIBLE);
					tv_remove_photo.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplication(),
						jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				DialogUtil.cancelDialog(MyAllIndentDetial.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the uploaded site photos and reverts to the upload step, disabling fill-in and
	 * hiding its own link on success.
	 */
	private class RemovePhotoCommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_end.php", true,
					"delete_images", new String[] { "order_id" },
					new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tv_remove_photo.setEnabled(true);
			if (result == null) {
				DialogUtil.cancelDialog(MyAllIndentDetial.this);
				return;
			}
			Log.i("result", result.toString());
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.getString("error").equals("1") == true) {
					phototrue(false);
					bt_myallindentdetial_upload.setSelected(true);
					bt_myallindentdetial_upload.setEnabled(true);
					bt_myallindentdetial_fillin.setSelected(false);
					bt_myallindentdetial_fillin.setEnabled(false);
					tv_remove_photo.setVisibility(View.INVISIBLE);
				}
				Toast.makeText(getApplication(),
						jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				DialogUtil.cancelDialog(MyAllIndentDetial.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the server to send a verification SMS for the order. A request exception is printed and
	 * yields null.
	 */
	private class GetMessageTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			try {
				result = NetworkUtils.postInfo("app_e_end.php", true,
						"message_verify", new String[] { "order_id" },
						new String[] { id });
				CommonTools.makeLog("短信验证", result + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Map<String, Object> json = JSONHelper.jsontoMap(result,
						new String[] { "error", "message" });
				// Only error "1" starts the countdown. Any exception while reading the reply
				// re-enables the code link and shows a network-error toast.
				if (json.get("error").equals("1")) {
				new TimerLeftThread().start();
				}
				CommonTools.makeToast(MyAllIndentDetial.this, json.get("message")
						.toString(), Toast.LENGTH_SHORT);
			} catch (Exception e) {
				tv_dropin_gaincode.setEnabled(true);
				Toast.makeText(MyAllIndentDetial.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends the typed code as verify_code. A request exception is swallowed and leaves the result
	 * null, which then fails in onPostExecute.
	 */
	private class CheckMessageTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			try {
				result = NetworkUtils.postInfo("app_e_end.php", true, "verify_code",
						new String[] { "order_id", "verify_code" },
						new String[] { id,et_code.getText().toString() });
				CommonTools.makeLog("--?>", result + "");

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			bt_dropin_ok.setEnabled(true);
			try {

				Map<String, Object> json = JSONHelper.jsontoMap(result,
						new String[] { "error", "message" });
				// An accepted code closes the dialog, starts FinishCommitTask and stops the
				// countdown; every reply also toasts the server's message.
				if (json.get("error").equals("1")) {
					dropindlg.cancel();
					DialogUtil.showDialog(MyAllIndentDetial.this);
					new FinishCommitTask().execute();
					flagtime = false;
				}
				CommonTools.makeToast(MyAllIndentDetial.this, json.get("message")
						.toString(), Toast.LENGTH_SHORT);

			} catch (Exception e) {
				Toast.makeText(MyAllIndentDetial.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Fetches the order's returned data and appends each entry of the "total" array to clientList.
	 * The grid is then refreshed through adapterGuide.
	 */
	private class ClientCommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result = NetworkUtils.postInfo("app_e_end.php", true,
					"return_data", new String[] { "order_id" },
					new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.cancelDialog(MyAllIndentDetial.this);
			if (result == null) {
				// Only a null reply re-shows the see button so the request can be retried; after
				// any reply the button stays hidden.
				bt_myallindent_see.setEnabled(true);
				bt_myallindent_see.setVisibility(View.VISIBLE);
				return;
			}
			Log.i("result", result.toString());
			try {

				JSONArray totalarrArray = new JSONObject(result)
						.getJSONArray("total");
				for (int i = 0; i < totalarrArray.length(); i++) {
					clientList.add(totalarrArray.get(i).toString());
				}
				adapterGuide.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
