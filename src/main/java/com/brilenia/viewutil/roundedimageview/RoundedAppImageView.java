/*
 * Clips all the parent view draws to a circle: onSizeChanged rebuilds the circle path for the new
 * size, and onDraw clips the canvas to that path around the parent's drawing, so the path holds
 * nothing until the first size change.
 */
package com.brilenia.viewutil.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.brilenia.viewutil.AppImageView;

/**
 * An AppImageView that shows its image, placeholder and error image clipped to the largest circle
 * centred in the view.
 */
public class RoundedAppImageView extends AppImageView {

	private final Path circle = new Path();

	public RoundedAppImageView(Context context) {
		super(context);
	}

	public RoundedAppImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedAppImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		circle.reset();
		// The radius is half the shorter side, so a 200 by 100 view gets a circle of radius 50
		// centred at (100, 50).
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving before the clip and restoring after keeps the circle from clipping anything drawn
		// later on this canvas.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
