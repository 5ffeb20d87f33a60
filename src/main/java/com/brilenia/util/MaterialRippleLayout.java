package com.brilenia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a touch ripple over its child: a circle in the ripple colour that grows
 * from the touch point while pressed and disappears once released and fully grown. Touches still
 * reach the child. Used as an XML tag or built by Utils.setRippleEffect around an inflated view.
 */
public class MaterialRippleLayout extends FrameLayout {

	private static final int DEFAULT_ALPHA = 51;
	private static final int DURATION = 350;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path cornerPath = new Path();
	private int rippleColor = Color.BLACK;
	private int rippleAlpha = DEFAULT_ALPHA;
	private float rippleCorners;
	private float touchX, touchY;
	private long rippleStart = -1;
	private boolean pressed;

	public MaterialRippleLayout(Context context) {
		super(context);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return the ripple alpha, 0-255 (51 unless changed)
	 */
	public int getRippleAlpha() {
		return rippleAlpha;
	}

	/**
	 * Sets the ripple alpha, 0-255. 0 turns the ripple off.
	 */
	public void setDefaultRippleAlpha(int alpha) {
		rippleAlpha = alpha;
		invalidate();
	}

	/**
	 * Sets the ripple colour; its own alpha is replaced by the ripple alpha.
	 */
	public void setRippleColor(int color) {
		rippleColor = color;
	}

	/**
	 * Clips the ripple to a rectangle with corners of this radius in px.
	 */
	public void setRippleRoundedCorners(float radius) {
		rippleCorners = radius;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY();
				rippleStart = SystemClock.uptimeMillis();
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (rippleStart < 0 || rippleAlpha == 0) {
			return;
		}
		float progress = Math.min(1f, (SystemClock.uptimeMillis() - rippleStart) / (float) DURATION);
		if (progress >= 1f && !pressed) {
			rippleStart = -1;
			return;
		}
		float maxRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
				Math.max(touchY, getHeight() - touchY));
		paint.setColor(rippleColor);
		paint.setAlpha(rippleAlpha);
		canvas.save();
		if (rippleCorners > 0) {
			cornerPath.reset();
			cornerPath.addRoundRect(0, 0, getWidth(), getHeight(), rippleCorners, rippleCorners, Path.Direction.CW);
			canvas.clipPath(cornerPath);
		} else {
			canvas.clipRect(0, 0, getWidth(), getHeight());
		}
		canvas.drawCircle(touchX, touchY, progress * maxRadius, paint);
		canvas.restore();
		if (progress < 1f) {
			postInvalidateOnAnimation();
		}
	}
}
