/*
 * Shows one picture from a Pic bean as a page: it loads the bean's URL into the layout's image
 * view with an empty placeholder, and for clickable pictures of type 2 it opens the food details
 * screen with the bean's id. The bean comes from the two-argument constructor or, after the system
 * recreates the fragment, from the saved bundle in onCreate. onSaveInstanceState writes the bean
 * back under the same key. onCreateView inflates only once per instance, so the image load and
 * click listener are set up a single time.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

/**
 * Lint is silenced because of the extra constructor. When the system recreates this fragment it
 * uses the empty constructor: pic comes back from the saved bundle and mContext from the activity.
 */
@SuppressLint("ValidFragment")
public class PicFragment extends Fragment {
    /**
     * The same key is used for saving and restoring the bean.
     */
    private static final String KEY_CONTENT = "_PicFragment_";
    private static final String TAG = "PicFragment";
    /**
     * Stays null when neither the constructor nor the bundle supplies a bean; the layout is then
     * shown with no image loaded.
     */
    private Pic pic = null;
    protected View v;
    private Context mContext;
    private PictureLoader mPictureLoader;
    private AsyncImageLoader asyncImageLoader;

    public PicFragment() {
        mPictureLoader = new PictureLoader(R.drawable.empty);
    }

    public PicFragment(Context ctx, Pic content) {
        mContext = ctx;
        pic = content;
        asyncImageLoader = new AsyncImageLoader(ctx);
        mPictureLoader = new PictureLoader(R.drawable.empty);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the bean comes only from here. Without the key, the bean stays as the
        // constructor left it.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            pic = savedInstanceState.getParcelable(KEY_CONTENT);
        }
        // Filled only on the empty-constructor path. The click intent is built from this context.
        if (mContext == null) {
            mContext = getActivity().getApplicationContext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is reused, but it must first leave its old parent,
        // because a view that has a parent can't be added again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        } else {
            v = inflater.inflate(R.layout.ad_item, container, false);
            if (pic != null) {
                String imageUrl = pic.getPic();
                // A URL that fails the check leaves the layout with no image and no click
                // listener.
                if (ImageFileHelper.checkUrl(imageUrl)) {
                    final ImageView imageView = (ImageView) v.findViewById(R.id.img);
                    mPictureLoader.displayImage(imageUrl, imageView);
                    if (pic.isClick())
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clickable pictures of any other type set a listener that does
                                // nothing.
                                if (pic.getType() == 2) {
                                    Intent intent = new Intent(mContext, FoodDetailsActivity.class);
                                    intent.putExtra("id", pic.getP_id());
                                    startActivity(intent);
                                }
                            }
                        });
                }
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CONTENT, pic);
    }
}
