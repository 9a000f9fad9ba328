/*
 * Renders hotel orders into hotel_order_item rows with a view holder. getView reuses a recycled
 * row whose tag carries a ViewHolder, or else inflates a new row and builds one; either way it
 * calls showData, which reads the order at that position from this adapter and copies its text
 * fields into the row.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * List adapter for hotel orders, rows as in AirOrderAdapter.
 */
public class HotelOrderAdapter extends ArrayAdapter<Order> {
    
    private Context mContext;
    
    public HotelOrderAdapter(Context context, List<Order> list, PullToRefreshListView parentView) {
        super(context, 0, list);
        this.mContext = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view with no tag is treated like no view at all and a fresh row is inflated,
        // so the cast below only meets tags set in the ViewHolder constructor.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hotel_order_item, null);
            holder = new ViewHolder(convertView);
        }
        holder.showData(position);
        return convertView;
    }
    
    /**
     * Holds the row's text views, looked up once per inflated row, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    class ViewHolder extends BaseViewHolder {
        
        private TextView txtStatus;
        private TextView txtTitle;
        private TextView txtType;
        private TextView txtStartDate;
        private TextView txtEndDate;
        private TextView txtNo;
        
        public ViewHolder(View v) {
            txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtType = (TextView) v.findViewById(R.id.txtType);
            txtStartDate = (TextView) v.findViewById(R.id.txtStartDate);
            txtEndDate = (TextView) v.findViewById(R.id.txtEndDate);
            txtNo = (TextView) v.findViewById(R.id.txtNo);
            // Storing the holder as the tag is what lets getView find it again when this row comes
            // back for reuse.
            v.setTag(this);
        }
        
        @Override
        public void showData(int position) {
            // getItem belongs to the enclosing adapter, so the holder always shows the order at
            // the position it is given, not the one it was first built for.
            Order obj = getItem(position);
            txtStatus.setText(obj.getStatus());
            txtTitle.setText(obj.getTitle());
            txtType.setText(obj.getRoom_type());
            txtStartDate.setText(obj.getCheckin_date());
            txtEndDate.setText(obj.getCheckout_date());
            txtNo.setText(obj.getOrder_no());
        }
    }
}
