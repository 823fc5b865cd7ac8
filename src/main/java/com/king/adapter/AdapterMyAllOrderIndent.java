/*
 * Binds each MyALLIndentbean order to one row of the item_myall_orderindent layout in a list. Rows
 * are recycled through a ViewHodler kept in the row's tag. Every bind wires four click targets to
 * the shared AdapterRegisterNowType.Callback and passes it the clicked view, the parent list, the
 * row position and the clicked control's id, so one handler in the host can branch on that id.
 * Numeric order and product codes become fixed Chinese labels, and the bean's flag decides whether
 * the receipt-upload control is shown.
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

public class AdapterMyAllOrderIndent extends BaseAdapter {


	private Context context;
	private List<MyALLIndentbean> list;
	/**
	 * Receives every click from every row. It must be non-null before a row is tapped, because
	 * each onClick calls it directly.
	 */
	private AdapterRegisterNowType.Callback mCallback;
	/**
	 * The list reference is kept as given, so items the caller adds later appear after
	 * notifyDataSetChanged.
	 */
	public AdapterMyAllOrderIndent(List<MyALLIndentbean> list, Context context,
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
		// The id is just the position, so it shifts when items are inserted or removed above a
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHodler myHodler = null;
		// A row is inflated only when the list has no recycled view to offer. Otherwise the holder
		// stored in the tag supplies the child views without repeating the findViewById lookups.
		if (convertView == null) {
			myHodler = new ViewHodler();
			// Passing parent with attachToRoot false lets the row's root take layout params from
			// the list while the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myall_orderindent, parent, false);
			myHodler.tv_myallorderindent_username = (TextView) convertView.findViewById(R.id.tv_myallorderindent_username);
			myHodler.tv_myallorderindent_pricetrue = (TextView) convertView.findViewById(R.id.tv_myallorderindent_pricetrue);
			myHodler.tv_myallorderindent_detailareatrue = (TextView) convertView.findViewById(R.id.tv_myallorderindent_detailareatrue);
			myHodler.tv_myallorderindent_teltrue = (TextView) convertView.findViewById(R.id.tv_myallorderindent_teltrue);
			myHodler.tv_myallorderindent_custom_type = (TextView) convertView.findViewById(R.id.tv_myallorderindent_custom_type);
			myHodler.bt_myallorderindent_indentdetails = (RelativeLayout) convertView.findViewById(R.id.bt_myallorderindent_indentdetails);
			myHodler.bt_myallorderindent_uploadingreceipt = (RelativeLayout) convertView.findViewById(R.id.bt_myallorderindent_uploadingreceipt);
			myHodler.rl_myallorderindent_indentdetails = (RelativeLayout) convertView.findViewById(R.id.rl_myallorderindent_indentdetails);
			myHodler.bt_myallorderindent_phone = (Button) convertView.findViewById(R.id.bt_myallorderindent_phone);
			myHodler.tv_myall_orderindent = (TextView) convertView.findViewById(R.id.tv_myall_orderindent);
			myHodler.tv_myallorderindent_order_type = (TextView) convertView.findViewById(R.id.tv_myallorderindent_order_type);

			myHodler.tv_myallorderindent_pay_type = (TextView) convertView.findViewById(R.id.tv_myallorderindent_pay_type);

			// Storing the holder here is what lets the else branch find the child views again when
			// the row is reused.
			convertView.setTag(myHodler);
		} else {
			myHodler = (ViewHodler) convertView.getTag();
		}

		// Listeners are attached again on every bind, because a recycled row may have shown
		// another position; p holds this call's position.
		final int p = position;
		// Each control's own layout id is captured and handed to the callback, so a tap on the
		// phone button delivers (view, parent, p, phone button id) and the host can tell which of
		// the four controls fired.
		final int one = myHodler.rl_myallorderindent_indentdetails.getId();
		myHodler.rl_myallorderindent_indentdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mCallback.Callback(view, parent, p, one);

			}
		});

		final int two = myHodler.bt_myallorderindent_uploadingreceipt.getId();
		myHodler.bt_myallorderindent_uploadingreceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.Callback(v, parent, p, two);

			}
		});

		final int three = myHodler.bt_myallorderindent_indentdetails.getId();
		myHodler.bt_myallorderindent_indentdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.Callback(v, parent, p, three);

			}
		});
		final int four = myHodler.bt_myallorderindent_phone.getId();
		myHodler.bt_myallorderindent_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.Callback(v, parent, p, four);

			}
		});
		// Text is set on every bind, replacing whatever the row showed for its previous item.
		myHodler.tv_myallorderindent_username.setText(list.get(position).getCustom_name());
		myHodler.tv_myallorderindent_detailareatrue.setText(list.get(position).getDetailareatrue());
		myHodler.tv_myallorderindent_teltrue.setText(list.get(position).getTelphone());

		// The pay type is wrapped in parentheses, so a value X is shown as "(X)".
		myHodler.tv_myallorderindent_pay_type.setText("(" + list.get(position).getPay_type() + ")");
		myHodler.tv_myallorderindent_pricetrue.setText(list.get(position).getPrice());
		// The order type is a string code checked with equals. "1" selects the measuring labels,
		// "2" installation and "3" repair, and both the service title and the short type label are
		// set together.
		if (list.get(position).getOrder_type().equals("1")) {
			myHodler.tv_myall_orderindent.setText("测量服务");
			myHodler.tv_myallorderindent_order_type.setText("测量");
		} else if (list.get(position).getOrder_type().equals("2")) {
			myHodler.tv_myall_orderindent.setText("安装服务");
			myHodler.tv_myallorderindent_order_type.setText("安装");
		} else if (list.get(position).getOrder_type().equals("3")) {
			myHodler.tv_myall_orderindent.setText("维修服务");
			myHodler.tv_myallorderindent_order_type.setText("维修");
		}

		// Product category codes "1" to "7" each pick one of seven fixed labels; for example, "3"
		// shows the curtain label.
		if (list.get(position).getCustom_type().equals("1")) {
			myHodler.tv_myallorderindent_custom_type.setText("地板");
		} else if (list.get(position).getCustom_type().equals("2")) {
			myHodler.tv_myallorderindent_custom_type.setText("卫浴");
		} else if (list.get(position).getCustom_type().equals("3")) {
			myHodler.tv_myallorderindent_custom_type.setText("窗帘");
		} else if (list.get(position).getCustom_type().equals("4")) {
			myHodler.tv_myallorderindent_custom_type.setText("吊顶");
		} else if (list.get(position).getCustom_type().equals("5")) {
			myHodler.tv_myallorderindent_custom_type.setText("晾衣架");
		} else if (list.get(position).getCustom_type().equals("6")) {
			myHodler.tv_myallorderindent_custom_type.setText("壁纸");
		} else if (list.get(position).getCustom_type().equals("7")) {
			myHodler.tv_myallorderindent_custom_type.setText("灯具");
		}
		// The flag goes straight to setVisibility, so it must hold a View visibility constant such
		// as View.VISIBLE or View.GONE. It shows or hides the receipt-upload control for each
		// order.
		myHodler.bt_myallorderindent_uploadingreceipt.setVisibility(list.get(position).getFlag());

		return convertView;
	}

	/**
	 * Caches the row's child views. Its fields are filled once at inflation and read on every
	 * reuse.
	 */
	class ViewHodler {
		TextView tv_myallorderindent_username, tv_itemindent_statetype, tv_myallorderindent_pricetrue, tv_myall_orderindent,
                tv_myallorderindent_order_type,tv_myallorderindent_teltrue, tv_myallorderindent_detailareatrue, tv_myallorderindent_custom_type;
		Button bt_myallorderindent_phone;
		RelativeLayout bt_myallorderindent_indentdetails, rl_myallorderindent_indentdetails,
				bt_myallorderindent_uploadingreceipt;
		TextView tv_myallorderindent_pay_type;


	}

}
