/*
 * Adds nothing to ScrollViewGridView; it only gives the same measuring a second name for layouts.
 */
package com.dortario.hktravel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of fixed, full height inside a ScrollView, as ScrollViewGridView.
 */
public class FixedGridView extends ScrollViewGridView {

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
