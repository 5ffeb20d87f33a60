/*
 * Helpers that pick an image URL from a MediaContent to suit a view's layout size, turn a
 * last-active timestamp into a relative phrase or a date, and read the screen density. The public
 * getUrl handles the null-view, video and fill-parent cases itself and passes every other size to
 * the private overload, which maps the larger dimension onto a size bucket. getActiveTime measures
 * against AppUtil.getCurrentTime(false).
 */
package com.brilenia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.brilenia.model.MediaContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewUtil {

	/**
	 * Returns the default URL when no view is given, the thumbnail for videos, and otherwise a
	 * size-matched URL; any null or empty result from those branches falls back to the default
	 * URL.
	 */
	public static String getUrl(View v, MediaContent mediaContent) {
		String imageUrl = "";

		if (v == null) {
			imageUrl = mediaContent.getDefaultUrl();
		} else {

			// The type check ignores case, so "Video" also takes this branch.
			if (mediaContent.getType().equalsIgnoreCase("video")) {
				imageUrl = mediaContent.getTn();
			} else {
				if (v != null) {
					int width = v.getLayoutParams().width;
					int height = v.getLayoutParams().height;
					// A view filling its parent on both axes has no fixed pixel size to match, so
					// the default URL is used; fill-parent on just one axis still goes to the size
					// buckets, where its value of -1 counts as the smaller dimension.
					if (width == LayoutParams.FILL_PARENT
							&& height == LayoutParams.FILL_PARENT) {
						imageUrl = mediaContent.getDefaultUrl();
					} else {
						imageUrl = getUrl(width, height, mediaContent);
					}
				}

			}

			if ((imageUrl == null)
					|| (imageUrl.equalsIgnoreCase(""))) {
				imageUrl = mediaContent.getDefaultUrl();
			}
		}
		return imageUrl;

	}

	private static String getUrl(int width, int height,
			MediaContent mediaContent) {
		String imageUrl = null;
		// The larger dimension chooses the bucket; width 100 and height 200 give size 200, which
		// falls in the 240 bucket and returns getTwofourty.
		int size = width > height ? width : height;
		if (size <= 60) {
			imageUrl = mediaContent.getSixty();
		} else if (size <= 120) {
			imageUrl = mediaContent.getOnetwenty();
		} else if (size <= 240) {
			imageUrl = mediaContent.getTwofourty();
		} else if (size <= 360) {
			imageUrl = mediaContent.getThreesixty();
		} else if (size <= 480) {
			imageUrl = mediaContent.getFoureighty();
		} else if (size <= 720) {
			imageUrl = mediaContent.getSeventwenty();
		} else {
			imageUrl = mediaContent.getDefaultUrl();
		}
		return imageUrl;
	}
	
	/**
	 * Returns an empty string for a null or non-positive time; up to an hour gives whole minutes,
	 * up to a day whole hours, up to 30 days whole days, and anything older gives the date in the
	 * default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getActiveTime(Long milliseconds) {
		
		long ONE_MIN_TIME_IN_MILLI = 1000 * 60;
		long ONE_HOUR_TIME_IN_MILLI = 1000 * 60 * 60;
		long ONE_DAY_TIME_IN_MILLI = 1000 * 60 * 60 * 24;
		
		String fuzzyTime = "";
		long numOfDays;
		long numOfHours;
		long numOfMins;
		if(null != milliseconds && milliseconds > 0) {
			long activeMills = AppUtil.getCurrentTime(false)-milliseconds;
			if(activeMills <= ONE_HOUR_TIME_IN_MILLI) {
				// Integer division rounds down, so 90 seconds reads "Active 1 minute ago".
				numOfMins = activeMills / ONE_MIN_TIME_IN_MILLI;
				if(numOfMins == 1) {
					fuzzyTime = "Active " + numOfMins + " minute ago";
				} else {
					fuzzyTime = "Active " + numOfMins + " minutes ago";
				}
			} else if(activeMills <= ONE_DAY_TIME_IN_MILLI) {
				// For 90 minutes, 5,400,000 / 3,600,000 = 1, giving "Active 1 hour ago".
				numOfHours = activeMills / ONE_HOUR_TIME_IN_MILLI;
				if(numOfHours == 1) {
					fuzzyTime = "Active " + numOfHours + " hour ago";
				} else {
					fuzzyTime = "Active " + numOfHours + " hours ago";
				}
			} else if(activeMills <= (30 * ONE_DAY_TIME_IN_MILLI)) {
				numOfDays = activeMills / ONE_DAY_TIME_IN_MILLI;
				if(numOfDays == 1) {
					fuzzyTime = "Active " + numOfDays + " day ago";
				} else {
					fuzzyTime = "Active " + numOfDays + " days ago";
				}
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(milliseconds);
				String dateFormat = "MM/dd/yyyy";  
		        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		        fuzzyTime = "Last Active on "+sdf.format(new Date(calendar.getTimeInMillis()));
			}
		}
		return fuzzyTime;
	}

	/**
	 * Prefers the getSixty URL whenever it is non-null, without looking at any view size.
	 */
	public static String getUrlForUDMap(MediaContent mediaContent) {
		String imageUrl;
		if(mediaContent.getSixty() != null) {
			imageUrl = mediaContent.getSixty();
		} else {
			imageUrl = mediaContent.getDefaultUrl();
		}
		return imageUrl;
	}
	
	/**
	 * The cast drops the fraction, so a density of 1.5 becomes 1.
	 */
	public static int getDeviceDensity(Context act) {
		final float scale = act.getResources().getDisplayMetrics().density;
		return (int) scale;
	}
	
	/**
	 * Multiplies by the truncated density from getDeviceDensity, so 10 dp on a 1.5 screen gives 10
	 * px.
	 */
	private static float dpToPx(Context act, float dp){
		double screenDensity = getDeviceDensity(act);
		return (float) (dp * screenDensity);
	}
}
