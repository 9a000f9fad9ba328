/*
 * Shows one hotel picture from a PicHotel bean as a page. It loads the bean's URL with an empty
 * placeholder, and for clickable beans of type 2 it opens the food details screen with the bean's
 * id. The bean is taken from the two-argument constructor or, after recreation, from the saved
 * bundle in onCreate, and it is written back in onSaveInstanceState. The inflated view is kept in
 * a field, so a later onCreateView detaches and returns it instead of inflating and loading again.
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
import com.dortario.hktravel.bean.PicHotel;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

/**
 * Lint is silenced because of the extra constructor. After system recreation through the empty
 * constructor, pic is restored from the bundle and mContext is taken from the activity.
 */
@SuppressLint("ValidFragment")
public class PicHotelFragment extends Fragment {
    /**
     * Used both when saving and when restoring the bean, so both steps must agree on it.
     */
    private static final String KEY_CONTENT = "_PicFragment_";
    private static final String TAG = "PicFragment";
    private PicHotel pic = null;
    protected View v;
    private Context mContext;
    private PictureLoader mPictureLoader;
    private AsyncImageLoader asyncImageLoader;

    /**
     * The system calls this on recreation; context and bean are then filled in by onCreate.
     */
    public PicHotelFragment() {
        mPictureLoader = new PictureLoader(R.drawable.empty);
    }

    public PicHotelFragment(Context ctx, PicHotel content) {
        mContext = ctx;
        pic = content;
        asyncImageLoader = new AsyncImageLoader(ctx);
        mPictureLoader = new PictureLoader(R.drawable.empty);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation this is the only source of the bean. If the key is absent, the bean stays
        // null and no image is loaded.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            pic = savedInstanceState.getParcelable(KEY_CONTENT);
        }
        // Only the empty-constructor path reaches here. The click intent is built from this
        // context.
        if (mContext == null) {
            mContext = getActivity().getApplicationContext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view must be removed from its previous parent before it is returned, since a view
        // that has a parent can't be attached again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        } else {
            v = inflater.inflate(R.layout.ad_item, container, false);
            if (pic != null) {
                String imageUrl = pic.getPic();
                // If the URL is rejected, the plain layout is returned with no image and no
                // listener.
                if (ImageFileHelper.checkUrl(imageUrl)) {
                    final ImageView imageView = (ImageView) v.findViewById(R.id.img);
                    mPictureLoader.displayImage(imageUrl, imageView);
                    if (pic.isClick())
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A clickable bean of another type gets a listener that ignores
                                // taps.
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
