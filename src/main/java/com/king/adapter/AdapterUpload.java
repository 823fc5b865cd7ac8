/*
 * Displays each FillinCurtainBean as a read-only row of item_fillinmeasure_curtain. The row shows
 * room, width1, height1, deep, d_deep, a_type and note as text. The rows have no listeners, and
 * they are recycled through a ViewHodler held in the view's tag.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.bean.FillinCurtainBean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterUpload extends BaseAdapter {


	private Context context;
	private List<FillinCurtainBean> list;

	/**
	 * The list is stored by reference, so entries the caller adds later appear after
	 * notifyDataSetChanged.
	 */
	public AdapterUpload(List<FillinCurtainBean> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler myHodler = null;
		// Views are inflated and looked up only for a new row. A reused row returns its cached
		// holder from the tag.
		if (convertView == null) {
			myHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fillinmeasure_curtain, parent, false);

			myHodler.tv_curtain_room = (TextView) convertView.findViewById(R.id.tv_curtain_room);
			myHodler.tv_curtain_width1 = (TextView) convertView.findViewById(R.id.tv_curtain_width1);
			myHodler.tv_curtain_height1 = (TextView) convertView.findViewById(R.id.tv_curtain_height1);
			myHodler.tv_curtain_deep = (TextView) convertView.findViewById(R.id.tv_curtain_deep);
			myHodler.tv_curtain_d_deep = (TextView) convertView.findViewById(R.id.tv_curtain_d_deep);
			myHodler.tv_curtain_a_type = (TextView) convertView.findViewById(R.id.tv_curtain_a_type);
			myHodler.tv_curtain_notetrue = (TextView) convertView.findViewById(R.id.tv_curtain_notetrue);


			convertView.setTag(myHodler);
		} else {
			myHodler = (ViewHodler) convertView.getTag();
		}

		// All seven fields are set on every bind, so a recycled row shows only the current bean's
		// values. The getters' values are passed to setText directly.
		myHodler.tv_curtain_room.setText(list.get(position).getRoom());
		myHodler.tv_curtain_width1.setText(list.get(position).getWidth1());
		myHodler.tv_curtain_height1.setText(list.get(position).getHeight1());
		myHodler.tv_curtain_deep.setText(list.get(position).getDeep());
		myHodler.tv_curtain_d_deep.setText(list.get(position).getD_deep());
		myHodler.tv_curtain_a_type.setText(list.get(position).getA_type());
		myHodler.tv_curtain_notetrue.setText(list.get(position).getNote());


		return convertView;
	}

	/**
	 * Caches the seven TextViews of one curtain row, filled once at inflation.
	 */
	class ViewHodler {
		TextView tv_curtain_room, tv_curtain_width1, tv_curtain_height1,
				tv_curtain_deep, tv_curtain_d_deep, tv_curtain_a_type,
				tv_curtain_notetrue;
	}

}
