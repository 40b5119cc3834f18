package com.ixrotro.ott.adapter;

import android.content.Context;

import com.ixrotro.ott.R;
import com.ixrotro.ott.entity.UnitEntity;

/**
 * List adapter for UnitEntity items, each row showing the unit name.
 */
public class TemplateUnitAdapter extends TemplateVideoListViewAdapter {

	public TemplateUnitAdapter(Context context, int width, int height) {
		super(context, width, height, R.drawable.selector_gridview_a264x56);
	}

	@Override
	protected String getName(int position) {
		return ((UnitEntity) result.get(position)).name;
	}

}
