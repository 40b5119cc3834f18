/*
 * Fills fixed-size order-history rows from the inherited result list with the handling time cut to
 * minutes, the item name, the price and a label derived from the order type. Rows are recycled
 * through ViewHolder.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.OrderRecordEntity;

public class PersonalCenterPayRecordAdapter extends MyBaseAdapter {
	private final Context context;
	private final int width;
	private final int height;

	public PersonalCenterPayRecordAdapter(Context context, int width, int height) {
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
			convertView = View.inflate(context, R.layout.item_personal_center_pay_record, null);

			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));

			mViewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			mViewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			mViewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			mViewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		OrderRecordEntity.OrderLogEntity ole = (OrderRecordEntity.OrderLogEntity) result.get(pos);
		
		// Starts empty so an order_type outside '0' to '3' shows a blank fourth column instead of
		// the label of a recycled row; each of those four codes maps to its own fixed label.
		String validity = "";
		if ("0".equals(ole.order_type)) {
			validity = "单集点播";
		}else if ("1".equals(ole.order_type)) {
			validity = "包月";
		}else if ("2".equals(ole.order_type)) {
			validity = "包年";
		} else if ("3".equals(ole.order_type)) {
			validity = "续包月";
		}
		
		// Drops the seconds: '09:05:59' becomes '09:05'; a handle_time without ':' makes substring
		// throw.
		mViewHolder.tv_1.setText(ole.handle_time.substring(0, ole.handle_time.lastIndexOf(':')));
		mViewHolder.tv_2.setText(ole.name);
		mViewHolder.tv_3.setText(ole.price);
		mViewHolder.tv_4.setText(validity);
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
	}

}
