/*
 * Renders ticket orders into tickets_order_item rows with a view holder. getView reuses a recycled
 * row whose tag carries a ViewHolder, or else inflates a new row and builds one; either way
 * showData reads the order at that position from this adapter and copies status, title, use date,
 * quantity and order number into the row.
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
 * List adapter for ticket and package orders, rows as in AirOrderAdapter.
 */
public class TicketsOrderAdapter extends ArrayAdapter<Order> {
    
    private Context mContext;
    
    public TicketsOrderAdapter(Context context, List<Order> list, PullToRefreshListView parentView) {
        super(context, 0, list);
        this.mContext = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag gets replaced by a freshly inflated row, so the cast only
        // ever meets tags set in the ViewHolder constructor.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tickets_order_item, null);
            holder = new ViewHolder(convertView);
        }
        holder.showData(position);
        return convertView;
    }
    
    class ViewHolder extends BaseViewHolder {
        
        private TextView txtStatus;
        private TextView txtTitle;
        private TextView txtDate;
        private TextView txtNum;
        private TextView txtNo;
        
        public ViewHolder(View v) {
            txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtNum = (TextView) v.findViewById(R.id.txtNum);
            txtNo = (TextView) v.findViewById(R.id.txtNo);
            // The tag is how getView finds this holder again when the row is recycled.
            v.setTag(this);
        }
        
        @Override
        public void showData(int position) {
            Order obj = getItem(position);
            txtStatus.setText(obj.getStatus());
            txtTitle.setText(obj.getTitle());
            txtDate.setText(obj.getUse_date());
            // String.valueOf is needed because setText with a bare int would treat the quantity as
            // a string resource id; for example a quantity of 2 shows as "2".
            txtNum.setText(String.valueOf(obj.getQuantity()));
            txtNo.setText(obj.getOrder_no());
        }
    }
}
