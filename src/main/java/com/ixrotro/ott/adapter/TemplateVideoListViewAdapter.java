/*
 * Shows one name per row; a row is inflated once with the constructor's background and size, then
 * reused, and getName chooses the text so subclasses can show other item types.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.CourseEntity;

/**
 * List adapter for CourseEntity items, each row showing the course name.
 */
public class TemplateVideoListViewAdapter extends MyBaseAdapter {

	private final Context context;
	private final int width;
	private final int height;
	private final int resId;

	public TemplateVideoListViewAdapter(Context context, int width, int height) {
		this(context, width, height, R.drawable.selector_listview_a574x56);
	}

	/**
	 * Subclasses pass their own background drawable here; the public constructor passes the list
	 * default.
	 */
	protected TemplateVideoListViewAdapter(Context context, int width, int height, int resId) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
		this.resId = resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_template_list, null);
			// Background and size are set only on new rows; recycled rows keep them.
			convertView.findViewById(R.id.img_background).setBackgroundResource(resId);
			// A null inflate root drops the layout's own size, so the row size is set here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		}
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(getName(position));
		return convertView;
	}

	protected String getName(int position) {
		// Every item must be a CourseEntity, or this cast throws.
		return ((CourseEntity) result.get(position)).name;
	}

}
