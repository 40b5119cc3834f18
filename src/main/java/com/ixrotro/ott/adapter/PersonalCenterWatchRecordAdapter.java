/*
 * Fills fixed-size viewing-history rows from the inherited result list with two texts, the watch
 * time cut to minutes and the course name; rows are recycled through ViewHolder.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.WatchRecordEntity;

public class PersonalCenterWatchRecordAdapter extends MyBaseAdapter {
	private final Context context;
	private final int width;
	private final int height;

	public PersonalCenterWatchRecordAdapter(Context context, int width, int height) {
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
			convertView = View.inflate(context, R.layout.item_personal_center_watch_record, null);

			// Row size comes from the constructor and is applied only when a row is inflated;
			// recycled rows keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));

			mViewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			mViewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		WatchRecordEntity.WatchRecord wr = (WatchRecordEntity.WatchRecord) result.get(position);

		// lastIndexOf finds the seconds separator, so '20:15:30' shows as '20:15'; a watch_time
		// with no ':' gives -1 and substring throws StringIndexOutOfBoundsException.
		mViewHolder.tv_1.setText(wr.watch_time.substring(0, wr.watch_time.lastIndexOf(':')));
		mViewHolder.tv_2.setText(wr.course_name);

		return convertView;
	}

	static class ViewHolder {
		TextView tv_1;
		TextView tv_2;
	}

}
