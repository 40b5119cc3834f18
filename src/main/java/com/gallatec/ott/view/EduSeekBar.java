/*
 * Draws a caller-supplied time string centered over the thumb while showTime is in effect; each
 * setter stores its state and invalidates, and onDraw paints the text after the normal seek bar.
 */
package com.gallatec.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条：showTime 后在滑块上方（顶部留白处）显示 setSeekBarText 给的时间，hideTime 后不显示
 */
public class EduSeekBar extends SeekBar {
	private String mText = "";
	private boolean mShowTime = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EduSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Size and baseline both use 0.8 of the top padding read here: 30px padding gives 24px
		// text on baseline y=24.
		mPaint.setTextSize(getPaddingTop() * 0.8f);
	}

	public void setSeekBarText(String text) {
		mText = text;
		invalidate();
	}

	public void showTime() {
		mShowTime = true;
		invalidate();
	}

	public void hideTime() {
		mShowTime = false;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowTime) {
			// Thumb bounds are relative to a track origin shifted by paddingLeft minus
			// thumbOffset; adding that shift gives view coordinates.
			float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
			canvas.drawText(mText, x, getPaddingTop() * 0.8f, mPaint);
		}
	}
}
