package com.ixrotro.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * isNeedRadius 为 true 时，子 View 按 setRadius 给的半径画成圆角
 */
public class RoundAngleFrameLayout extends FrameLayout {
	public boolean isNeedRadius = false;
	private float radius;
	private final Path path = new Path();

	public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleFrameLayout(Context context) {
		super(context);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!isNeedRadius) {
			super.dispatchDraw(canvas);
			return;
		}
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
