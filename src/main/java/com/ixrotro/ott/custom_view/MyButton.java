/*
 * Button that blinks while focused: gaining focus saves the background and starts a runnable after
 * 1 s that alternates transparent for 0.7 s and the saved background for 1 s. Losing focus cancels
 * it and restores the saved background, and detaching cancels it too.
 */
package com.ixrotro.ott.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButton extends Button {
    private Handler handler = new Handler();
	private Drawable drawable;

	public MyButton(Context context) {
		super(context);
	}
	
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {  //获得焦点
			// Both the runnable and the focus-loss branch restore from this field.
			drawable = getBackground();
	        handler.postDelayed(runnable, 1000);
		} else {  //失去焦点
			handler.removeCallbacks(runnable);
			setBackgroundDrawable(drawable);  //恢复焦点背景
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	 private Runnable runnable = new Runnable() {  
	        // The flag persists across focus changes: if focus is lost while transparent, the next
	        // focus starts with a 1 s visible phase, so the first blink comes after 2 s.
	        boolean hidden = false;  
	        @Override  
	        public void run() {  
	            hidden = !hidden;  
	            if (hidden) {    //设置透明
	            	setBackgroundColor(Color.TRANSPARENT);
	                handler.postDelayed(this, 700);
	            } else {  
	               setBackgroundDrawable(drawable);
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
