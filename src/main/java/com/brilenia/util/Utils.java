package com.brilenia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.db.dao.StoreDao;
import com.brilenia.db.dao.StoreOfferMapDao;
import com.brilenia.model.City;
import com.brilenia.model.Filters;
import com.brilenia.model.GeoLoc;
import com.brilenia.model.Offer;
import com.brilenia.model.ShopPlace;
import com.brilenia.model.Store;

import java.util.List;
import java.util.Locale;

/**
 * Static helpers: emptiness checks, device state (network, location, services), the app's cities,
 * locations and map links of offers, stores and shop places, ripple wrapping and clearing of local
 * data.
 */
public class Utils {

	private static final String TAG = "Utils";
	/** Geofences are registered again on every sync, so one day outlives a registration. */
	private static final long SD_GEOFENCE_EXPIRY = 24 * 60 * 60 * 1000L;
	private static final int RIPPLE_CORNER_DP = 4;

	private Utils() {
	}

	/**
	 * @return true if text is null or blank after trimming
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Null check for any other value. Lists and arrays are not tested for size; callers do that.
	 */
	public static boolean isEmpty(Object object) {
		return object == null;
	}

	/**
	 * @return true if the active network is connected
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return true if the GPS or the network location provider is enabled
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Whether the device location at this address may drive the data (sync, lat/lng in requests,
	 * switching city). It may when the user has not picked a city by hand
	 * (PreferenceKeeper.isLocationBased), or when the address is the city the user picked.
	 */
	public static boolean isLocationUsed(String address) {
		return PreferenceKeeper.isLocationBased()
				|| (!isEmpty(address) && address.equalsIgnoreCase(PreferenceKeeper.getBrileniaCity()));
	}

	/**
	 * @return true if the address (a locality) is the title of one of the app's cities, ignoring case
	 */
	public static boolean isLocatiltyInBrilenia(String address) {
		if (isEmpty(address)) {
			return false;
		}
		for (String city : getBrileniaCities()) {
			if (address.trim().equalsIgnoreCase(city)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reverse geocodes the point with android.location.Geocoder.
	 *
	 * @return the locality (city), or null if none is found
	 */
	public static String getAddressFromLatLng(Context context, double lat, double lng) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			Logger.e(TAG, "Geocoder failed: " + e);
		}
		return null;
	}

	/**
	 * @return the city titles of the saved static data, empty if none are saved
	 */
	public static String[] getBrileniaCities() {
		List<City> cities = PreferenceKeeper.getStaticData().getCities();
		if (cities == null) {
			return new String[0];
		}
		String[] titles = new String[cities.size()];
		for (int i = 0; i < cities.size(); i++) {
			titles[i] = cities.get(i).getTitle();
		}
		return titles;
	}

	/**
	 * Saves the city code and region of the city with this title (case ignored) as the user's city.
	 */
	public static void updateBrileniaCityCode(String cityTitle) {
		List<City> cities = PreferenceKeeper.getStaticData().getCities();
		if (cities == null || cityTitle == null) {
			return;
		}
		for (City city : cities) {
			if (cityTitle.equalsIgnoreCase(city.getTitle())) {
				PreferenceKeeper.setBrileniaCityCode(city.getCityCode());
				PreferenceKeeper.setBrileniaRegion(city.getRegion());
				return;
			}
		}
	}

	/**
	 * Upper-cases the first letter of each space-separated word and lower-cases the rest, so
	 * "new DELHI" becomes "New Delhi".
	 */
	public static String toCamelCase(String text) {
		if (isEmpty(text)) {
			return text;
		}
		String[] words = text.split(" ", -1);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < words.length; i++) {
			if (i > 0) {
				builder.append(' ');
			}
			if (words[i].length() > 0) {
				builder.append(words[i].substring(0, 1).toUpperCase()).append(words[i].substring(1).toLowerCase());
			}
		}
		return builder.toString();
	}

