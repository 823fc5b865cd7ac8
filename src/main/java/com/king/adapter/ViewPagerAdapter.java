/*
 * Makes a ViewPager look endless by reporting Integer.MAX_VALUE pages and mapping each position
 * back onto the given views in turn.
 */
package com.king.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页无限循环的广告图
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> imgs;

    public ViewPagerAdapter(List<View> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position modulo the list size picks the view: with 3 views, pages 0, 3 and 6 all use
        // the first. An empty list divides by zero.
        View view = imgs.get(position % imgs.size());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
