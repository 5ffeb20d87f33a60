package com.brilenia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawables down-sampled to roughly the size they are shown at.
 */
public class ImageResizeUtil {

	private ImageResizeUtil() {
	}

	/**
	 * Reads the image bounds first, then decodes with the largest power-of-two sample size that
	 * keeps both sides at least reqWidth by reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
