/*
 * Measures the grid with an unbounded-looking height so that it takes the full height of all its
 * rows.
 */
package com.dortario.hktravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures all its rows, so it shows in full inside a ScrollView.
 */
public class ScrollViewGridView extends GridView {

	public ScrollViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold beside its two mode
		// bits.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
