/*
 * Runs the data sync. callSyncApi picks a location-based or city-based sync request and, on
 * success, hands the response to InsertDataInDataBase. On a background thread, that task clears
 * sync data through Utils and writes offers, stores, brands, places, profile counts and city and
 * category data. Back on the main thread it saves or clears the update-popup payload, moves entry
 * screens on to HomeActivity, registers geofences when running on HomeActivity, and hides the
 * progress bar. AppConstant.isSyncApiIsRunning and the syncStart and syncComplete broadcasts
 * bracket the whole run, and every exit path, including errors and the no-network case, clears the
 * flag and sends syncComplete.
 */
package com.brilenia.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.brilenia.R;
import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.LoadingActivity;
import com.brilenia.activity.LocationEnableActivity;
import com.brilenia.activity.LoginActivity;
import com.brilenia.activity.SplashActivity;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.db.dao.StoreDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppHttpRequest;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.location.LocationTrackerService;
import com.brilenia.model.Profile;
import com.brilenia.model.StaticSyncData;
import com.brilenia.model.SyncData;

import org.json.JSONObject;

public class SyncDataUtil {

    /**
     * Sends the sync request and hands the response to InsertDataInDataBase. A location-based
     * request is used only when location services are on, a stored location exists, and its
     * address passes both Utils checks. Otherwise the stored city is used. If neither applies, no
     * request is sent. Without network, on an error or with no request the sync ends there: the
     * running flag is cleared and syncComplete is sent.
     */
    public static void callSyncApi(final Activity mActivity, final ProgressBar progressBar) {
        Logger.d("Activity Name", ": "+mActivity.getClass().getSimpleName());
        // The flag and syncStart are set before any check, which is why every branch below must
        // reset the flag and send syncComplete on its own.
        AppConstant.isSyncApiIsRunning = true;
        BroadCastManager.getInstance().syncStart();
        if (Utils.isNetworkAvailable(mActivity)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The order of checks matters: the null check on getLocation comes before any
            // getAddress call, and each getLocation call re-reads and re-parses the preferences.
            if (Utils.isLocationEnabled(mActivity) && PreferenceKeeper.getLocation() != null && Utils.isLocatiltyInBrilenia(PreferenceKeeper.getLocation().getAddress())&& Utils.isLocationUsed(PreferenceKeeper.getLocation().getAddress())) {
                AppHttpRequest request = AppRequestBuilder.getSyncData(PreferenceKeeper.getLocation(), new AppResponseListener<SyncData>(SyncData.class, mActivity) {
                    @Override
                    public void onSuccess(SyncData syncData, Long serverTime) {
                        InsertDataInDataBase task = new InsertDataInDataBase(progressBar);
                        // Parameters are positional: doInBackground casts params[0] to SyncData
                        // and params[1] to Activity; the third goes unused there because the bar
                        // is already passed to the constructor.
                        task.execute(syncData, mActivity,progressBar);
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        AppUtil.showToast(mActivity, error.getErrorMessage());
                        AppConstant.isSyncApiIsRunning = false;
                        BroadCastManager.getInstance().syncComplete();
                    }
                });
                // The activity's simple name is passed as the request tag.
                AppRestClient.getClient().sendRequest(request, mActivity.getClass().getSimpleName());

            } else if (PreferenceKeeper.getBrileniaCity() != null) {
                AppHttpRequest request = AppRequestBuilder.getSyncDataUsingCity(PreferenceKeeper.getBrileniaCity(), new AppResponseListener<SyncData>(SyncData.class, mActivity) {
                    @Override
                    public void onSuccess(SyncData syncData, Long serverTime) {
                        InsertDataInDataBase task = new InsertDataInDataBase(progressBar);
                        task.execute(syncData, mActivity,progressBar);
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        AppUtil.showToast(mActivity, error.getErrorMessage());
                        AppConstant.isSyncApiIsRunning = false;
                        BroadCastManager.getInstance().syncComplete();
                    }
                });
                AppRestClient.getClient().sendRequest(request, mActivity.getClass().getSimpleName());
            } else {
                // With no usable location and no city, nothing is sent and the sync ends at once
                // without a toast.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                AppConstant.isSyncApiIsRunning = false;
                BroadCastManager.getInstance().syncComplete();
            }
        } else {
            AppUtil.showToast(mActivity, mActivity.getString(R.string.internet_not_available));
            AppConstant.isSyncApiIsRunning = false;
            BroadCastManager.getInstance().syncComplete();
        }
    }

    /**
     * Takes [SyncData, Activity], does the storage work off the main thread, and returns the
     * activity so onPostExecute can act on it on the main thread.
     */
    static class InsertDataInDataBase extends AsyncTask<Object, Void, Activity> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs those two in order, so
         * the field is filled before it is read.
         */
        private SyncData syncData;
        private ProgressBar progressBar;

