/*
 * Shows a list of plain strings as tappable text rows. It also declares the Callback interface
 * that this and the other adapters in the package use to report a tap with its row position and
 * the id of the tapped view.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.heyehomework.R;

import java.util.List;

public class AdapterRegisterNowType extends BaseAdapter{

	private List<String> list;
	private Context context;
	private Callback mCallback;
	/**
	 * Both the string list and the callback are held by reference; the callback is invoked on
	 * every tap, so it must be non-null.
	 */
	public AdapterRegisterNowType(List<String> list, Context context, Callback callback) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHodler myHodler = null;
		if(convertView == null){
			myHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_registernow_type, parent,false);
			myHodler.tv_registernow_type = (TextView)convertView.findViewById(R.id.tv_registernow_type);
			convertView.setTag(myHodler);
		}else{
			myHodler = (ViewHodler)convertView.getTag();
		}
		myHodler.tv_registernow_type.setText(list.get(position));
		final int p = position;
		// Every row reports the same TextView id, so the host tells rows apart by position, not by
		// id.
		final int one = myHodler.tv_registernow_type.getId();
		myHodler.tv_registernow_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.Callback(v,parent,p,one);

			}
		});
		// The row position is also stored on the TextView itself, so a handler given only the view
		// can read the position back. The holder sits on convertView, so this tag does not
		// overwrite it.
		myHodler.tv_registernow_type.setTag(position);

		return convertView;
	}

	class ViewHodler{
		TextView tv_registernow_type;
	}

	/**
	 * Implemented by the host. It receives the tapped view, the adapter's parent list, the row
	 * position and the tapped control's id.
	 */
	public  interface Callback {
		public void Callback(View view,View group,int position,int id);


	}
}
