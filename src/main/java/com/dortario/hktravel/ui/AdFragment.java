/*
 * Shows one advertisement image in a fragment and opens its target when the image is tapped. The
 * Ad survives recreation through the saved-state bundle. The inflated view is cached in v and
 * reused on later onCreateView calls. A tap sends an outer link to WebActivity, and an inline link
 * to a detail screen chosen by the ad's inline type, carrying its detail id.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdLinkTypeEnum;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

/**
 * The two-argument constructor supplies ctx and picLoader. When the system recreates the fragment
 * through the no-argument one, ad is restored from saved state and ctx is taken from the activity.
 */
@SuppressLint("ValidFragment")
public class AdFragment extends Fragment implements View.OnClickListener {
	private final static String TAG = "AdFragment";
	private final static String KEY_CONTENT = "_AdFragment_";
	protected Context ctx;
	private Ad ad = null;
	protected View v;
	private PictureLoader picLoader;

	public AdFragment() {
		picLoader = new PictureLoader(R.drawable.empty);
	}

	public AdFragment(Context ctx, Ad content) {
		this.ctx = ctx;
		ad = content;
		picLoader = new PictureLoader(R.drawable.empty);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			ad = savedInstanceState.getParcelable(KEY_CONTENT);
		}
		if (ctx == null) {
			// Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK,
			// which both branches of onClick set.
			ctx = getActivity().getApplicationContext();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to an earlier container. Removing it from that
		// parent first lets it be returned again, because a view cannot have two parents.
		if (v != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
		} else {
			v = inflater.inflate(R.layout.ad_item, container, false);
			if (ad != null) {
				String imageUrl = ad.getPic_url();
				// The click listener is attached only when the URL passes checkUrl, so an ad
				// without a valid image URL cannot be tapped.
				if (ImageFileHelper.checkUrl(imageUrl)) {
					ImageView imageView = (ImageView) v.findViewById(R.id.img);
					imageView.setOnClickListener(this);
					if (!TextUtils.isEmpty(imageUrl)) {
						picLoader.displayImage(imageUrl, imageView);
					}
				}
			}
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_CONTENT, ad);
	}

	@Override
	public void onClick(View v) {
		if (AdLinkTypeEnum.OUTER == ad.getLinkType()) {
			Intent intent = new Intent(ctx, WebActivity.class);
			intent.putExtra("url", ad.getOuter_link());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			ctx.startActivity(intent);
		}
		else{
			Intent intent;
			switch (ad.getInlineType()) {
			case SPOT:
				intent = new Intent(ctx, SpotDetailsActivity.class);
				break;
			case RESTAURANT:
				intent = new Intent(ctx, FoodDetailsActivity.class);
				break;
			case EVENTS:
				intent = new Intent(ctx, FestivalEventDetailsActivity.class);
				break;
			case PROGRAM:
				intent = new Intent(ctx, FeaturesEventDetailsActivity.class);
				break;
			// Inline types other than these four make a tap do nothing.
			default:
				return;
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("id", ad.getInline_detail_id());
			ctx.startActivity(intent);
		}
	}
}
