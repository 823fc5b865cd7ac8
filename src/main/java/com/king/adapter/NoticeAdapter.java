/*
 * Shows notices as rows with title, description and time. A "see" control on each row reports taps
 * to the shared AdapterRegisterNowType.Callback along with the row position and that control's id.
 * Rows are recycled through a HolderView kept in the row tag.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.bean.Noticebean;
import com.king.heyehomework.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<Noticebean> list;
	private Context context;
	/**
	 * Called on every tap of a row's see control, so it must be set before rows are shown.
	 */
	private AdapterRegisterNowType.Callback mCallback;
	public NoticeAdapter(List<Noticebean> list, Context context, AdapterRegisterNowType.Callback callback) {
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

		// New rows are inflated and their four TextViews cached. Recycled rows reuse the cached
		// holder, so findViewById runs once per row view.
		HolderView mholder = null;
		if (convertView == null) {
			mholder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);

			mholder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mholder.tvdec = (TextView) convertView.findViewById(R.id.tvdec);
			mholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			mholder.tvSee = (TextView) convertView.findViewById(R.id.tvSee);
			convertView.setTag(mholder);
		} else {
			mholder = (HolderView) convertView.getTag();
		}
		// Title, description and time are overwritten on each bind, which clears the previous
		// item's text from a reused row.
		mholder.tvTitle.setText(list.get(position).getMessage_title());
		mholder.tvdec.setText(list.get(position).getMessage_des());
		mholder.tvTime.setText(list.get(position).getMessage_time());
		// The listener is replaced on every bind, so the captured position always matches the
		// notice the row now shows.
		final int p = position;
		final int one = mholder.tvSee.getId();
		mholder.tvSee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.Callback(v, parent, p, one);

			}
		});
		return convertView;
	}

	/**
	 * Holds the four TextViews of one notice row.
	 */
	private class HolderView {
		private TextView tvTitle;
		private TextView tvdec;
		private TextView tvTime;
		private TextView tvSee;

	}

}
