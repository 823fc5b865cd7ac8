/*
 * Lists region names from a list of column maps, such as those built by CommonTools.cursorToList,
 * showing only each map's region_name entry in an item_registernow_address row.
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
import java.util.Map;

public class RegisterNowAddressAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    public RegisterNowAddressAdapter(Context context, List<Map<String, Object>> list) {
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
        HolderView mHolder;
        if (convertView == null) {
            mHolder = new HolderView();
            // Inflated with no parent, so the XML root's layout parameters are not applied. The
            // holder is attached through the tag so recycled rows can reuse it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_registernow_address, null);
            mHolder.tvAddress = (TextView) convertView
                    .findViewById(R.id.tv_item_registernowaddress);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderView) convertView.getTag();
        }
        // Every map must hold a non-null region_name. toString turns the stored value, such as a
        // cursor string, into the label.
        mHolder.tvAddress.setText(list.get(position).get("region_name").toString());
        return convertView;
    }

    private class HolderView {
        private TextView tvAddress;
    }
}
