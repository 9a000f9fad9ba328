/*
 * A centred, padded TextView whose background and text colour follow the parity of a toggle
 * counter.
 */
package com.dortario.hktravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dortario.hktravel.R;

/**
 * Toggle cell showing a title. Like NumberRadioButton, each changeImage call switches between
 * off (line_gray, font_color text) and on (bg_yellow, white text).
 */
public class RoomTypeRadioButton extends TextView {

	private int index = 0;

	/**
	 * state and colors are parallel arrays: slot 0 is off and slot 1 is on.
	 */
	private int state[] = { R.color.line_gray, R.color.bg_yellow };
	private int colors[] = { R.color.font_color, R.color.white };

	public RoomTypeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// 8 dp converted to pixels, e.g. 12 px at density 1.5.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		show();
	}

	public void setTitle(String title) {
		setText(title);
	}

	public void changeImage() {
		index++;
		show();
	}

	private void show() {
		// An even count means off and an odd count means on, so the constructor's call starts the
		// button off.
		int id = index % 2;
		setBackgroundResource(state[id]);
		setTextColor(getResources().getColor(colors[id]));
	}
}
