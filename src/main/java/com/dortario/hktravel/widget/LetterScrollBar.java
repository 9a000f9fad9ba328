/*
 * A vertical index strip of A to Z plus '#' that turns a finger's y-position into a letter. init()
 * derives one row height from the screen height and uses it as both the text size in onDraw and
 * the divisor in onTouchEvent, so the drawn letters and the hit-testing use the same rows. While
 * touched, the letter is shown in an optional TextView and passed to an optional SelectionIndexer;
 * on release the TextView is hidden.
 */
package com.dortario.hktravel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.util.Tools;

@SuppressLint("NewApi")
public class LetterScrollBar extends LinearLayout {

	private char[] mChars;

	private Context mContext;

	public LetterScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public LetterScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LetterScrollBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// A LinearLayout skips onDraw unless this is cleared, and the letters are drawn there.
		setWillNotDraw(false);

		mChars = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z', '#' };
		
		int screenHeight = Tools.getScreenHeight(mContext);
		// 27 characters times 1.3 is 35.1, truncated to 35, so a 1920px screen gives 1920 / 35 =
		// 54px per row.
		int letterHeight = screenHeight / ((int) (mChars.length * 1.3));
		mItemHeight = letterHeight;
		mTextSize = letterHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A fully transparent fill, so only the letters are visible over what lies beneath.
		canvas.drawColor(Color.parseColor("#00000000"));
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_letter));
		paint.setTextSize(mTextSize);
		paint.setTextAlign(Align.CENTER);
		// The center is computed in integer pixels before widening to float.
		float widthCenter = getMeasuredWidth() / 2;
		int len = mChars.length;
		for (int i = 0; i < len; i++) {
			// Baselines fall at mItemHeight * (i + 1); with 54px rows 'A' sits at y=54 and '#' at
			// y=1458, so each glyph fills the row above its baseline.
			int h = mItemHeight + (mItemHeight * i);
			canvas.drawText(String.valueOf(mChars[i]), widthCenter, h, paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * Optional overlay that shows the letter under the finger.
	 */
	private TextView mTextView;
	/**
	 * Row height in pixels, shared by onDraw and the touch mapping.
	 */
	private int mItemHeight;
	private int mTextSize;
	private SelectionIndexer mSelectionIndexer;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandler = false;

		int y = (int) event.getY();
		// e.g. y=120 with 54px rows gives index 2, 'C'; the clamps make touches above or below the
		// letters pick 'A' or '#'.
		int index = y / mItemHeight;
		if (index >= mChars.length) {
			index = mChars.length - 1;
		} else if (index <= 0) {
			index = 0;
		}
		switch (event.getAction()) {
		// Returning true on DOWN keeps the following MOVE and UP events coming to this view.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (null != mTextView) {
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(String.valueOf(mChars[index]));
			}
			if (null != mSelectionIndexer) {
				mSelectionIndexer.selection(mChars[index]);
			}
			isHandler = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (null != mTextView) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			isHandler = true;
			break;
		}
		// Any other action is left to LinearLayout.
		if (!isHandler) {
			isHandler = super.onTouchEvent(event);
		}
		return isHandler;
	}

	public void setSelectionIndexer(SelectionIndexer selectionIndexer) {
		mSelectionIndexer = selectionIndexer;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	/**
	 * key is always one of 'A' to 'Z' or '#'.
	 */
	public interface SelectionIndexer {
		void selection(char key);
	}

}
