/*
 * Shows comments as rows of round avatar, nickname, text and creation time. Rows are recycled
 * through a ViewCache tag, and avatars load through PictureLoader with a blank placeholder.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.widget.CircleImageView;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<Comment> {
	private static final String TAG = "CommentAdapter";

	private List<Comment> items;
	private LayoutInflater inflater;
	private ViewGroup container;
	private PictureLoader mPicLoader;
	public CommentAdapter(Context ctx, List<Comment> results, ViewGroup container) {
		super(ctx, 0, results);
		this.items = results;
		this.container = container;
		inflater = LayoutInflater.from(ctx);
		mPicLoader=new PictureLoader(R.drawable.empty);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Comment getItem(int position) {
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
		if (v != null && v.getTag() != null) {
			vc = (ViewCache) convertView.getTag();
		} else {
			v = inflater.inflate(R.layout.comment_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}

		Comment comment = items.get(position);
		if (comment != null) {
			mPicLoader.displayImage(comment.getU_face_url(),vc.getImg());

			vc.getTitle().setText(comment.getU_nick());
			vc.getDesc().setText(comment.getContents());
			vc.getTimespan().setText(comment.getCreate_time());
		}
		return v;
	}

	/**
	 * Each getter looks up its view on the first call and caches it. The avatar is found under
	 * imgCircel and returned as a plain ImageView for PictureLoader.
	 */
	private class ViewCache {
		private View v;
		private  CircleImageView img;
		private TextView title, desc, timespan;

		public ViewCache(View v) {
			this.v = v;
		}

		public ImageView getImg() {
			if (img == null) {
				img = (CircleImageView) this.v.findViewById(R.id.imgCircel);
			}
			return img;
		}
		public TextView getTitle() {
			if (title == null) {
				title = (TextView) this.v.findViewById(R.id.title);
			}
			return title;
		}
		public TextView getDesc() {
			if (desc == null) {
				desc = (TextView) this.v.findViewById(R.id.desc);
			}
			return desc;
		}
		public TextView getTimespan() {
			if (timespan == null) {
				timespan = (TextView) this.v.findViewById(R.id.timespan);
			}
			return timespan;
		}
	}
}
