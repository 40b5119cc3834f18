/*
 * List view that blinks the img_background child of its selected row while the list has focus. The
 * view id picks the selector drawable used to restore that child. Gaining focus starts a runnable
 * after 1 s that alternates transparent for 0.7 s and the selector for 1 s, re-reading the
 * selected row each time. Losing focus or detaching cancels it, and losing focus also restores the
 * child.
 */
package com.ixrotro.ott.custom_view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.ixrotro.ott.R;

public class MyListView extends ListView {
    private Handler handler = new Handler();
	private View img_background;  //背景视图
	/**
	 * Set from the list id in onFocusChanged and read by the runnable's visible phase.
	 */
	private int resid;  //背景资源id
	public MyListView(Context context) {
		super(context);
	}
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Unlisted ids keep the last resid, 0 at first, and 0 makes setBackgroundResource clear
		// the background.
		switch (getId()) {
		case R.id.listview:
			resid = R.drawable.selector_btn_template_focus_a356x44;
			break;
		case R.id.product_listview:
			resid = R.drawable.selector_gridview_a142x84;
			break;
		case R.id.unit_listview:
			resid = R.drawable.selector_gridview_a264x56;
			break;
		case R.id.video_listview:
			resid = R.drawable.selector_listview_a574x56;
			break;

		default:
			break;
		}
		if (focused) {  //获得焦点
			System.out.println("GridView拿到焦点了");
			View view = getSelectedView();
			if (view != null) {
				img_background = view.findViewById(R.id.img_background);
			}
	        handler.postDelayed(runnable, 1000);
		} else {  //失去焦点
			System.out.println("GridView失去焦点了");
			handler.removeCallbacks(runnable);
			if (img_background != null) {
				img_background.setBackgroundResource(resid);  //恢复焦点背景
			}
			img_background = null;
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	 private Runnable runnable = new Runnable() {  
	        boolean hidden = false;  
	        @Override  
	        public void run() {  
	            hidden = !hidden;  
	            if (hidden) {    //设置透明
	            	if (getSelectedView() != null) {
						View tem_img_background = getSelectedView().findViewById(R.id.img_background);
						// Moving to the new row is safe because the previous row was restored in
						// the visible phase just before.
						if (img_background != tem_img_background) {
							img_background = tem_img_background;
						}
						img_background.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					}
	                handler.postDelayed(this, 700);
	            } else {  
	            	// Null when focus came with no selected row and no transparent phase has run
	            	// yet.
	            	if (img_background != null) {
	            		img_background.setBackgroundResource(resid);  //恢复焦点背景
					}
	               handler.postDelayed(this, 1000);  
	            }  
	        }  
	    };

	@Override
	protected void onDetachedFromWindow() {
		// 界面销毁时停止闪烁
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
}
