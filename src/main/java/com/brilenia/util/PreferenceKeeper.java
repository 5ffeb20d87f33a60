/*
 * Stores and reads the app's local state in the default SharedPreferences. That state covers the
 * session cookie, the user profile and filters as JSON, several flags, GCM ids, the last location,
 * the chosen city, region and code, synced city and category data, geofence bookkeeping and a
 * popup payload. Nearly every method is static and opens the default preferences through the
 * static context, so setContext must run before any of them. getInstance also captures that
 * context once, for the single instance that setAccountVerified uses. Every write commits
 * synchronously, and clearPreferences combines the profile, filter, activation and cookie writers
 * to reset a session.
 */
package com.brilenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brilenia.model.Category;
import com.brilenia.model.Filters;
import com.brilenia.model.GeoLoc;
import com.brilenia.model.Profile;
import com.brilenia.model.StaticSyncData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreferenceKeeper {

	/**
	 * Instance store used only by setAccountVerified; it opens the same default preferences file
	 * as the static methods, so all keys share one namespace.
	 */
	private SharedPreferences prefs;
	private static PreferenceKeeper keeper;
	/**
	 * Application context shared by every static accessor; it stays null until setContext is
	 * called.
	 */
	private static Context context;
	private static boolean appUsedReset;

	public static PreferenceKeeper getInstance() {

		// Lazily creates the single instance from whatever context is set at the first call; later
		// setContext calls do not rebuild it.
		if (keeper == null)
		{
			keeper = new PreferenceKeeper(context);
		}
		return keeper;
	}

	private PreferenceKeeper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static void saveCookie(String cookie) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("cookie", cookie).commit();
	}

	public static String getCookie() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("cookie", "");
	}

	public static  void  clearCookie(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Stores an empty string rather than removing the key, so getCookie returns "" both after
		// clearing and before any cookie was ever saved.
		pref.edit().putString("cookie", "").commit();
	}

	/**
	 * this method is used to reset user related preference in forcefully logout case
	 */
	public static void clearPreferences() {
		// Overwrites the profile, its id and the filters with the JSON of freshly built objects
		// instead of removing the keys; location, city, GCM ids, the first-visit flag and synced
		// data are left untouched.
		PreferenceKeeper.saveProfile(new Profile());
		PreferenceKeeper.saveFilters(new Filters());
		setProfileActivate(false);
		clearCookie();
	}

	public static String getProfileId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A null result means no profile has ever been saved; after clearPreferences it holds
		// whatever id a fresh Profile reports.
		return pref.getString("profileId", null);
	}

	private static void setProfileId(String profileId) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("profileId", profileId).commit();
	}

	public static void saveProfile(Profile profile) {
		// The id goes in its own commit before the profile JSON, so getProfileId can be read
		// without parsing the whole profile.
		setProfileId(profile.get_id());
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("profile", AppUtil.getJson(profile)).commit();
	}

	public static Profile getProfile() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to parsing "{}" when no profile has been stored.
		Profile profile = AppUtil.parseJson(pref.getString("profile", "{}"), Profile.class);
		return profile;
	}

	public static boolean isProfileActivate() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("isActive", false);
	}

	public static void setProfileActivate(boolean isActive) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean("isActive", isActive).commit();
	}

	public static boolean isFirstVisit() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true until setFirstVisit stores a value.
		return pref.getBoolean("isFirstVisit", true);
	}

	/**
	 * save isFirstVisit to local
	 */
	public static void setFirstVisit(boolean isFirstVisit) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean("isFirstVisit", isFirstVisit).commit();
	}

	public void setAccountVerified(boolean flag) {
		prefs.edit().putBoolean("isAccountVerified", flag).commit();
	}

	public static String getGcmId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null only until setGcmId has run once, because setGcmId saves a null id as "";
		// callers such as UpdateLocationUtil treat null and "" differently.
		return pref.getString("GCM_ID", null);
	}

	public static void setGcmId(String gcmId) {
		if (gcmId == null) gcmId = "";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("GCM_ID", gcmId).commit();
	}


	/**
	 * Function handle the last GCM Id
	 */
	public static String getLastGcmId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike getGcmId, this defaults to "", so an unset last id and an empty one look the
		// same.
		return pref.getString("LAST_GCM_ID", "");
	}

	public static void setLastGcmId(String gcmId) {
		if (gcmId == null) gcmId = "";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("LAST_GCM_ID", gcmId).commit();
	}

	public static void setLocation(GeoLoc geoLoc) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Coordinates are stored as decimal strings by concatenation and parsed back with
		// Double.parseDouble in getLocation; the three fields are written in three separate
		// commits.
		pref.edit().putString("lattitude", "" + geoLoc.getLat()).commit();
		pref.edit().putString("longitude", "" + geoLoc.getLng()).commit();
		pref.edit().putString("address", geoLoc.getAddress()).commit();
	}

	/**
	 * @return saved location, or null if none has been stored
	 */
	public static GeoLoc getLocation() {
		GeoLoc geoLoc = null;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing coordinate parses from the "0.00" default to 0.
		double lat = Double.parseDouble(pref.getString("lattitude", "0.00"));
		double lon = Double.parseDouble(pref.getString("longitude", "0.00"));
		String addrs = pref.getString("address", "");
		// Zero on either axis counts as no location: for example, a stored latitude "12.97" with
		// no longitude gives lon 0, and the method returns null.
		if (lat != 0 && lon != 0) {
			geoLoc = new GeoLoc(lat, lon, addrs);
		}
		return geoLoc;
	}

	/**
	 * brilenia city selected by user
	 */
	public static void setBrileniaCity(String brileniaCity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("city", brileniaCity).commit();
	}

	/**
	 * get brilenia city selected by user
	 */
	public static String getBrileniaCity() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Null means no city has been chosen; SyncDataUtil then has no city to fall back on and
		// sends no sync request.
		String brileniaCity = pref.getString("city", null);
		return brileniaCity;
	}

	/**
	 * region selected by user
	 */
	public static void setBrileniaRegion(String region) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("region", region).commit();
	}

	/**
	 * get region selected by user
	 */
	public static String getBrileniaRegion() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("region", null);
	}

	/**
	 * brilenia city code selected by user
	 */
	public static void setBrileniaCityCode(String brileniaCityCode) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("cityCode", brileniaCityCode).commit();
	}

	/**
	 * get brilenia city code selected by user
	 */
	public static String getBrileniaCityCode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String brileniaCityCode = pref.getString("cityCode", null);
		return brileniaCityCode;
	}

	public static void setIsLocationBased(Boolean isLocationBased) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The Boolean is unboxed for putBoolean, so the argument must not be null.
		pref.edit().putBoolean("isLocationBased", isLocationBased).commit();
	}

	public static Boolean isLocationBased() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true until a value has been stored.
		Boolean isLocationBased = pref.getBoolean("isLocationBased", true);

		return isLocationBased;
	}

	/*
     *It will save City & Categories related data into preference
     */
	public static void saveStaticDataSync(StaticSyncData dataSync) {
		// Keeps only categories flagged for the header; all others are dropped from what gets
		// stored.
		List<Category> listToShowAtHeader = new ArrayList<>();
		for (Category category : dataSync.getCategories())
		{
			if (category.getHeader())
			{
				listToShowAtHeader.add(category);
			}
		}
		boolean contains = false;
		for (Category category : listToShowAtHeader)
		{
			// Looks for the catch-all id "0" among the header categories.
			if (category.get_id().equals("0"))
			{
				contains = true;
				break;
			}
		}
		if (!contains)
		{
			Category category = new Category();
			category.set_id("0");
			category.setTitle("  All  ");
			category.setCatCode("0");
			// When it is missing, an "All" entry with id and code "0" is inserted at position 0.
			// For example, header flags on A and C but not on B give [All, A, C]; if a header
			// category already has id "0", nothing is added and the order is kept.
			listToShowAtHeader.add(0, category);
		}
		// Replaces the category list on the caller's own object, so dataSync.getCategories()
		// returns the trimmed list afterwards; SyncDataUtil relies on this when it bulk-inserts
		// categories right after saving.
		dataSync.setCategories(listToShowAtHeader);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("dataSync", AppUtil.getJson(dataSync)).commit();
	}

	public static StaticSyncData getStaticData() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to parsing "{}" when no synced data has been stored.
		StaticSyncData dataSync = AppUtil.parseJson(pref.getString("dataSync", "{}"), StaticSyncData.class);
		return dataSync;
	}

	public static void saveFilters(Filters filters) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("filters", AppUtil.getJson(filters)).commit();
	}

	public static Filters getFilters() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Filters filters = AppUtil.parseJson(pref.getString("filters", "{}"), Filters.class);
		return filters;
	}

	public static void setIsBrileniaCity(boolean isBrileniaCity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean("isBrilenia", isBrileniaCity).commit();
	}

	public static boolean isBrileniaCity() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true until setIsBrileniaCity stores a value.
		return pref.getBoolean("isBrilenia", true);
	}

	public static void setLastGeoFenceSdId(String sdId) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("lastGeoFenceSdId", sdId).commit();
	}

	public static String getLastGeoFenceSdId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" rather than null before any id has been saved.
		return pref.getString("lastGeoFenceSdId", "");
	}

	public static void setGeofenceUpdatedList(String geofenceUpdatedList) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("geofenceUpdatedList", geofenceUpdatedList).commit();
	}

	public static String getGeofenceUpdatedList() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until a list has been stored.
		return pref.getString("geofenceUpdatedList", null);
	}

    public static void setPopUpJson(String popupJson) {
		// Logs the full payload at debug level on every save.
		Log.d("DevTag", "setPopUpJson() called with: popupJson = [" + popupJson + "]");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putString("popupJson", popupJson).commit();
	}

	public static String getPopUpJson() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Null means the key was never written; SyncDataUtil stores "" after a sync that requests
		// no popup, so callers see null before the first sync and "" after one without a popup.
		return pref.getString("popupJson", null);
	}

}
