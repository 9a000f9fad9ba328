/*
 * Shows a ticket screen for the AirQuery passed as arg0, with a banner image and a button that
 * opens the booking page. onCreate starts two AsyncTasks. One builds the booking URL in the
 * background and stores it in ticketUrl. The other fetches the first ad for the TICKET_GO position
 * and loads its picture into imgView. The go button passes ticketUrl to WebActivity through
 * openTicketPage().
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.AdService;
import com.dortario.hktravel.backend.TicketService;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdPosEnum;
import com.dortario.hktravel.bean.AirQuery;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.List;

public class AirDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layDefault;
	private LinearLayout layWeb;
	private ReloadTipsView mReloadTipsView;
	private WebView webView;
	private ImageView imgView;

	private String ticketUrl = null;
	private AirQuery mAirQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_details);
		mAirQuery = getIntent().getParcelableExtra("arg0");
		new GetRemoteUrlTask().execute("");
		initView();
		new GetImageUrlTask().execute();
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		Button btnGo = (Button) findViewById(R.id.btnGo);
		layWeb = (LinearLayout) findViewById(R.id.layWeb);
		layDefault = (RelativeLayout) findViewById(R.id.layDefault);
		imgView = (ImageView) findViewById(R.id.imgView);

		btnBack.setOnClickListener(this);
		btnGo.setOnClickListener(this);

		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// JavaScript, zoom controls and saved form data are enabled on the embedded WebView, and
		// LOAD_NO_CACHE makes every load go to the network.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnGo:
			layDefault.setVisibility(View.GONE);
			layWeb.setVisibility(View.VISIBLE);
			mReloadTipsView.showProgressBar();
			openTicketPage();
			// This screen closes right after starting WebActivity, or after doing nothing if
			// ticketUrl is still blank.
			finish();
			break;
		default:
			break;
		}

	}

	public void openTicketPage() {
		// isBlank covers both the initial null and a blank result from createUrl.
		if (!StringHelper.isBlank(ticketUrl)) {
			Intent intent = new Intent(getApplication(), WebActivity.class);
			intent.putExtra("url", ticketUrl);
			intent.putExtra("title", getString(R.string.air_title));
			startActivity(intent);
		}
	}

	private class GetRemoteUrlTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {
			// uid stays empty when getWbToken() returns null, and createUrl receives that empty
			// string.
			String uid = "";
			if (MyApplication.getWbToken() != null) {
				uid = MyApplication.getWbToken().getUid();
			}
			TicketService srv = new TicketService(getApplicationContext());
			// ticketUrl is written here on the worker thread and read later on the UI thread in
			// openTicketPage().
			ticketUrl = srv.createUrl(mAirQuery, uid);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	private class GetImageUrlTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			AdService srv = new AdService(getApplicationContext());
			List<Ad> ads = srv.getByPos(AdPosEnum.TICKET_GO);

			String pic_url = "";
			// Only the first ad in the list is used; a null or empty list leaves the picture URL
			// empty.
			if (ads != null && ads.size() > 0) {
				Ad ad = ads.get(0);
				pic_url = ad.getPic_url();
			}
			return pic_url;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so imgView can be updated here; an empty URL is
			// still passed to displayImage.
			PictureLoader picLoader = new PictureLoader(R.drawable.empty);
			picLoader.displayImage(result, imgView);
		}
	}

}
