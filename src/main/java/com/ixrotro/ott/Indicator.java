/*
 * Shows a spinning progress bar over the whole activity, either centred or in the bottom-right
 * corner with 20 px padding. It starts hidden and is added once, in Init, to the activity's
 * content.
 */
package com.ixrotro.ott;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class Indicator 
{
	/**
	 * 进度条滚动的控件
	 */
	private ProgressBar pBar;  
	
	/**
	 * 背景控件
	 */
	private RelativeLayout ProgressBarLayout;
	
	public Indicator(Context pContext)
	{
		Init(pContext);
	}
	
	public void Init(Context pContext)
	{
		// A full-size container, so the rules on the bar position it against the whole content
		// area.
		ProgressBarLayout = new RelativeLayout(pContext);  
		RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);  
		
		pBar = new ProgressBar(pContext,null,android.R.attr.progressBarStyle);//默认样式的圆形进度条
		// Hidden before attaching, so the spinner appears only once displayIndicator is called
		// with true.
		displayIndicator(false,false);
		
		ProgressBarLayout.addView(pBar);
		
		((Activity) pContext).addContentView(ProgressBarLayout,pParams);
	}
	
	public void displayIndicator(boolean isShow,boolean isCenter)
	{
		if(isShow )
		{
			ProgressBarLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			ProgressBarLayout.setVisibility(View.GONE);
		}
		
		// Params are rebuilt on each call, so earlier rules do not carry over; the padding is set
		// again too.
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(isCenter)
		{
			tParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			tParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			pBar.setPadding(0, 0, 0, 0);
		}
		else
		{
			tParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			tParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			pBar.setPadding(0, 0, 20, 20);
		}
		
		pBar.setLayoutParams(tParams);
	}
}
