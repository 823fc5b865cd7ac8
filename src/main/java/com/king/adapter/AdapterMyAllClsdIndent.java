/*
 * Shows IndentClsdbean orders in an Android list, one row per bean, using item_myall_clsdindent.
 * getView inflates a row and caches its four TextViews in a tag holder, or reuses that holder when
 * handed a recycled view. It then maps the order-type and category codes to Chinese labels and
 * fills in the year and the install fee.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.bean.IndentClsdbean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterMyAllClsdIndent extends BaseAdapter {
    private Context context;
    private List<IndentClsdbean> list;

    /**
     * The list reference is kept, not copied. getCount, getItem and getView all read this same
     * list, so it must stay non-null.
     */
    public AdapterMyAllClsdIndent(List<IndentClsdbean> list,Context context){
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
        // A null convertView leads to inflation and to setting the holder as the tag. A non-null
        // one must be a row made here, because its tag is cast to the holder type.
        if(convertView == null){
            myHodler = new ViewHodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_myall_clsdindent,parent,false);
            myHodler.tv_myall_clsdindent_year = convertView.findViewById(R.id.tv_myall_clsdindent_year);
            myHodler.tv_myall_clsdindent_money = convertView.findViewById(R.id.tv_myall_clsdindent_money);
            myHodler.tv_myall_clsdindent_type = convertView.findViewById(R.id.tv_myall_clsdindent_type);
            myHodler.tv_myall_clsdindent_ordertype = convertView.findViewById(R.id.tv_myall_clsdindent_ordertype);
            convertView.setTag(myHodler);
        } else {
            myHodler = (ViewHodler) convertView.getTag();
        }
        // Codes "1", "2" and "3" pick 测量, 安装 and 维修. For other codes no text is written, so the
        // field keeps whatever the view showed before.
        if(list.get(position).getOrder_type().equals("1")){
            myHodler.tv_myall_clsdindent_ordertype.setText("测量");
        }else if(list.get(position).getOrder_type().equals("2")){
            myHodler.tv_myall_clsdindent_ordertype.setText("安装");
        }else if(list.get(position).getOrder_type().equals("3")){
            myHodler.tv_myall_clsdindent_ordertype.setText("维修");
        }

        // Category codes "1" to "7" select a label, for example "5" shows 晾衣架 and "7" shows 灯具. An
        // unmatched code leaves the field unchanged.
        if(list.get(position).getCustom_type().equals("1")){
            myHodler.tv_myall_clsdindent_type.setText("地板");
        }else if(list.get(position).getCustom_type().equals("2")){
            myHodler.tv_myall_clsdindent_type.setText("卫浴");
        }else if(list.get(position).getCustom_type().equals("3")){
            myHodler.tv_myall_clsdindent_type.setText("窗帘");
        }else if(list.get(position).getCustom_type().equals("4")){
            myHodler.tv_myall_clsdindent_type.setText("吊顶");
        }else if(list.get(position).getCustom_type().equals("5")){
            myHodler.tv_myall_clsdindent_type.setText("晾衣架");
        }else if(list.get(position).getCustom_type().equals("6")){
            myHodler.tv_myall_clsdindent_type.setText("壁纸");
        }else if(list.get(position).getCustom_type().equals("7")){
            myHodler.tv_myall_clsdindent_type.setText("灯具");
        }

        // The year and the install fee are copied straight from the bean on every bind.
        myHodler.tv_myall_clsdindent_year.setText(list.get(position).getYear());
        myHodler.tv_myall_clsdindent_money.setText(list.get(position).getF_install_fee());
        return convertView;
    }
    class ViewHodler{
        TextView tv_myall_clsdindent_money,tv_myall_clsdindent_year,tv_myall_clsdindent_type,tv_myall_clsdindent_ordertype;
    }
}
