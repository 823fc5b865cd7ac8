/*
 * Lists HallIndentTypeDetialBean orders as Android list rows, each with an order button. getView
 * inflates item_hall_indent for new rows or reuses the cached holder, then rebinds everything for
 * the current position. Button clicks are not handled here: they are passed to the
 * AdapterRegisterNowType.Callback supplied at construction, together with the row position. The
 * numeric category and order-type codes are turned into the Chinese labels shown in the row.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.king.bean.HallIndentTypeDetialBean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterIndentTypeDetial extends BaseAdapter {
    private List<HallIndentTypeDetialBean> list;
    private Context context;
    private AdapterRegisterNowType.Callback mCallback;
    /**
     * The callback is stored as given and invoked on every button click. A null callback is only
     * reached when a button is actually tapped.
     */
    public AdapterIndentTypeDetial(List<HallIndentTypeDetialBean> list,Context context,AdapterRegisterNowType.Callback mCallback){
        this.list = list;
        this.context = context;
        this.mCallback = mCallback;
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
        final ViewHodler myHodler;
        if(convertView == null){
            myHodler = new ViewHodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_indent,parent,false);

            myHodler.tv_myhallindent_custom_type = convertView.findViewById(R.id.tv_myhallindent_custom_type);
            myHodler.tv_myhallindent_area = convertView.findViewById(R.id.tv_myhallindent_area);
            myHodler.tv_myhallindent_paytype = convertView.findViewById(R.id.tv_myhallindent_paytype);
            myHodler.bt_myhallindent_robindent = convertView.findViewById(R.id.bt_myhallindent_robindent);
            myHodler.tv_myhallindent_f_install_fee = convertView.findViewById(R.id.tv_myhallindent_f_install_fee);
            myHodler.tv_myhallindent_order_type = convertView.findViewById(R.id.tv_myhallindent_order_type);
            myHodler.tv_myhallindent_number = convertView.findViewById(R.id.tv_myhallindent_number);

            convertView.setTag(myHodler);
        } else {
            myHodler = (ViewHodler) convertView.getTag();
        }
        // A new listener is attached on every bind, because a recycled button would otherwise
        // report the position of the row it was first built for. The callback gets the clicked
        // view, the parent list, this position and the button's resource id.
        final int pos = position;
        final int viewId = myHodler.bt_myhallindent_robindent.getId();
        myHodler.bt_myhallindent_robindent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.Callback(v,parent, pos, viewId);
            }
        });
        // A false indent type labels the button 接单 and a true one labels it 抢单. Both cases are
        // written, so recycling cannot leave the wrong label behind.
        if(!list.get(position).getIndent_type()){
            myHodler.bt_myhallindent_robindent.setText("接单");
        }else {
            myHodler.bt_myhallindent_robindent.setText("抢单");
        }

        myHodler.tv_myhallindent_number.setText(list.get(position).getAn_num());
        myHodler.tv_myhallindent_area.setText(list.get(position).getAreatrue());
        myHodler.tv_myhallindent_paytype.setText(list.get(position).getPay_type());
        // An empty W_price string shows 无 in the fee field. Any other value is shown as it is.
        if(list.get(position).getW_price().equals("")){
            myHodler.tv_myhallindent_f_install_fee.setText("无");
        }else {
            myHodler.tv_myhallindent_f_install_fee.setText(list.get(position).getW_price());
        }

        // Category codes "1" to "7" map to labels, for example "3" shows 窗帘. For any other code
        // this field is left untouched, so a recycled row keeps the text it already had.
        if(list.get(position).getCustom_type().equals("1")){
            myHodler.tv_myhallindent_custom_type.setText("地板");
        }else if(list.get(position).getCustom_type().equals("2")){
            myHodler.tv_myhallindent_custom_type.setText("卫浴");
        }else if(list.get(position).getCustom_type().equals("3")){
            myHodler.tv_myhallindent_custom_type.setText("窗帘");
        }else if(list.get(position).getCustom_type().equals("4")){
            myHodler.tv_myhallindent_custom_type.setText("吊顶");
        }else if(list.get(position).getCustom_type().equals("5")){
            myHodler.tv_myhallindent_custom_type.setText("晾衣架");
        }else if(list.get(position).getCustom_type().equals("6")){
            myHodler.tv_myhallindent_custom_type.setText("壁纸");
        }else if(list.get(position).getCustom_type().equals("7")){
            myHodler.tv_myhallindent_custom_type.setText("灯具");
        }
        // Order type "1" shows 测量, "2" shows 安装 and "3" shows 维修. Any other value leaves the field
        // as it was.
        if(list.get(position).getOrder_type().equals("1")){
            myHodler.tv_myhallindent_order_type.setText("测量");
        }else if(list.get(position).getOrder_type().equals("2")){
            myHodler.tv_myhallindent_order_type.setText("安装");
        }else if(list.get(position).getOrder_type().equals("3")){
            myHodler.tv_myhallindent_order_type.setText("维修");
        }
        return convertView;
    }
    class ViewHodler{
        Button bt_myhallindent_robindent;
        TextView tv_myhallindent_paytype,tv_myhallindent_area,tv_myhallindent_custom_type,tv_myhallindent_f_install_fee,
        tv_myhallindent_order_type,tv_myhallindent_number;
    }
}
