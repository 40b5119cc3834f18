/*
 * Fills fixed-size grid cells with course thumbnails: each CourseEntity in the inherited result
 * list supplies an iconUrl that the shared AsyncImageLoader fetches. Cells come from
 * item_template_video_gridview with a fixed background selector. They are recycled through
 * ViewHolder, so one cell can show different positions over time.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.util.AsyncImageLoader;

import java.util.List;

public class TemplateVideoGridViewAdapter extends MyBaseAdapter {

	private final Context context;
	private final int width;
	private final int height;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(R.drawable.default_img);

	public TemplateVideoGridViewAdapter(Context context, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_template_video_gridview, null);
			
			convertView.findViewById(R.id.img_background).setBackgroundResource(R.drawable.selector_gridview_a191x144);
			
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		CourseEntity video = (CourseEntity) result.get(position);
		// The position tag is the only link between a finished download and its cell, so it must
		// be updated on every call, recycled views included.
		mViewHolder.iv.setTag(position);
		asyncImageLoader.dowloadImage(parent, position, mViewHolder.iv, video.iconUrl, result, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onPostExecute(ViewGroup parent, int position, ImageView imageView, Bitmap bitmap, List result) {
				if (result == TemplateVideoGridViewAdapter.this.result && bitmap != null) {
					// Searches the whole AbsListView for a child tagged with the Integer position;
					// null means the cell scrolled away or was reused, and the bitmap is dropped.
					ImageView imageViewByTag = (ImageView) ((AbsListView) parent).findViewWithTag(position);
					if (imageViewByTag != null) {
						imageViewByTag.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
	}

}
