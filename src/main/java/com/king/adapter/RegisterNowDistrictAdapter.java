/*
 * Shows region maps as a checklist of CheckBoxes, with each label read from the map's
 * "region_name" entry. The public mChecked list records the names that are ticked. Each tap adds
 * or removes a name, and every bind sets the box from that list, so ticks survive row recycling.
 * Callers read mChecked to get the selection.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterNowDistrictAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Selected region names, kept across scrolling. Because names, not positions, are stored, two
     * regions with the same name share one checked state.
     */
    public List<String> mChecked;

    public RegisterNowDistrictAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        mChecked = new ArrayList<>();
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
        HolderView mHolder = null;

        if (convertView == null) {
            mHolder = new HolderView();

            // A null root means the row gets default layout params instead of ones derived from
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_registernow_district, null);

            mHolder.chAddress = (CheckBox) convertView
                    .findViewById(R.id.ch_item_registernowdistrict);

            convertView.setTag(mHolder);

        } else {
            mHolder = (HolderView) convertView.getTag();
        }
        final int p = position;
        final HolderView view = mHolder;
        // The tap handler reads the new checked state after the toggle: when the box is ticked the
        // name is added, and otherwise one copy of it is removed.
        mHolder.chAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.chAddress.isChecked()) {
                    mChecked.add(list.get(p).get("region_name").toString());
                } else {
                    mChecked.remove(list.get(p).get("region_name").toString());
                }
            }
        });

        // setChecked below does not fire the OnClickListener, so restoring the state during
        // binding leaves mChecked unchanged.
        mHolder.chAddress.setText(list.get(position).get("region_name").toString());
        mHolder.chAddress.setChecked(mChecked.contains(list.get(position).get("region_name").toString()));


        return convertView;
    }


    /**
     * Caches the single CheckBox of a row.
     */
    private class HolderView {
        private CheckBox chAddress;
    }


}
