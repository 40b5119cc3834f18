package com.ixrotro.ott.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.interfaces.IC;

/**
 * Grid adapter for the avatars: items are indexes into IC.HEADS.
 */
public class PersonalCenterSelectHeadAdapter extends MyBaseAdapter {

	private final Context context;
	private final int width;
	private final int height;

	public PersonalCenterSelectHeadAdapter(Context context, int width, int height) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_template_product, null);
			// A null inflate root drops the layout's own size, so the cell size is set here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		iv.setImageResource(IC.HEADS[(Integer) result.get(position)]);
		return convertView;
	}

}
