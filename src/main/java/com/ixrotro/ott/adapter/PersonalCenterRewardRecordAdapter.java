/*
 * Fills fixed-size reward-points rows from the inherited result list. Each row shows the time cut
 * to minutes, how the points were obtained or spent, a direction text with a matching icon, and
 * the point amount. Rows are recycled through ViewHolder.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.RewardRecordEntity;

public class PersonalCenterRewardRecordAdapter extends MyBaseAdapter {

	private final Context context;
	private final int width;
	private final int height;

	public PersonalCenterRewardRecordAdapter(Context context, int width, int height) {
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
			convertView = View.inflate(context, R.layout.item_personal_center_reward_record, null);

			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));

			mViewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			mViewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			mViewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			mViewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			mViewHolder.iv_getWay = (ImageView) convertView.findViewById(R.id.iv_getWay);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		RewardRecordEntity.RewardRecord rr = (RewardRecordEntity.RewardRecord) result.get(position);
		
		// type '0' sets the consume text and icon, and '1' the get text and icon; other values
		// touch neither, so a recycled row keeps the third column and icon of its earlier item.
		if ("0".equals(rr.type)) {
			mViewHolder.tv_3.setText("消耗");
			mViewHolder.iv_getWay.setBackgroundResource(R.drawable.consume);
		} else if ("1".equals(rr.type)) {
			mViewHolder.tv_3.setText("获取");
			mViewHolder.iv_getWay.setBackgroundResource(R.drawable.get);
		}

		// Everything before the last ':' is kept, e.g. '23:59:01' gives '23:59'; a create_date
		// without ':' makes substring throw.
		mViewHolder.tv_1.setText(rr.create_date.substring(0, rr.create_date.lastIndexOf(':')));
		mViewHolder.tv_2.setText(rr.way);
		mViewHolder.tv_4.setText(rr.integral_num);
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		ImageView iv_getWay;
	}

}
