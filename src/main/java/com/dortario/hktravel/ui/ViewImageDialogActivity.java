/*
 * Shows one image whose address arrives as the "arg0" intent extra. The image is loaded only when
 * ImageFileHelper.checkUrl accepts the address, through a PictureLoader built with
 * R.drawable.empty; otherwise the view keeps what the layout gives it.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

/**
 * 大图 显示dialog
 */
public class ViewImageDialogActivity extends Activity {

	@SuppressWarnings("unused")
	private static final String TAG = ViewImageDialogActivity.class.getSimpleName();
	private String url;
	private ImageView img;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_image_dialog);
		asyncImageLoader = new AsyncImageLoader(this);

		url = getIntent().getStringExtra("arg0");
		img = (ImageView) findViewById(R.id.img);
		loadImage(url);

	}

	private void loadImage(String url) {
		if (ImageFileHelper.checkUrl(url)) {
			new PictureLoader(R.drawable.empty).displayImage(url, img);
		}
	}
}
