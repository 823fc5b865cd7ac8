/*
 * Supplies the rows of an Android list of ChargedetailBean records. The list view calls getCount
 * for the row total and getView for each visible row. getView inflates item_chargedetail only when
 * no recycled row is passed in, then fills the way, time and amount text from the bean at that
 * position.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.bean.ChargedetailBean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterChargedetail extends BaseAdapter {
    private Context context;
    private List<ChargedetailBean> list;

    /**
     * The list is kept by reference, so later changes the caller makes to it appear the next time
     * the list view asks the adapter again.
     */
    public AdapterChargedetail(List<ChargedetailBean> list, Context context){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler myHodler;
        // With no recycled row, the view is inflated and its three TextViews are cached in a
        // holder set as its tag, so reuse skips findViewById.
        if(convertView == null){
            myHodler = new ViewHodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_chargedetail,parent,false);
            myHodler.tv_chargedetail_year = convertView.findViewById(R.id.tv_chargedetail_year);
            myHodler.tv_chargedetail_money = convertView.findViewById(R.id.tv_chargedetail_money);
            myHodler.tv_chargedetail_type = convertView.findViewById(R.id.tv_chargedetail_type);
            convertView.setTag(myHodler);
        } else {
            myHodler = (ViewHodler) convertView.getTag();
        }
        // The text is written on every call, so a reused row never shows the previous item's
        // values.
        myHodler.tv_chargedetail_type.setText(list.get(position).getDrawal_way());
        myHodler.tv_chargedetail_year.setText(list.get(position).getSub_time());
        myHodler.tv_chargedetail_money.setText(list.get(position).getDrawal());
        return convertView;
    }
    class ViewHodler{
        TextView tv_chargedetail_money,tv_chargedetail_year,tv_chargedetail_type;
    }
}
