/*
 * Renders cities as buttons in a grid. The city marked as chosen gets the solid blue background
 * and white text; the others get a gray pressed-state selector. Taps report only the position
 * through OnCityClickListeer, and the listener maps it back to its own list, as AreaAdapter does.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Zone;

import java.util.List;

public class CityAdapter extends ArrayAdapter<Zone> {
    
    private Context                mContext;
    private List<Zone>             mList;
    /**
     * May be null; taps are then ignored.
     */
    OnCityClickListeer mOnCityClickListeer;
    
    public CityAdapter(Context context, List<Zone> list, OnCityClickListeer l) {
        super(context, 0, list);
        this.mContext = context;
        this.mList = list;
        mOnCityClickListeer = l;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public Zone getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_city_item, null);
            holder = new ViewHolder(convertView);
            
        }
        holder.showData(position);
        return convertView;
    }
    
    public interface OnCityClickListeer {
        void onCityClick(int position);
    }
    
    class ViewHolder extends BaseViewHolder {
        
        private TextView txtArea;
        
        public ViewHolder(View v) {
            txtArea = (TextView) v.findViewById(R.id.txtArea);
            v.setTag(this);
        }
        
        @Override
        public void showData(final int position) {
            Zone area = getItem(position);
            if (area != null) {
                // Both branches set background and text colour, so a recycled button never keeps
                // the previous city's chosen style.
                if (area.isChoice()) {
                    txtArea.setBackgroundResource(R.drawable.btn_blue_nor);
                    txtArea.setTextColor(Color.WHITE);
                } else {
                    txtArea.setBackgroundResource(R.drawable.btn_blue_gray_selector);
                    txtArea.setTextColor(mContext.getResources().getColorStateList(R.color.text_light_gray_white_selector));
                }
                txtArea.setText(area.getName());
                // Replacing the listener on each bind makes a recycled button report its new
                // position. position is final so the anonymous class can capture it.
                txtArea.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (mOnCityClickListeer != null) {
                            mOnCityClickListeer.onCityClick(position);
                        }
                    }
                });
            }
        }
    }
    
}
