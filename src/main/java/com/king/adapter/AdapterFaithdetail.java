/*
 * Displays FaithdetailBean records as Android list rows showing a pay type, an end time and a
 * margin amount. The list view gets the row count from getCount and asks getView for each visible
 * position. getView inflates item_faithdetail only for new rows and reuses the TextViews cached in
 * a tag holder for recycled ones.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.bean.FaithdetailBean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterFaithdetail extends BaseAdapter {
    private List<FaithdetailBean> list;
    private Context context;

    public AdapterFaithdetail(List<FaithdetailBean> list,Context context){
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
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler myHodler;
        // On a null convertView a row is inflated and its holder attached as a tag. Otherwise the
        // tag set here on an earlier call is read back.
        if(convertView == null){
            myHodler = new ViewHodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_faithdetail,parent,false);
            myHodler.tv_faithdetail_year = convertView.findViewById(R.id.tv_faithdetail_year);
            myHodler.tv_faithdetail_money = convertView.findViewById(R.id.tv_faithdetail_money);
            myHodler.tv_faithdetail_type = convertView.findViewById(R.id.tv_faithdetail_type);
            convertView.setTag(myHodler);
        } else {
            myHodler = (ViewHodler) convertView.getTag();
        }
        // Each bind overwrites all three fields from the bean at this position, so no stale text
        // survives view recycling.
        myHodler.tv_faithdetail_type.setText(list.get(position).getPay_type());
        myHodler.tv_faithdetail_year.setText(list.get(position).getEnd_time());
        myHodler.tv_faithdetail_money.setText(list.get(position).getMargin());
        return convertView;
    }
    class ViewHodler{
        TextView tv_faithdetail_money,tv_faithdetail_year,tv_faithdetail_type;
    }
}
