/*
 * Builds grid or list cells from PackageEntity items held in the inherited result list, using
 * item_home with the cell size, image size and background resource fixed at construction. getView
 * recycles cells through ViewHolder and tags the ImageView with its position. It then hands the
 * chosen icon URL to the shared AsyncImageLoader. The callback draws the bitmap only if the bitmap
 * still belongs to the current list and a view with that position tag is still in the parent.
 * setResult on the base class must run before the list asks for cells.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.util.AsyncImageLoader;

import java.util.List;

public class MainAdapter extends MyBaseAdapter {

	private final Context context;
	private final int itemWidth;
	private final int itemHeight;
	private final int imgWidth;
	private final int imgHeight;
	/**
	 * Chooses which icon URL of each PackageEntity is shown: 1 picks iconUrl, 2 picks iconUrl2,
	 * and any other value, 0 included, picks iconUrl3.
	 */
	private final int selectIcon;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(R.drawable.default_img);
	private final int resId;

	public MainAdapter(Context context, int width, int height, int imgWidth, int imgHeight, int selectIcon, int resId) {
		super();
		this.context = context;
		this.itemWidth = width;
		this.itemHeight = height;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.selectIcon = selectIcon;
		this.resId = resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_home, null);
			convertView.findViewById(R.id.img_background).setBackgroundResource(resId);
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);

			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			// Uses RelativeLayout params, so the image's parent in item_home has to be a
			// RelativeLayout for the size to take effect.
			mViewHolder.iv.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.iv.setTag(position);

		PackageEntity pe = (PackageEntity) result.get(position);
		String iconUrl;
		if (selectIcon == 1) {
			iconUrl = pe.iconUrl;
		} else if(selectIcon == 2) {
			iconUrl = pe.iconUrl2;
		}else {
			iconUrl = pe.iconUrl3;
		}

		asyncImageLoader.dowloadImage(parent, position, mViewHolder.iv, iconUrl, result, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onPostExecute(ViewGroup parent, int position, ImageView imageView, Bitmap bitmap, List result) {
				if (result == MainAdapter.this.result && bitmap != null) {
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