        InsertDataInDataBase(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Repeats on the main thread the visibility set by callSyncApi, just before the
            // background work starts.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Activity doInBackground(Object... params) {
            syncData = (SyncData) params[0];
            // Clearing runs before all inserts; a list below that is null or empty is skipped, so
            // nothing is inserted for it.
            Utils.clearSyncData();
            if (syncData.getOffers() != null && syncData.getOffers().size() > 0) {
                OffersDao.bulkInsert(syncData.getOffers());
            }
            if (syncData.getStores() != null && syncData.getStores().size() > 0) {
                StoreDao.bulkInsert(syncData.getStores());
            }
            if (syncData.getBrands() != null && syncData.getBrands().size() > 0) {
                BrandsDao.bulkInsert(syncData.getBrands());
                // Also keeps the received brands in a static in-memory list alongside the database
                // copy.
                AppConstant.StaticData.BRAND_LIST = syncData.getBrands();

            }
            if (syncData.getSdArray() != null && syncData.getSdArray().size() > 0) {
                ShopPlaceDao.bulkInsert(syncData.getSdArray());
            }
            if (syncData.getProfile() != null) {
                // Merges into the stored profile rather than replacing it: only the liked-offer
                // count and the three follow counts change.
                Profile profile = PreferenceKeeper.getProfile();
                // The liked count is read from the offers table after the insert above, so it
                // reflects the offers just synced; the cursor is closed right after counting.
                Cursor liked = OffersDao.getLikedOffer();
                profile.setOfferLikeCount(liked.getCount());
                liked.close();
                profile.setSdFollowCount(syncData.getProfile().getSdFollowCount());
                profile.setBrandFollowCount(syncData.getProfile().getBrandFollowCount());
                profile.setStoreFollowCount(syncData.getProfile().getStoreFollowCount());
                PreferenceKeeper.saveProfile(profile);
                BroadCastManager.getInstance().updateProfileChanged();
            }
            // Cities and categories are saved only together; if either is null or empty, the
            // previously stored static data and category table stay as they were.
            if (syncData.getCities() != null && syncData.getCities().size() > 0 && syncData.getCategories() != null && syncData.getCategories().size() > 0) {
                StaticSyncData staticSyncData = new StaticSyncData();
                staticSyncData.setCategories(syncData.getCategories());
                staticSyncData.setCities(syncData.getCities());
                PreferenceKeeper.saveStaticDataSync(staticSyncData);
                // saveStaticDataSync has already trimmed staticSyncData's categories to the header
                // ones plus an "All" entry, so the table is cleared and refilled with that trimmed
                // list, not the full server list.
                CategoryDao.clearCategory();
                CategoryDao.bulkInsert(staticSyncData.getCategories());
            }
            return (Activity) params[1];
        }

        @Override
        protected void onPostExecute(Activity mActivity) {
            try {

                if (!Utils.isEmpty(syncData.getShowPopup()) && syncData.getShowPopup()) {

                    // values for popup fetching from server
                    String  PopupText= "Need to Update App", okButtonText ="Update", cancelButtonText ="Cancel";
                    Boolean isCancelable = true;

                    if (!Utils.isEmpty(syncData.getPopupText())) {
                        PopupText = syncData.getPopupText();
                    }
                    if (!Utils.isEmpty(syncData.getOkButtonText())) {
                        okButtonText = syncData.getOkButtonText();
                    }

                    if (!Utils.isEmpty(syncData.getCancelButtonText())) {
                        cancelButtonText = syncData.getCancelButtonText();
                    }

                    if (!Utils.isEmpty(syncData.getIsCancelable())) {
                        isCancelable = syncData.getIsCancelable();
                    }


                    // The popup settings are saved as one JSON string, which is read back through
                    // PreferenceKeeper.getPopUpJson.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("showPopup", syncData.getShowPopup());
                    jsonObject.put("isCancelable", isCancelable);
                    jsonObject.put("popupText", PopupText);
                    jsonObject.put("okButtonText", okButtonText);
                    jsonObject.put("cancelButtonText", cancelButtonText);

                    String popupJson = jsonObject.toString();

                    PreferenceKeeper.setPopUpJson(popupJson);


                } else {

                    // Stores "" when no popup is requested, so an older payload does not linger.
                    PreferenceKeeper.setPopUpJson("");
                }

            } catch (Exception e) {
                // An exception here skips the setPopUpJson call, which leaves the previous payload
                // stored, and the sync carries on.
                Log.d("SyncDataUtil", "POPJSON error " + e);
            }


            // From these entry screens, a finished sync moves on to HomeActivity with a fade and
            // closes the current screen.
            if (mActivity instanceof LoadingActivity || mActivity instanceof LocationEnableActivity || mActivity instanceof LoginActivity || mActivity instanceof SplashActivity) {
                mActivity.startActivity(new Intent(mActivity, HomeActivity.class));
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                mActivity.finish();
            }
            try {
                // Geofences are added only when the sync was started from HomeActivity and the
                // location client is connected; a sync started from an entry screen never takes
                // this branch, because that activity is not a HomeActivity.
                if (mActivity instanceof HomeActivity && !Utils.isEmpty(LocationTrackerService.getGoogleApiClient()) && LocationTrackerService.getGoogleApiClient().isConnected()) {
                    if (syncData.getSdArray() != null && syncData.getSdArray().size() > 0) {
                        GeofenceUtil.addGeofence(mActivity, syncData.getSdArray());
                    }
                    ((HomeActivity) mActivity).enableCityTitle();
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed so the cleanup below still runs.
                System.out.print(e);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    },
                    3000L);
            // The flag is cleared and completion is broadcast last, after the database work, the
            // popup handling and the navigation are done.
            AppConstant.isSyncApiIsRunning = false;
            BroadCastManager.getInstance().syncComplete();
        }
    }
}
