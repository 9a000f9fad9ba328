/*
 * Reads the title, name and url extras once in onCreate and sets up the WebView; onClick serves
 * only the back button.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.util.StringHelper;

/**
 * Shows the page of the "url" extra, with the "title" (or "name") extra in the title bar when
 * given. Links open in the same view.
 */
public class WebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.btnBack).setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		// The home menu's entry gives its label as "name".
		if (StringHelper.isBlank(title)) {
			title = getIntent().getStringExtra("name");
		}
		// When neither extra has text, the layout's own title text stays.
		if (!StringHelper.isBlank(title)) {
			((TextView) findViewById(R.id.txtTitle)).setText(title);
		}

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient is what keeps link taps in this view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// btnBack is the only view given this listener, so any click here closes the screen.
		finish();
	}
}
