/*
 * An overlay with three states: a spinning loader, a tip text with a reload prompt, or gone.
 * showProgressBar() and showReload() switch which children are visible, and isShowLoad() and
 * isShowReload() read the same visibilities back. A tap on the overlay calls the registered
 * LoadTipsListener only while the reload prompt is showing, and first switches to the spinner.
 */
package com.dortario.hktravel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;

public class ReloadTipsView extends RelativeLayout {

	private View mView;

	private TextView mTxtTip;
	private TextView mtxtReload;

	private ImageView mImageViewLogo;
	private ImageView mSpinnerImageView;

	public ReloadTipsView(Context context) {
		super(context);
		init(context);
	}

	public ReloadTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with attachToRoot true returns the root, so mView is this view itself and its
		// visibility shows or hides the whole widget.
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_load_tips_layout, this, true);
		mView.setBackgroundColor(Color.WHITE);
		mTxtTip = (TextView) mView.findViewById(R.id.txtTip);
		mtxtReload = (TextView) mView.findViewById(R.id.tvLoad);
		mImageViewLogo = (ImageView) mView.findViewById(R.id.imgLogo);
		if (MyApplication.getBmp() != null) {

		}
		mSpinnerImageView = (ImageView) mView
				.findViewById(R.id.spinnerImageView);
	}

	public void setBackground(int resid) {
		// Ids of 0 or below are ignored, keeping the white background set in init.
		if (resid > 0) {
			mView.setBackgroundResource(resid);
		}
	}

	public void setTextTip(String text) {
		mTxtTip.setText(text);
	}

	public void setOnReloadDataListener(final LoadTipsListener listener) {
		// A null listener leaves any earlier click listener in place.
		if (listener != null) {
			mView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// After the first tap the reload text is gone, so further taps do nothing
					// until showReload() runs again.
					if (mtxtReload.getVisibility() == View.VISIBLE) {
						showProgressBar();
						listener.reloadData();
					}
				}
			});
		}
	}

	public void showProgressBar() {
		mView.setVisibility(View.VISIBLE);
		mSpinnerImageView.setVisibility(View.VISIBLE);
		// The spinner's background must be an AnimationDrawable from the layout, or this cast
		// throws.
		AnimationDrawable spinner = (AnimationDrawable) mSpinnerImageView
				.getBackground();
		spinner.start();
		mtxtReload.setVisibility(View.GONE);
		mTxtTip.setVisibility(View.GONE);
	}

	public void showReload() {
		mView.setVisibility(View.VISIBLE);
		mSpinnerImageView.setVisibility(View.GONE);
		mtxtReload.setVisibility(View.VISIBLE);
		mTxtTip.setVisibility(View.VISIBLE);
	}

	public boolean isShowReload() {
		// Both conditions are needed because goneView() hides the root without touching the
		// children's visibility.
		return mView.getVisibility() == View.VISIBLE
				&& mtxtReload.getVisibility() == View.VISIBLE;
	}

	public boolean isShowLoad() {
		return mView.getVisibility() == View.VISIBLE
				&& mSpinnerImageView.getVisibility() == View.VISIBLE;
	}

	public void goneView() {
		mView.setVisibility(View.GONE);
	}

	public interface LoadTipsListener {
		void reloadData();
	}
}
