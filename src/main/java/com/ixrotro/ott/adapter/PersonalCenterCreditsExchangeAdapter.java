/*
 * Fills fixed-size cells with exchangeable prizes taken from the inherited result list. Each cell
 * shows the prize name, its integral_num text and an image fetched through AsyncImageLoader. Views
 * are recycled through ViewHolder, so every field is rewritten on each getView call. The icon is
 * tagged with the position before the download starts, and the callback uses that tag to find the
 * view again once the bitmap arrives.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.ExchangeIntegralEntity;
import com.ixrotro.ott.util.AsyncImageLoader;

import java.util.List;

public class PersonalCenterCreditsExchangeAdapter extends MyBaseAdapter {

	private final Context context;
	private final int width;
	private final int height;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(R.drawable.default_img);

	public PersonalCenterCreditsExchangeAdapter(Context context, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_personal_cente_credits_exchange, null);

			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));

			mViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ExchangeIntegralEntity.PrizesExchangeEntity pee = (ExchangeIntegralEntity.PrizesExchangeEntity) result.get(pos);

		mViewHolder.tv_name.setText(pee.name);
		mViewHolder.tv_money.setText(pee.integral_num);

		// The tag has to be set before dowloadImage, since the callback looks the view up by this
		// Integer tag; a recycled view now showing another position carries a different tag and is
		// left alone.
		mViewHolder.iv_icon.setTag(pos);
		asyncImageLoader.dowloadImage(parent, pos, mViewHolder.iv_icon, pee.image, result, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onPostExecute(ViewGroup parent, int position, ImageView imageView, Bitmap bitmap, List result) {
				// Drops the bitmap when setResult has replaced the list since the request
				// (identity, not equality, is compared) or when the download gave no bitmap;
				// parent must be an AbsListView for the cast below.
				if (result == PersonalCenterCreditsExchangeAdapter.this.result && bitmap != null) {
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
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_money;
	}

}
