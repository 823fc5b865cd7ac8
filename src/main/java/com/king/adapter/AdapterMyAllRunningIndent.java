/*
 * Binds each MyALLIndentbean order that is in progress to a row of item_myall_runningindent,
 * recycling rows through a ViewHodler kept in the tag. Three controls per row report taps to the
 * shared AdapterRegisterNowType.Callback: the details area, the phone button and the change-time
 * text. Each report carries the row position and that control's id, so the host's single handler
 * can tell them apart. Price, pay type, appointment time, name, address and phone are copied as
 * text. Order and product codes become fixed Chinese labels.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.bean.MyALLIndentbean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterMyAllRunningIndent extends BaseAdapter {


	private Context context;
	private List<MyALLIndentbean> list;
	/**
	 * Called from every row's listeners, so it must be set before the list is shown.
	 */
	private AdapterRegisterNowType.Callback mCallback;
	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public AdapterMyAllRunningIndent(List<MyALLIndentbean> list, Context context,
									 AdapterRegisterNowType.Callback callback) {
		this.list = list;
		this.context = context;
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id belongs to a place in the list rather than to an order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHodler myHodler = null;
		// Inflation and view lookup happen only for a fresh row. A recycled row gets its views
		// back from the holder saved in setTag.
		if (convertView == null) {
			myHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myall_runningindent, parent, false);
			myHodler.tv_myallrunningindent_username = (TextView) convertView.findViewById(R.id.tv_myallrunningindent_username);
			myHodler.tv_myallrunningindent_pricetrue = (TextView) convertView.findViewById(R.id.tv_myallrunningindent_pricetrue);
			myHodler.tv_myallrunningindent_detailareatrue = (TextView) convertView.findViewById(R.id.tv_myallrunningindent_detailareatrue);
			myHodler.tv_myallrunningindent_teltrue = (TextView) convertView.findViewById(R.id.tv_myallrunningindent_teltrue);
			myHodler.rl_myallrunningindent_indentdetails = (RelativeLayout) convertView.findViewById(R.id.rl_myallrunningindent_indentdetails);
			myHodler.tv_myall_runningindent_antime = (TextView) convertView.findViewById(R.id.tv_myall_runningindent_antime);
			myHodler.tv_running_type = (TextView) convertView.findViewById(R.id.tv_running_type);
			myHodler.bt_myallrunningindent_phone = (Button) convertView.findViewById(R.id.bt_myallrunningindent_phone);
			myHodler.tv_myallrunningindent_changetime = (TextView) convertView.findViewById(R.id.tv_myallrunningindent_changetime);
			myHodler.tv_myallrunningindent_paytype = (TextView) convertView.findViewById(R.id.tv_myallrunningindent_paytype);
			myHodler.tv_running_custom_type = (TextView) convertView.findViewById(R.id.tv_running_custom_type);
			convertView.setTag(myHodler);
		} else {
			myHodler = (ViewHodler) convertView.getTag();
		}

		// Captured as final locals so the anonymous listeners below can use this bind's position
		// and control ids.
		final int p = position;
		// The control's layout id travels with each callback. A tap on the details area therefore
		// arrives as (view, parent, p, details area id).
		final int one = myHodler.rl_myallrunningindent_indentdetails.getId();
		myHodler.rl_myallrunningindent_indentdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mCallback.Callback(view, parent, p, one);

			}
		});

		final int four = myHodler.bt_myallrunningindent_phone.getId();
		myHodler.bt_myallrunningindent_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.Callback(v, parent, p, four);

			}
		});
		// The change-time text is clickable too; its id lets the host handle a time change for row
		// p separately from the phone or details taps.
		final int five = myHodler.tv_myallrunningindent_changetime.getId();
		myHodler.tv_myallrunningindent_changetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.Callback(v, parent, p, five);

			}
		});
		myHodler.tv_myallrunningindent_pricetrue.setText(list.get(position).getPrice());

		// The pay type is shown in parentheses, e.g. a value X displays as "(X)".
		myHodler.tv_myallrunningindent_paytype.setText("(" + list.get(position).getPay_type() + ")");

		// A fixed prefix comes before the appointment time, so the row reads prefix followed by
		// getAn_time's value.
		myHodler.tv_myall_runningindent_antime.setText("预约时间:" + list.get(position).getAn_time());
		myHodler.tv_myallrunningindent_username.setText(list.get(position).getCustom_name());
		myHodler.tv_myallrunningindent_detailareatrue.setText(list.get(position).getDetailareatrue());
		myHodler.tv_myallrunningindent_teltrue.setText(list.get(position).getTelphone());

		if (list.get(position).getPay_type() .equals("现场收费") ) {

		}
		else {

		}

		// The string codes "1", "2" and "3" select the measuring, installation and repair labels
		// for the single type view.
		if (list.get(position).getOrder_type().equals("1")) {
			myHodler.tv_running_type.setText("测量");
		} else if (list.get(position).getOrder_type().equals("2")) {
			myHodler.tv_running_type.setText("安装");
		} else if (list.get(position).getOrder_type().equals("3")) {
			myHodler.tv_running_type.setText("维修");
		}

		// The category codes "1" through "7" map to seven fixed product labels, in the same order
		// the order-list adapter uses.
		if (list.get(position).getCustom_type().equals("1")) {
			myHodler.tv_running_custom_type.setText("地板");
		} else if (list.get(position).getCustom_type().equals("2")) {
			myHodler.tv_running_custom_type.setText("卫浴");
		} else if (list.get(position).getCustom_type().equals("3")) {
			myHodler.tv_running_custom_type.setText("窗帘");
		} else if (list.get(position).getCustom_type().equals("4")) {
			myHodler.tv_running_custom_type.setText("吊顶");
		} else if (list.get(position).getCustom_type().equals("5")) {
			myHodler.tv_running_custom_type.setText("晾衣架");
		} else if (list.get(position).getCustom_type().equals("6")) {
			myHodler.tv_running_custom_type.setText("壁纸");
		} else if (list.get(position).getCustom_type().equals("7")) {
			myHodler.tv_running_custom_type.setText("灯具");
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so that rebinding a recycled row skips findViewById.
	 */
	class ViewHodler {
		TextView tv_myallrunningindent_username, tv_itemindent_statetype, tv_myallrunningindent_pricetrue,
				tv_myallrunningindent_teltrue, tv_myallrunningindent_detailareatrue, tv_myall_runningindent_antime,
                tv_running_type,tv_running_custom_type;
		Button bt_myallrunningindent_phone;
		RelativeLayout rl_myallrunningindent_indentdetails;
		TextView tv_myallrunningindent_changetime,tv_myallrunningindent_paytype;


	}

}
