package com.brilenia.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Static helpers for toasts, JSON conversion and the current time.
 */
public class AppUtil {

	private static final Gson gson = new Gson();

	private AppUtil() {
	}

	/**
	 * Shows msg as a short toast.
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return the object as a JSON string (Gson field names, nulls left out)
	 */
	public static String getJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Parses json into a new instance of classOfT. "{}" gives an object with every field unset.
	 */
	public static <T> T parseJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * @param inSeconds true for epoch seconds, false for epoch milliseconds
	 * @return the current time
	 */
	public static long getCurrentTime(boolean inSeconds) {
		long millis = System.currentTimeMillis();
		return inSeconds ? millis / 1000 : millis;
	}
}
