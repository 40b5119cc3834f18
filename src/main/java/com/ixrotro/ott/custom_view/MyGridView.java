/*
 * Grid view that blinks the img_background child of its selected item while the grid has focus. On
 * each focus change the view id picks the selector drawable used to restore that child. Gaining
 * focus starts a runnable after 1 s that alternates transparent for 0.7 s and the selector for 1
 * s, following the selection as it moves. Losing focus cancels it and restores the child, and
 * detaching cancels it.
 */
package com.ixrotro.ott.custom_view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ixrotro.ott.R;

public class MyGridView extends GridView {
    private Handler handler = new Handler();
	/**
	 * Shared by the focus handler and the runnable; cleared on focus loss so a later focus picks
	 * up the current selection.
	 */
	private View img_background;  //背景视图
	private int resid;  //背景资源id
	
	public MyGridView(Context context) {
		super(context);
	}
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Ids not listed keep the previous resid, and it starts at 0, which makes
		// setBackgroundResource clear the background.
		switch (getId()) {

		case R.id.main_gridview:
			resid = R.drawable.selector_gridview_a220x140;
			break;
		case R.id.subject_gridview:
			resid = R.drawable.selector_gridview_a128x128;
			break;
		case R.id.category_gridview:
			resid = R.drawable.selector_gridview_a594x140;
			break;
		case R.id.video_gridview:
			resid = R.drawable.selector_gridview_a191x144;
			break;
		case R.id.gridview:
			resid = R.drawable.selector_gridview_a594x140;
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
        // The flag keeps its value between focus periods, so a new focus may begin on the visible
        // phase and show its first blink 2 s after focus.
        boolean hidden = false;
        @Override  
        public void run() {  
            hidden = !hidden;  
            if (hidden) {    //设置透明
            	if (getSelectedView() != null) {
					View tem_img_background = getSelectedView().findViewById(R.id.img_background);
					// The selected item is read again on each transparent phase so the blink
					// follows the selection; the old child was already restored by the visible
					// phase before.
					if (img_background != tem_img_background) {
						img_background = tem_img_background;
					}
					img_background.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
                handler.postDelayed(this, 700);
            } else {  
            	// Null when focus arrived with no selected item and no transparent phase has run
            	// since.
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
