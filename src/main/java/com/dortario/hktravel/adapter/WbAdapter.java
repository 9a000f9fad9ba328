/*
 * Binds Wb items into wb_item rows showing an avatar, an optional thumbnail, a nickname, the text
 * and a creation time. Images load through PictureLoader with the empty drawable as placeholder:
 * the avatar uses the adapter's shared loader, and each thumbnail bind creates its own loader.
 * Tapping a thumbnail starts ViewImageDialogActivity and passes the item's getBmiddle_pic() value
 * under the extra "arg0". Rows are recycled through a ViewCache tag whose child views are filled
 * in lazily.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.ui.ViewImageDialogActivity;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.widget.CircleImageView;

import java.util.List;

/**
 * 微博列表适配器
 *
 */
public class WbAdapter extends ArrayAdapter<Wb>{
	private static final String TAG = "WbAdapter";
	
	private Context ctx;
	private LayoutInflater inflater;
	private List<Wb> items; //数据项
	private AsyncImageLoader asyncImageLoader;
	private ViewGroup container;
	
	private PictureLoader mPicLoader;

	public WbAdapter(Context ctx, List<Wb> results, ViewGroup container) {
		super(ctx, 0, results);
		this.ctx = ctx; 
		this.items = results;
		this.container = container;
		
		this.inflater = LayoutInflater.from(ctx);
		
		mPicLoader = new PictureLoader(R.drawable.empty);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Wb getItem(int position) {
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
		// A recycled view without a ViewCache tag cannot be cast, so a new row is inflated in its
		// place.
		if(v == null || v.getTag() == null){
			v = inflater.inflate(R.layout.wb_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}else{
			vc = (ViewCache) convertView.getTag();
		}
		
		// Declared final so the thumbnail click listener can capture it.
		final Wb item = items.get(position);
		if(item != null){
			// Goes through the cache, so the CircleImageView is found once per row and then
			// reused.
			mPicLoader.displayImage(item.getAvatar(), vc.getAvatar());
			
			String imageUrl = item.getThumbnail_pic();
			ImageView imageView = vc.getImg();
			
			// A blank URL hides the thumbnail. Setting VISIBLE first matters because a recycled
			// row may have been hidden for an earlier item.
			if(!StringHelper.isBlank(imageUrl)){
				imageView.setVisibility(View.VISIBLE);
				// The URL is stored as the view's tag before the load starts.
				imageView.setTag(imageUrl);
				new PictureLoader(R.drawable.empty).displayImage(imageUrl, imageView);
				
				imageView.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			Intent intent = new Intent(ctx, ViewImageDialogActivity.class);
	        			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an
	        			// Activity, and EXCLUDE_FROM_RECENTS keeps the viewer out of the
	        			// recent-tasks list.
	        			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        			intent.putExtra("arg0", item.getBmiddle_pic());
	    				ctx.startActivity(intent);
	        		}
	        	});
			}else{
				imageView.setVisibility(View.GONE);
			}
			
			vc.getTitle().setText(item.getNick());
			vc.getDesc().setText(item.getText());
			vc.getTimespan().setText(item.getCreated_at());
		}
		return v;
	}
	
	/**
	 * Caches one row's avatar, image and three text views; each one is looked up on first access.
	 */
	private class ViewCache{
		private View v;
		private CircleImageView avatar; //头像
		private ImageView img; //图片
		private TextView title; //显示帐号名称
		private TextView desc; //显示内容
		private TextView timespan; //显示时间

		public ViewCache(View v){
			this.v = v;
		}
		
		public ImageView getAvatar(){
			if(avatar == null)
				avatar = (CircleImageView) v.findViewById(R.id.avatar);
			return avatar;
		}
		
		public ImageView getImg(){
			if(img == null)
				img = (ImageView) v.findViewById(R.id.img);
			return img;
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
		
		public TextView getTimespan(){
			if(timespan == null)
				timespan = (TextView) v.findViewById(R.id.timespan);
			return timespan;
		}
	}
}
