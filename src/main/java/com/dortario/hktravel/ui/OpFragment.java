/*
 * Shows one Ad's picture inside a fragment. The two-argument constructor supplies the Ad;
 * onSaveInstanceState stores it under KEY_CONTENT, and onCreate reads it back when the fragment is
 * rebuilt through the no-argument constructor. onCreateView inflates the layout once and keeps it
 * in v, and later calls detach that view from its old parent and return it again.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

@SuppressLint("ValidFragment")
public class OpFragment extends Fragment {
    private static final String TAG = "OpFragment";
    private static final String KEY_CONTENT = "_OpFragment_";
    protected View v;
    private Ad ad = null;
    private AsyncImageLoader asyncImageLoader;
    private PictureLoader mPictureLoader;
     
    /**
     * Used when the fragment is rebuilt; ad is then filled from the saved state in onCreate.
     */
    public OpFragment() {
        mPictureLoader = new PictureLoader(R.drawable.empty);
    }

    public OpFragment(Context ctx, Ad content) {
    	ad = content;
        asyncImageLoader = new AsyncImageLoader(ctx);
        mPictureLoader = new PictureLoader(R.drawable.empty);
    }
 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
        	ad = savedInstanceState.getParcelable(KEY_CONTENT);
        }
    }
 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is removed from its old container
        // before it is returned again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        } else {
			v = inflater.inflate(R.layout.op_item, container, false);
			if (ad != null) {
				String imageUrl = ad.getPic_url();
				// A URL that fails checkUrl leaves the image view as the layout defines it.
				if (ImageFileHelper.checkUrl(imageUrl)) {
					ImageView imageView = (ImageView) v.findViewById(R.id.img);
					mPictureLoader.displayImage(imageUrl, imageView);
				}
			}
		}
        return v;
    }
     
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving ad here is what lets onCreate restore it when the fragment comes back through the
        // no-argument constructor.
        outState.putParcelable(KEY_CONTENT, ad);
    }
}
