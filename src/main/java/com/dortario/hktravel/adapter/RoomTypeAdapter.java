/*
 * Shows each room-type string as a RoomTypeRadioButton title and tracks the last button tapped. A
 * tap calls changeImage on the previously tapped button and then on the tapped one, so the changed
 * image moves from one button to the next.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortario.hktravel.widget.RoomTypeRadioButton;
import com.dortario.hktravel.widget.ScrollViewGridView;

import java.util.List;

public class RoomTypeAdapter extends ArrayAdapter<String> {
    private static final String TAG = "RoomTypeAdapter";
    private Context ctx;
    private List<String> items;
    private ScrollViewGridView container;
    /**
     * Refers to a view object, not a position, so after scrolling it can be a recycled button now
     * showing another title.
     */
    private RoomTypeRadioButton last;

    public RoomTypeAdapter(Context ctx, List<String> results, ScrollViewGridView container) {
        super(ctx, 0, results);

        this.ctx = ctx;
        this.items = results;
        this.container = container;

    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoomTypeRadioButton btn;
        // A recycled view is used directly as a RoomTypeRadioButton; the title and a fresh
        // listener are set on every bind.
        if (convertView == null) {
            btn = new RoomTypeRadioButton(ctx, null);
        } else {
            btn = (RoomTypeRadioButton) convertView;
        }
        btn.setTitle(items.get(position));
        final RoomTypeRadioButton button = btn;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: tap A with last null, so only A changes and last becomes A. Tap B, so A
                // changes back, B changes and last becomes B. Tapping B again calls changeImage
                // twice on B.
                if (last != null) {
                    last.changeImage();
                }
                button.changeImage();
                last = button;
            }
        });
        return btn;
    }
}
