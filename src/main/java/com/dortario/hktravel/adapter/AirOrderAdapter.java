/*
 * Shows flight orders, one row per Order, binding status, trip kind, route, cabin class, dates,
 * order number and passenger counts. getView reuses a row whose tag holds a ViewHolder; otherwise
 * it inflates activity_air_order_item and builds one. The holder then fills the views for the
 * given position through the adapter's getItem.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Order;

import java.util.List;

public class AirOrderAdapter extends ArrayAdapter<Order> {
    
    private Context     mContext;
    private List<Order> mList;
    
    public AirOrderAdapter(Context context, List<Order> list, View parentView) {
        super(context, 0, list);
        this.mList = list;
        this.mContext = context;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public Order getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_air_order_item, null);
            holder = new ViewHolder(convertView);
            
        }
        holder.showData(position);
        return convertView;
    }
    
    class ViewHolder extends BaseViewHolder {
        
        private TextView txtStatus;
        private TextView txtWay;
        private TextView txtTitle;
        private TextView txtType;
        private TextView txtStartDate;
        private TextView txtEndDate;
        private TextView txtNo;
        private TextView txtAdultNum;
        private TextView txtChildrenNum;
        
        /**
         * Finds every text view once and stores this holder as the row's tag, which is how getView
         * later recognises a reusable row.
         */
        public ViewHolder(View v) {
            txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            txtWay = (TextView) v.findViewById(R.id.txtWay);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtType = (TextView) v.findViewById(R.id.txtType);
            txtStartDate = (TextView) v.findViewById(R.id.txtStartDate);
            txtEndDate = (TextView) v.findViewById(R.id.txtEndDate);
            txtNo = (TextView) v.findViewById(R.id.txtNo);
            txtAdultNum = (TextView) v.findViewById(R.id.txtAdultNum);
            txtChildrenNum = (TextView) v.findViewById(R.id.txtChildrenNum);
            v.setTag(this);
        }
        
        @Override
        public void showData(int position) {
            Order obj = getItem(position);
            if (obj != null) {
                txtStatus.setText(obj.getStatus());
                // Flight type 1 is labelled one-way; every other value, including 0, is labelled
                // round trip.
                if (obj.getFlight_type() == 1) {
                    txtWay.setText("[单程]");
                } else {
                    txtWay.setText("[往返]");
                }
                // Origin A and destination B are joined as "A-B".
                txtTitle.setText(obj.getOrigin() + "-" + obj.getDestination());
                txtType.setText(obj.getFlight_class());
                txtStartDate.setText(obj.getDepart_date());
                txtEndDate.setText(obj.getReturn_date());
                txtNo.setText(obj.getOrder_no());
                // Counts go through String.valueOf because setText with an int would be read as a
                // string resource id.
                txtAdultNum.setText(String.valueOf(obj.getAdult()));
                txtChildrenNum.setText(String.valueOf(obj.getKids()));
                
            }
        }
        
    }
    
}
