/*
 * An ExpandableListView that ignores the height offered by its parent and measures to the total
 * height of its rows.
 */
package com.tormetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在列表行里的二级列表：按全部行的高度展开，不自己滚动
 */
public class MyExListView extends ExpandableListView {

	public MyExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's size bits, and
		// AT_MOST lets the view grow to its full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
