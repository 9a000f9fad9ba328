/*
 * Builds toolbar cells from ToolButtonWrapper entries by inflating main_toolbar and caching its
 * layout, icon and label in a ViewCache tag. Each bind sets the icon drawable, the item layout's
 * background and the label text from the wrapper, and stores the drawable id as the icon's tag.
 * Position 0 is shown as the default selection: its label gets the bg_yellow colour and its view
 * is set not clickable.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.widget.ToolButtonWrapper;

import java.util.List;

/**
 * 工具条适配器
 *
 */
public class ToolBarAdapter extends ArrayAdapter<ToolButtonWrapper> {
	
	private LayoutInflater inflater;
	private List<ToolButtonWrapper> items;
	private GridView toolbarGrid;

	public ToolBarAdapter(Context ctx, List<ToolButtonWrapper> results, GridView toolbarGrid) {
		super(ctx, 0, results);
		this.items = results;
		this.inflater = LayoutInflater.from(ctx);
		
		this.toolbarGrid = toolbarGrid;
	}
	
	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must be non-null.
		return items.size();
	}

	@Override
	public ToolButtonWrapper getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Suppresses the deprecation warnings from Resources.getDrawable and
	 * View.setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		if(v == null || convertView.getTag() == null){
			v = inflater.inflate(R.layout.main_toolbar, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}else{
			vc = (ViewCache) convertView.getTag();
		}
		ToolButtonWrapper tbw = items.get(position);
		if(tbw != null){
			ImageView imageView = vc.getImg();
			// The resource id is kept on the ImageView so it can be read back from the view later.
			imageView.setTag(tbw.getDrawableId());
			imageView.setImageDrawable(getContext().getResources().getDrawable(tbw.getDrawableId()));
			
			vc.getLayout().setBackgroundDrawable(getContext().getResources().getDrawable(tbw.getBackgroudId()));
			
			vc.getLabel().setText(tbw.getLabel());
			// Only position 0 takes this branch; the colour and clickable changes are applied here
			// and nowhere else in this method.
			if(position == 0){ //默认选中第一个按钮
				vc.getLabel().setTextColor(getContext().getResources().getColor(R.color.bg_yellow));
				v.setClickable(false);
			}
		}
		return v;
	}
	
	/**
	 * Lazily resolves and caches the layout, label and image of one toolbar cell.
	 */
	private class ViewCache{
		private View v;
		private LinearLayout layout;
		private TextView label;
		private ImageView img;
		
		public ViewCache(View v){
			this.v = v;
		}
		
		public View getView(){
			return v;
		}
		
		public View getLayout(){
			if(layout == null){
				layout = (LinearLayout) v.findViewById(R.id.layout_menu_item);
			}		
			return layout;
		}
		
		public ImageView getImg(){
			if(img == null){
				img = (ImageView) v.findViewById(R.id.item_image);
			}		
			return img;
		}
		
		public TextView getLabel(){
			if(label == null){
				label = (TextView) v.findViewById(R.id.item_text);
			}		
			return label;
		}
	}
}
