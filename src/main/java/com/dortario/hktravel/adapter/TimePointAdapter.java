/*
 * Shows time strings as RoomTypeRadioButton cells in a grid, reusing a recycled cell by casting
 * convertView directly. A click first toggles the image of the previously clicked button, if there
 * is one, and then toggles the clicked one. The shared last field carries the previous choice from
 * one click to the next.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dortario.hktravel.widget.RoomTypeRadioButton;

import java.util.List;

/**
 * 时间点列表适配器
 *
 */
public class TimePointAdapter extends ArrayAdapter<String> {
	private static final String TAG = "TimePointAdapter";
	
	private Context ctx;
	private List<String> items; //数据项
	private GridView container;
	
	/**
	 * Shared by every cell and null until the first click.
	 */
	private RoomTypeRadioButton last;  //最后一次操作的对象
	
	public TimePointAdapter(Context ctx, List<String> results, GridView container){
		super(ctx, 0, results);
		this.ctx = ctx; 
		this.items = results;
		this.container = container;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final RoomTypeRadioButton btn;
		// Any recycled view is assumed to be a RoomTypeRadioButton created here, because the cast
		// below is not checked.
		if(convertView == null){
			btn = new RoomTypeRadioButton(ctx, null);
		}else{
			btn = (RoomTypeRadioButton)convertView;
		}	
		
		btn.setTitle(items.get(position));
		// A new listener replaces any earlier one on a recycled button, so a click always acts on
		// the button as it is currently bound.
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(last != null) last.changeImage();
				btn.changeImage();
				last = btn;
			}});
		return btn;
	}
}
