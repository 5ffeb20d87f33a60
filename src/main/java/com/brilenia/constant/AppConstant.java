package com.brilenia.constant;

import com.brilenia.model.Brand;

import java.util.List;

/**
 * App-wide settings and the flags screens share while the app runs. The flags are plain statics,
 * so they reset when the process starts again.
 */
public class AppConstant {

	/**
	 * Build environment; "prod" for a release build.
	 */
	public static String environment = "dev";

	/**
	 * Page size of the offer lists: each paging request asks for this many offers, and a full page
	 * means more may follow.
	 */
	public static int moreOfferCount = 20;

	/** True while a city sync is being fetched or stored. */
	public static boolean isSyncApiIsRunning = false;
	/** Set by Home on create; the offers list then starts its loader once instead of restarting it. */
	public static boolean isFirstTime = false;
	/** True until the filter screen has loaded its lists once. */
	public static boolean isFilterFirstTime = true;
	public static boolean isFilterApplied = false;
	public static boolean isParticularFilterRemove = false;
	/** Set when the user asked for the current location from the city screen. */
	public static boolean isLocationButtonClicked = false;

	private static LocationEnum locationEnum;

	/**
	 * State of the location check on Home.
	 */
	public enum LocationEnum {
		LOCATION_ENABLE, LOCATION_CHECKED, LOCATION_NOT_ENABLE
	}

	/**
	 * Data from the last sync kept in memory.
	 */
	public static class StaticData {
		public static List<Brand> BRAND_LIST;
	}

	/**
	 * HockeyApp app id of the current environment.
	 */
	public static String hockeyId_Constant() {
		return "YOUR_HOCKEY_APP_ID";
	}

	/**
	 * Records the state of the location check.
	 */
	public static void setLocationEnum(LocationEnum locationEnum) {
		AppConstant.locationEnum = locationEnum;
	}

	/**
	 * The last recorded state of the location check, null before the first check.
	 */
	public static LocationEnum getLocationEnum() {
		return locationEnum;
	}
}
