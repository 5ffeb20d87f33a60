package com.brilenia.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ripple layout: material-ripple's MaterialRippleLayout under the name that the layouts
 * and Utils.setRippleEffect use. It draws a touch ripple over its one child.
 */
public class MaterialRippleLayout extends com.balysv.materialripple.MaterialRippleLayout {

	public MaterialRippleLayout(Context context) {
		super(context);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
