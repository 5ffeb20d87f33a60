/*
 * Sets up process-wide state when the app starts. It reads the installed version name and code
 * into static fields, starts Flurry analytics, then sets up the REST client, the broadcast
 * manager, each DAO and the database helper. Last, it records the singleton and passes the
 * application context to the preference and request-builder helpers. The static getters return
 * whatever these fields hold at the time of the call.
 */
package com.brilenia;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.db.BrileniaDBHelper;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ProfileDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.db.dao.StoreDao;
import com.brilenia.db.dao.StoreOfferMapDao;
import com.brilenia.db.dao.SyncDataDao;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.flurry.android.FlurryAgent;

public class BrileniaApplication extends Application {

	private static BrileniaApplication _instance;
	private static String TAG = BrileniaApplication.class.getSimpleName();
	
	/**
	 * These defaults are what the version getters return until onCreate overwrites them from the
	 * package info.
	 */
	private static String APP_VERSION_NAME = "1.6";
	private static int APP_VERSION_CODE = 7;
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY"; 

	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			// Flags of 0 fetch only basic package data, which is enough for versionName and
			// versionCode; if the package is not found, the catch assigns fixed fallback values
			// instead.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			APP_VERSION_NAME = pInfo.versionName;
			APP_VERSION_CODE = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			APP_VERSION_NAME = "1.9";
			APP_VERSION_CODE = 10;
			e.printStackTrace();
		}
		
		Logger.d(TAG, "APP_VERSION_CODE : "+APP_VERSION_CODE);
		
		FlurryAgent.init(this, FLURRY_API_KEY);
				
		initializeVolley();
		initializeDBDao();
		
		// The instance is stored only after every DAO and client is set up, so get() called during
		// that setup still returns null.
		_instance = this;
		PreferenceKeeper.setContext(getApplicationContext());
		AppRequestBuilder.setContext(getApplicationContext());
	}
	
	private void initializeDBDao() {
		ProfileDao.init(getApplicationContext());
		OffersDao.init(getApplicationContext());
		StoreDao.init(getApplicationContext());
		ShopPlaceDao.init(getApplicationContext());
		BrandsDao.init(getApplicationContext());
		SyncDataDao.init(getApplicationContext());
		CategoryDao.init(getApplicationContext());
		StoreOfferMapDao.init(getApplicationContext());
		
		// The database helper is created after all DAOs receive the same application context.
		BrileniaDBHelper.getdbInstance(getApplicationContext());
	}
	
	private void initializeVolley() {
		AppRestClient.init(getApplicationContext());
		BroadCastManager.init(getApplicationContext());
	}
	
	public static BrileniaApplication get() {
		return _instance;
	}
	
	public static String getAppVersionName() {
		return APP_VERSION_NAME;
	}
	
	public static int getAppVersionCode() {
		return APP_VERSION_CODE;
	}
}
