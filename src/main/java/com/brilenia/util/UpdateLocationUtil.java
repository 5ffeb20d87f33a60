/*
 * Sends two requests through AppRestClient from one lazily created instance. callEditProfileApi
 * sends a location, a city code and the stored GCM id, and callUpdateShopPlaceIdsApi reports
 * geofence transition details along with the GCM id. Neither method returns a result: success is
 * only logged, while errors are shown as a toast and logged under the shared TAG.
 */
package com.brilenia.util;

import android.content.Context;

import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppHttpRequest;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.GeoLoc;

public class UpdateLocationUtil {

    private static UpdateLocationUtil mUpdateLocation;
    /**
     * Serves both as the request tag passed to sendRequest and as the log tag.
     */
    private String TAG = UpdateLocationUtil.class.getSimpleName();

    public static UpdateLocationUtil getInstance() {
        if (mUpdateLocation == null) {
            mUpdateLocation = new UpdateLocationUtil();
        }
        return mUpdateLocation;
    }

    public void callEditProfileApi(final Context mContext, GeoLoc input, String cityCode) {
        // The GCM id is read at call time and is null if setGcmId has never been called; no check
        // is made here.
        AppHttpRequest request = AppRequestBuilder.editMyProfile(input, cityCode, PreferenceKeeper.getGcmId(), new AppResponseListener<Integer>(Integer.class, mContext) {
            @Override
            public void onSuccess(Integer t, Long serverTime) {
                Logger.d(TAG, "location update api response :: " + t + " server time : " + serverTime);
            }

            @Override
            public void onError(ErrorObject error) {
                AppUtil.showToast(mContext, error.getErrorMessage());
                Logger.e(TAG, "ERROR : location update api error :: " + error.getErrorMessage());
            }
        });
        AppRestClient.getClient().sendRequest(request, TAG, 1000);
    }

    public void callUpdateShopPlaceIdsApi(final Context context, final String geofenceTransitionDetails) {
        // The request is skipped only when no GCM id was ever stored; because setGcmId saves null
        // as "", an empty id still passes this check.
        if (PreferenceKeeper.getGcmId() != null) {
            AppHttpRequest request = AppRequestBuilder.updateShopIdDuringGeofence(geofenceTransitionDetails, PreferenceKeeper.getGcmId(), new AppResponseListener<Integer>(Integer.class, context) {
                @Override
                public void onSuccess(Integer t, Long serverTime) {
                    Logger.d(TAG, "update shop Id response :: " + t + " server time : " + serverTime);
                }

                @Override
                public void onError(ErrorObject error) {
                    AppUtil.showToast(context, error.getErrorMessage());
                    Logger.e(TAG, "ERROR : update shop id error:: " + error.getErrorMessage());
                }
            });
            AppRestClient.getClient().sendRequest(request, TAG, 1000);
        }
    }

}
