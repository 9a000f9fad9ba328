/*
 * Renders Ticket beans as rows inflated from ticket_item, each showing a title, an optional
 * subtitle and a price. getView reuses a recycled row when it carries a ViewCache tag; otherwise
 * it inflates a new row and attaches a fresh cache. The cache looks up each child view the first
 * time it is asked for and keeps it, so later binds of the same row skip findViewById. Counts and
 * items come from the same list that is handed to ArrayAdapter.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Ticket;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

/**
 * 票务列表适配器
 *
 */
public class TicketAdapter extends ArrayAdapter<Ticket>{
	private static final String TAG = "TicketAdapter";

	private LayoutInflater inflater;
	private List<Ticket> items; //门票
	private AsyncImageLoader asyncImageLoader;
	private ViewGroup container;
	
	private PictureLoader mPicLoader;

	public TicketAdapter(Context ctx, List<Ticket> results, ViewGroup container) {
		super(ctx, 0, results);
		this.items = results;
		this.container = container;
		
		this.inflater = LayoutInflater.from(ctx);
		
		asyncImageLoader = new AsyncImageLoader(ctx);
		mPicLoader = new PictureLoader(R.drawable.empty);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Ticket getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		// A recycled view without a tag has no ViewCache to cast, so it is treated like a missing
		// view and a new row is inflated.
		if(v == null || v.getTag() == null){
			v = inflater.inflate(R.layout.ticket_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}else{
			vc = (ViewCache) convertView.getTag();
		}
		
		Ticket t = items.get(position);
		if(t != null){
			vc.getTitle().setText(t.getTitle());
			// A null or empty subtitle hides the description with GONE so it takes no space. The
			// VISIBLE branch is needed because a recycled row may have been hidden by an earlier
			// item.
			if(TextUtils.isEmpty(t.getSub_title())){
				vc.getDesc().setVisibility(View.GONE); //不显示描述
			}else{
				vc.getDesc().setVisibility(View.VISIBLE);
				vc.getDesc().setText(t.getSub_title());
			}
			// The escaped prefix character and the price are joined by string concatenation.
			vc.getPrice().setText("\uffe5" + t.getPrice()); //显示价格
		}
		return v;
	}
	
	/**
	 * Holds one row's child views, looked up lazily once and then reused for as long as the row is
	 * recycled.
	 */
	private class ViewCache{
		private View v;
		private TextView title; //显示标题
		private TextView desc; //显示描述
		private TextView price; //显示价格

		public ViewCache(View v){
			this.v = v;
		}
		
		public TextView getTitle(){
			if(title == null)
				title = (TextView) v.findViewById(R.id.title);
			return title;
		}
		public TextView getDesc(){
			if(desc == null)
				desc = (TextView) v.findViewById(R.id.desc);
			return desc;
		}
		
		public TextView getPrice(){
			if(price == null)
				price = (TextView) v.findViewById(R.id.price);
			return price;
		}
	}
}
