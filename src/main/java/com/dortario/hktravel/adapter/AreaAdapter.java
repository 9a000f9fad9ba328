/*
 * Lists areas, each row showing the area name above a grid of its cities built with a nested
 * CityAdapter. A city tap travels from CityAdapter's position callback back here. The position is
 * turned into the city and passed, together with its area, to the CitySelectListener. Rows are
 * recycled through ViewHolder tags.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.widget.AreaPopupWindow;
import com.dortario.hktravel.widget.ScrollViewGridView;

import java.util.List;

public class AreaAdapter extends ArrayAdapter<Zone> {
    
    private Context                      mContext;
    private List<Zone>                   mList;
    private AreaPopupWindow.CitySelectListener mListener;
    
    public AreaAdapter(Context context, List<Zone> list, AreaPopupWindow.CitySelectListener listener) {
        super(context, 0, list);
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_area_item, null);
            holder = new ViewHolder(convertView);
            
        }
        holder.showData(position);
        return convertView;
    }
    
    class ViewHolder extends BaseViewHolder {
        
        private TextView           txtArea;
        private ScrollViewGridView vgGridCity;
        /**
         * listCity and area are rebound on each showData, and the city callback reads them at tap
         * time, so it reports the area currently shown in this row.
         */
        private List<Zone>         listCity;
        private Zone               area;
        private int                mPosition;
        
        public ViewHolder(View v) {
            txtArea = (TextView) v.findViewById(R.id.txtArea);
            vgGridCity = (ScrollViewGridView) v.findViewById(R.id.vgGridCity);
            v.setTag(this);
        }
        
        @Override
        public void showData(int position) {
            area = getItem(position);
            if (area != null) {
                txtArea.setText(area.getName());
                listCity = area.getZone_list();
                // Areas without cities get an empty grid.
                if (listCity != null && listCity.size() > 0) {
                    // A new CityAdapter is made on each bind, since a recycled row may now hold a
                    // different area.
                    CityAdapter adapter = new CityAdapter(mContext, listCity, new CityAdapter.OnCityClickListeer() {

                        @Override
                        public void onCityClick(int position) {
                            // The listener is optional; with none set, taps do nothing.
                            if (listCity != null && listCity.size() > 0 && mListener != null) {
                                final Zone city = listCity.get(position);
                                mListener.selectCity(area, city);
                                
                            }
                        }
                    });
                    vgGridCity.setAdapter(adapter);
                } else {
                    // Clearing matters for a recycled row that still shows the previous area's
                    // cities.
                    vgGridCity.setAdapter(null);
                }
            }
        }
        
    }
    
}
