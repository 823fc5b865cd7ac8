/*
 * Lets the user pick a recharge amount and pay for it. Tapping the amount field opens a dropdown
 * of fixed amounts that is as wide as the field. Tapping the action-bar button maps the chosen
 * label to a goods id and runs two requests in sequence: AddCartTask adds that item to the cart
 * and, on success, PayTaskgo places the order and passes the returned description, title, order
 * number and amount to Payment. A progress dialog and a disabled button stay in place until the
 * chain ends.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.adapter.MtAdapter;
import com.king.alipay.Payment;
import com.king.helper.ActionBarUtil;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeMoney extends Activity {
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar, tv_my_alter,tv_rechargemoney_num;
	/**
	 * Set to true before every dropdown request; showMoneyNumPop displays the popup only while it
	 * is true.
	 */
	private Boolean mShow;
	private PopAddress moneynum;
	private List<String> list_money = new ArrayList<String>();
	private MtAdapter mtadapter;
	/**
	 * Width in pixels of the amount field, filled in by getViewWidth after the first layout pass
	 * and used as the popup width; it is 0 until then.
	 */
	private int textWidth;
	/**
	 * Goods id for the chosen amount. AddCartTask reads it on its background thread, and it is
	 * copied to Constants.ORDER_ID after a successful order.
	 */
	private String goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_money);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_alter);
		
		initView();
		// Runs after initView so the field exists; the width itself is known only once layout
		// runs, after onCreate returns.
		getViewWidth(tv_rechargemoney_num);
		
		initData();
	}
		
	

	private void initView() {
	    // These labels are also the keys matched in initData's click handler, so a new amount
	    // needs both a label here and a goods id there.
	    list_money.add("10元");
		list_money.add("20元");
		list_money.add("50元");
		list_money.add("100元");
		list_money.add("1000元");
		tv_rechargemoney_num =(TextView) findViewById(R.id.tv_rechargemoney_num);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("充值");
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		tv_my_alter.setText("充值");
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		tv_rechargemoney_num.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
	mShow = true;
	showMoneyNumPop(v);
}
		});
		tv_my_alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field means no amount has been chosen yet. Each label from list_money
				// maps to one fixed goods id; e.g. "50元" selects the third id.
				if (!tv_rechargemoney_num.getText().toString().equals("")) {
					if (tv_rechargemoney_num.getText().toString().equals("10元")) {
						goods_id = "5723";
					}else if (tv_rechargemoney_num.getText().toString().equals("20元")) {
						goods_id = "5724";
					}else if (tv_rechargemoney_num.getText().toString().equals("50元")) {
						goods_id = "5725";
					}else if (tv_rechargemoney_num.getText().toString().equals("100元")) {
						goods_id = "5726";
					}else if (tv_rechargemoney_num.getText().toString().equals("1000元")) {
						goods_id = "5727";
					}
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
								Toast.LENGTH_SHORT).show();
					} else {
						// The dialog is shown and the button disabled before the request, so
						// repeated taps cannot start a second chain; each exit path of the two
						// tasks restores both.
						DialogUtil.showDialog(RechargeMoney.this);
						tv_my_alter.setEnabled(false);
						new AddCartTask().execute();
					}
				}else {
					Toast.makeText(getApplication(), "请选择金额", Toast.LENGTH_SHORT).show();
				}
			}

		
		});
		
	}
	/**
	 * Builds a new popup and adapter on every call, so the list shows list_money as it is now;
	 * picking an item writes its label into the amount field and closes the popup.
	 */
	private void showMoneyNumPop(View v) {
		moneynum = new PopAddress(RechargeMoney.this);
		mtadapter = new MtAdapter(this, list_money); // 创建adapter
		ListView listView = moneynum.getListview(); // 获取listView
		listView.setAdapter(mtadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			tv_rechargemoney_num.setText(list_money.get(position));
				moneynum.dismiss();
			}
		});
		if (mShow) {
			moneynum.showAsDropDown(v);
		}
	}
	
	/**
	 * PopupWindow whose content is inflated from popupwindow_address1. Its width is taken from
	 * textWidth when it is constructed, and setFocusable(true) lets the list receive input while
	 * it is shown.
	 */
	private class PopAddress extends PopupWindow {
		private View parentView;

		public PopAddress(Context context) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_address1, null);
			setContentView(parentView);
			setWidth(textWidth);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new ColorDrawable(Color.rgb(253, 253, 253)));
			setOutsideTouchable(false);
			setFocusable(true);
		}

		public ListView getListview() {
			return (ListView) parentView.findViewById(R.id.pop_install_address);
		}
	}

	@SuppressLint("NewApi")
	private void getViewWidth(final TextView textView) {
		ViewTreeObserver vob = textView.getViewTreeObserver();
		vob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				textView.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
				textWidth = textView.getWidth();

			}
		});
	}
	
	private class AddCartTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Adds one unit of goods_id to the current user's cart with an empty spec; a null
			// result is handled in onPostExecute.
			String result = NetworkUtils.postInfo("app_order.php", true,
					"add_to_cart", new String[] { "user_id", "goods_id",
							"number", "spec" }, new String[] {
							Constants.USE_ID, goods_id, "1", "" });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				DialogUtil.cancelDialog(RechargeMoney.this);
				tv_my_alter.setEnabled(true);
				return;
			}
			Log.i("result", result);
			try {
				JSONObject jb = new JSONObject(result);
				// Only error "0" continues to ordering, and the dialog stays open for PayTaskgo to
				// close. Any other code, or a response that does not parse, falls through to
				// restore the UI.
				if (jb.getString("error").equals("0")) {
					new PayTaskgo().execute();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DialogUtil.cancelDialog(RechargeMoney.this);
			tv_my_alter.setEnabled(true);
		}

	}
	
	private class PayTaskgo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_order.php", true,
					"order_done", new String[] { "user_id" },
					new String[] { Constants.USE_ID });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The UI is restored first, so the dialog and the button are reset whatever the order
			// response contains.
			DialogUtil.cancelDialog(RechargeMoney.this);
			tv_my_alter.setEnabled(true);
			if (result == null || result.equals("")) {
				return;
			}
			Log.i("result", result);
			try {
				JSONObject jb = new JSONObject(result);
				if (jb.getString("error").equals("0")) {
					String body = jb.getString("goods_name"); // 商品描述
					String subject = jb.getString("goods_title");
					String orderNo = jb.getString("out_trade_no"); // 订单号
					String price = jb.getString("order_amount"); // 金额
					// The chosen goods id is stored globally before payment starts.
					Constants.ORDER_ID = goods_id;
						// Any exception from creating or starting Payment is shown to the user as
						// the toast saying the Alipay app is not installed.
						try {
							Payment pay = new Payment(RechargeMoney.this);
							pay.pay(body, subject, price,orderNo);
						} catch (Exception e) {
							Toast.makeText(RechargeMoney.this, "你手机上未安装支付宝，请在安装后，再充值", Toast.LENGTH_SHORT).show();
						}
					}
				// message is read from every parsed response; if it is absent, getString throws
				// and the exception is only printed.
				Log.i("message", jb.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
