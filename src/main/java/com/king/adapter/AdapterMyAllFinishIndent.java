/*
 * Builds Android list rows for MyALLIndentbean orders from item_myall_finishindent. Each row shows
 * the customer name, address, phone, order type and category, and contains a details area whose
 * clicks go to the supplied AdapterRegisterNowType.Callback. getView inflates a row and caches its
 * views in a tag holder when none is recycled. It then reattaches the click listener and rewrites
 * the row's text for the current position.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.bean.MyALLIndentbean;
import com.king.heyehomework.R;

import java.util.List;

public class AdapterMyAllFinishIndent extends BaseAdapter {
    private Context context;
    private List<MyALLIndentbean> list;
    private AdapterRegisterNowType.Callback mCallback;

    /**
     * The list and the callback are both stored as given. The callback is invoked only when a
     * row's details area is clicked.
     */
    public AdapterMyAllFinishIndent(List<MyALLIndentbean> list, Context context,AdapterRegisterNowType.Callback mCallback){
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
        ViewHodler myHodler;
        // A new row is inflated, and the lookups of its TextViews and the details RelativeLayout
        // are stored in a holder set as its tag. A recycled row reads that holder back instead.
        if(convertView == null){
            myHodler = new ViewHodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_myall_finishindent,parent,false);

            myHodler.tv_myallfinishindent_username = convertView.findViewById(R.id.tv_myallfinishindent_username);
            myHodler.tv_myallorderindent_pricetrue = convertView.findViewById(R.id.tv_myallorderindent_pricetrue);
            myHodler.tv_myallfinishindent_detailareatrue = convertView.findViewById(R.id.tv_myallfinishindent_detailareatrue);
            myHodler.tv_myallfinishindent_teltrue = convertView.findViewById(R.id.tv_myallfinishindent_teltrue);
            myHodler.tv_myallorderindent_custom_type = convertView.findViewById(R.id.tv_myallorderindent_custom_type);
            myHodler.rl_myallfinishindent_indentdetails = convertView.findViewById(R.id.rl_myallfinishindent_indentdetails);
            myHodler.tv_myall_finishindent = convertView.findViewById(R.id.tv_myall_finishindent);
            myHodler.tv_myallfinishindent_spayfee = convertView.findViewById(R.id.tv_myallfinishindent_spayfee);
            myHodler.tv_finish_custom_type = convertView.findViewById(R.id.tv_finish_custom_type);
            convertView.setTag(myHodler);
        } else {
            myHodler = (ViewHodler) convertView.getTag();
        }
        // The listener is replaced on every bind, so a reused row reports its current position
        // rather than the one it was first built for. The callback also receives the layout's
        // resource id, so the receiver can tell which control was tapped.
        final int pos = position;
        final int viewId = myHodler.rl_myallfinishindent_indentdetails.getId();
        myHodler.rl_myallfinishindent_indentdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.Callback(v,parent, pos, viewId);
            }
        });
        // The customer name, address and phone are written unconditionally, so these three fields
        // are always fresh after recycling.
        myHodler.tv_myallfinishindent_username.setText(list.get(position).getCustom_name());
        myHodler.tv_myallfinishindent_detailareatrue.setText(list.get(position).getDetailareatrue());
        myHodler.tv_myallfinishindent_teltrue.setText(list.get(position).getTelphone());

        // Order type "1", "2" or "3" picks 测量, 安装 or 维修. Any other value writes nothing, so the
        // field keeps its previous text.
        if(list.get(position).getOrder_type().equals("1")){
            myHodler.tv_myall_finishindent.setText("测量");
        }else if(list.get(position).getOrder_type().equals("2")){
            myHodler.tv_myall_finishindent.setText("安装");
        }else if(list.get(position).getOrder_type().equals("3")){
            myHodler.tv_myall_finishindent.setText("维修");
        }

        // Category codes "1" to "7" map to labels, for example "2" shows 卫浴. An unmatched code
        // leaves tv_finish_custom_type showing whatever the recycled row held.
        if(list.get(position).getCustom_type().equals("1")){
            myHodler.tv_finish_custom_type.setText("地板");
        }else if(list.get(position).getCustom_type().equals("2")){
            myHodler.tv_finish_custom_type.setText("卫浴");
        }else if(list.get(position).getCustom_type().equals("3")){
            myHodler.tv_finish_custom_type.setText("窗帘");
        }else if(list.get(position).getCustom_type().equals("4")){
            myHodler.tv_finish_custom_type.setText("吊顶");
        }else if(list.get(position).getCustom_type().equals("5")){
            myHodler.tv_finish_custom_type.setText("晾衣架");
        }else if(list.get(position).getCustom_type().equals("6")){
            myHodler.tv_finish_custom_type.setText("壁纸");
        }else if(list.get(position).getCustom_type().equals("7")){
            myHodler.tv_finish_custom_type.setText("灯具");
        }
        return convertView;
    }
    class ViewHodler{
        TextView tv_myall_finishindent,tv_myallfinishindent_username,tv_myallorderindent_pricetrue,tv_myallfinishindent_detailareatrue,tv_finish_custom_type,tv_itemindent_statetype,
       tv_myallfinishindent_teltrue,tv_myallorderindent_custom_type,tv_myallfinishindent_spayfee;
        RelativeLayout rl_myallfinishindent_indentdetails;
    }
}
