/*
 * A GridView that measures at the full height of all its items instead of scrolling.
 */
package com.king.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部内容的GridView（用于ScrollView中）
 */
public class NewGridview extends GridView {

	public NewGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can carry, since its top two bits hold the mode. AT_MOST
		// lets the grid grow to fit its content.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
