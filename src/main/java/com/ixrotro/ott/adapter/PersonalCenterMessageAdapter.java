/*
 * Fills fixed-size message rows from the inherited result list: the send time cut to minutes, the
 * message name, the sender and a read-state icon. Rows are recycled through ViewHolder, and
 * nothing is downloaded.
 */
package com.ixrotro.ott.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.MessageEntity;

public class PersonalCenterMessageAdapter extends MyBaseAdapter {
	private final Context context;
	private final int width;
	private final int height;

	public PersonalCenterMessageAdapter(Context context, int width, int height) {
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
			convertView = View.inflate(context, R.layout.item_personal_center_message_record, null);

			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));

			mViewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			mViewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			mViewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			mViewHolder.iv_message_icon = (ImageView) convertView.findViewById(R.id.iv_message_icon);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		MessageEntity.Message m = (MessageEntity.Message) result.get(position);
		// Keeps everything before the last ':', so '12:30:45' becomes '12:30'; a send_date without
		// ':' makes substring throw.
		mViewHolder.tv_1.setText(m.send_date.substring(0, m.send_date.lastIndexOf(':')));
		mViewHolder.tv_2.setText(m.name);
		mViewHolder.tv_3.setText(m.sender);

		// state '0' shows the unread icon and '1' the read one; any other value sets no
		// background, so a recycled row keeps the icon of the item it showed before.
		if ("0".equals(m.state)) {
			mViewHolder.iv_message_icon.setBackgroundResource(R.drawable.unread);
		} else if ("1".equals(m.state)) {
			mViewHolder.iv_message_icon.setBackgroundResource(R.drawable.readed);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		ImageView iv_message_icon;
	}

}
