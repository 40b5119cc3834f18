/*
 * Keeps an Activity in a static field set by the one-argument constructor. Its static helper
 * builds a RelativeLayout that fills its parent.
 */
package com.ixrotro.ott.control;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class VideoControl{

	private static Activity context;

	public VideoControl(){}
	
	public VideoControl(Activity context) {
		VideoControl.context = context;
	}
	
	/**
	 * 创建一个铺满父布局的RelativeLayout
	 * @param context 当前activity
	 * @return 新建的RelativeLayout
	 */
	public static RelativeLayout getRelativeLayout(Activity context){
		// Builds the layout from the activity passed in, not from the static field.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		return relativeLayout;


	}
}
