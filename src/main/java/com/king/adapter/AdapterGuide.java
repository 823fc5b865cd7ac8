/*
 * Shows a list of image paths as item_guide rows, each ImageView filled asynchronously from the
 * app server.
 */
package com.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.king.heyehomework.R;
import com.king.photo.MyImageLoader;

import java.util.List;

public class AdapterGuide extends BaseAdapter {
    private List<String> list;
    private Context context;

    public AdapterGuide(List<String> list,Context context){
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
        ImageView iv_item_guide;
        // A recycled row keeps its inflated layout, and only the image request is issued again for
        // the new position.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide,parent,false);
        }
        iv_item_guide = convertView.findViewById(R.id.iv_item_guide);
        // Every call starts a fresh download. The list entry is appended to the fixed server root,
        // and sample size 2 decodes at half width and half height.
        new MyImageLoader(iv_item_guide).loadingImage(context,
                "http://www.appserver.example/" + list.get(position), 2);
        return convertView;
    }
}
