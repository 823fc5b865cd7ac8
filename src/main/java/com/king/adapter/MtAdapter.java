/*
 * Shows a list of strings, one per item_mt row, as plain text.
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

public class MtAdapter extends BaseAdapter{

	private Context context;
	private List<String> list;
	public MtAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder kept in the row's tag saves a findViewById each time a recycled row is
		// reused.
		ViewHodler myHodler = null;
		if(convertView == null){
			myHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mt, parent,false);
			myHodler.tv_item_mt = (TextView)convertView.findViewById(R.id.tv_item_mt);
			convertView.setTag(myHodler);
		}else{
			myHodler = (ViewHodler)convertView.getTag();
		}
		// Text is set on every call, for new and recycled rows alike, so a reused row never keeps
		// the previous position's string.
		myHodler.tv_item_mt.setText(list.get(position));
		return convertView;
	}

	/**
	 * Caches the row's single TextView. One instance lives in each inflated row's tag.
	 */
	class ViewHodler{
		TextView tv_item_mt;
	}
}
