/*
 * A toggle tile that shows a number and flips between two looks on each changeImage() call. The
 * parity of a click counter picks the image and text colour from paired arrays, and getNum()
 * reports the number only while the odd, highlighted state is active.
 */
package com.dortario.hktravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortario.hktravel.R;

public class NumberRadioButton extends RelativeLayout {

	private int num;

	private Context context;

	private ImageView imageView;
	private TextView textView;
	private FrameLayout layout;

	private int index = 0;
	private int id = 0;

	private int state[] = { R.color.line_gray, R.color.bg_yellow };
	private int colors[] = {R.color.font_color,R.color.white};
	

	public NumberRadioButton(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * Only this constructor inflates the layout; with the one-argument constructor imageView and
	 * textView stay null.
	 */
	public NumberRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.num_radiobutton,
				this, true);

		imageView = (ImageView) findViewById(R.id.imgNum);
		textView = (TextView) findViewById(R.id.txt);

	}

	public void changeImage() {
		index++;
		// index 1 gives id 1 (bg_yellow, white text), index 2 gives id 0 (line_gray, font_color),
		// and so on.
		id = index % 2;
		Log.i("adfsdfds", "" + id);
		textView.setTextColor(context.getResources().getColor(colors[id]));
		imageView.setImageResource(state[id]);
	}

	public void setDefatult() {
		// Only the counter is reset; id and the current look stay until the next changeImage(),
		// which then gives id 1.
		index = 0;
	}

	public void setNum(int num) {
		this.num = num;
		textView.setText(String.valueOf(this.num));
	}

	public int getNum() {
		// e.g. after setNum(3) and one changeImage() this returns 3; after a second call it
		// returns 0.
		return id == 0 ? 0 : num;
	}

}
