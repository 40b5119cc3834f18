package com.ixrotro.ott.adapter;

import android.content.Context;

import com.ixrotro.ott.R;

/**
 * List adapter for the free courses of a package, each row showing the course name.
 */
public class TryOutListViewAdapter extends TemplateVideoListViewAdapter {

	public TryOutListViewAdapter(Context context, int width, int height) {
		super(context, width, height, R.drawable.selector_btn_template_focus_a356x44);
	}

}