	/**
	 * @return n SQL parameter placeholders, e.g. "?,?,?" for 3
	 */
	public static String makePlaceholders(int n) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			builder.append(i == 0 ? "?" : ",?");
		}
		return builder.toString();
	}

	/**
	 * @return the shop place's location
	 */
	public static GeoLoc getGeoLoc(ShopPlace shopPlace) {
		return shopPlace.getLoc();
	}

	/**
	 * @return the store's location, or its shop place's when the store has none
	 */
	public static GeoLoc getGeoLoc(Store store) {
		if (store.getLoc() == null && store.getSd() != null) {
			return store.getSd().getLoc();
		}
		return store.getLoc();
	}

	/**
	 * @return the location of the offer's (nearest) store, or the offer's own location
	 */
	public static GeoLoc getGeoLoc(Offer offer) {
		GeoLoc loc = offer.getStore() == null ? null : getGeoLoc(offer.getStore());
		return loc != null ? loc : offer.getLoc();
	}

	/**
	 * @return a Google Maps directions link to the shop place
	 */
	public static String getGoogleURI(ShopPlace shopPlace) {
		return getGoogleURI(getGeoLoc(shopPlace));
	}

	/**
	 * @return a Google Maps directions link to the store
	 */
	public static String getGoogleURI(Store store) {
		return getGoogleURI(getGeoLoc(store));
	}

	/**
	 * @return a Google Maps directions link to the offer's store
	 */
	public static String getGoogleURI(Offer offer) {
		return getGoogleURI(getGeoLoc(offer));
	}

	private static String getGoogleURI(GeoLoc loc) {
		return "http://maps.google.com/maps?daddr=" + loc.getLat() + "," + loc.getLng();
	}

	/**
	 * @return the title of the shop place the store is in, or null
	 */
	public static String getShopDestinationTitle(Store store) {
		return store.getSd() == null ? null : store.getSd().getTitle();
	}

	/**
	 * @return the title of the shop place of the offer's store, or null
	 */
	public static String getShopDestinationTitle(Offer offer) {
		return offer.getStore() == null ? null : getShopDestinationTitle(offer.getStore());
	}

	/**
	 * @return the address of the shop place of the offer's store, else the address of the offer's
	 * location, or null
	 */
	public static String getAddress(Offer offer) {
		if (offer.getStore() != null && offer.getStore().getSd() != null
				&& !isEmpty(offer.getStore().getSd().getAddress())) {
			return offer.getStore().getSd().getAddress();
		}
		GeoLoc loc = getGeoLoc(offer);
		return loc == null ? null : loc.getAddress();
	}

	/**
	 * @return true if some activity can handle the intent
	 */
	public static boolean isCallable(Context context, Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * @return true if a service of this class is running
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if email is a well-formed e-mail address
	 */
	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * @return how long a shop-place geofence stays registered, in ms (one day)
	 */
	public static long getSDGeofenceExpiry() {
		return SD_GEOFENCE_EXPIRY;
	}

	/**
	 * Wraps view, in its place in the layout, in a MaterialRippleLayout drawing a ripple of this
	 * colour on touch.
	 *
	 * @return the wrapping layout
	 */
	public static MaterialRippleLayout setRippleEffect(View view, int color) {
		MaterialRippleLayout ripple = new MaterialRippleLayout(view.getContext());
		ripple.setRippleColor(color);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(view);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			parent.removeView(view);
			parent.addView(ripple, index, params);
		}
		ripple.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return ripple;
	}

	/**
	 * Like setRippleEffect, with the ripple clipped to slightly rounded corners.
	 *
	 * @return the wrapping layout
	 */
	public static MaterialRippleLayout setRippleEffectCorners(View view, int color) {
		MaterialRippleLayout ripple = setRippleEffect(view, color);
		ripple.setRippleRoundedCorners((int) (RIPPLE_CORNER_DP * view.getResources().getDisplayMetrics().density));
		return ripple;
	}

	/**
	 * Deletes the synced offers, stores, brands, shop places and the store-offer mapping.
	 */
	public static void clearSyncData() {
		OffersDao.clearOffers();
		StoreDao.clearStores();
		BrandsDao.clearBrands();
		ShopPlaceDao.clearSDPlace();
		StoreOfferMapDao.clearStoreOfferMapping();
	}

	/**
	 * Saves empty filters and unselects every shop place, category and brand, as the filter
	 * screen's Clear All does.
	 */
	public static void clearFiltersFromDatabase() {
		PreferenceKeeper.saveFilters(new Filters());
		ShopPlaceDao.updateIsSelectedValue();
		CategoryDao.updateIsSelectedValue();
		BrandsDao.updateIsSelectedValue();
	}

	/**
	 * Marks every brand and shop place as not followed.
	 */
	public static void clearFollowingFromDatabase() {
		BrandsDao.clearAllIsFollowingValue();
		ShopPlaceDao.clearAllIsFollowingValue();
	}
}
