package com.brilenia.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A scale animation of the target view that, when hide is true, sets the view GONE once it ends.
 */
public class AnimLayoutGone extends ScaleAnimation {

	/**
	 * Scales from (fromX, fromY) to (toX, toY) about the top-left corner over duration ms.
	 */
	public AnimLayoutGone(float fromX, float toX, float fromY, float toY, int duration,
			final View target, final boolean hide) {
		super(fromX, toX, fromY, toY);
		setDuration(duration);
		setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hide) {
					target.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
}
