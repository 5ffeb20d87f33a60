/*
 * Registers a dwell geofence around each locally stored shop place with Google Play services and
 * routes the transitions to an intent service. The comma-joined list of registered request ids is
 * kept in preferences, so the next registration can first remove the previous set by id. Results
 * of both add and remove go to the calling activity. The activity is cast to ResultCallback, so
 * one that does not implement it throws a ClassCastException.
 */
package com.brilenia.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.gcm.GcmIntentService;
import com.brilenia.location.LocationTrackerService;
import com.brilenia.model.ShopPlace;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeofenceUtil {

    /**
     * Reads all shop places from the database. With an empty list nothing is registered and no
     * earlier geofences are removed.
     */
    public static void addGeofence(Activity mActivity){
        List<ShopPlace> shopPlaceList = ShopPlaceDao.getShopPlaces();
        if(shopPlaceList.size()>0){
            addGeofence(mActivity, shopPlaceList);
        }
    }

    /* Registers a dwell geofence for each shop place, replacing the previously registered ones */
    public static void addGeofence(Activity mActivity,List<ShopPlace> shopPlaceList) {

        Logger.i("Shop places list","size is :"+shopPlaceList.size());
        List<Geofence> mGeofenceList = new ArrayList<>();
        // Parallel array of request ids that matches the shop places index for index; it is later
        // joined with commas for storage.
        String geoFenceList[] = new String[shopPlaceList.size()];

        for (int i = 0; i < shopPlaceList.size(); i++) {

            ShopPlace shopPlace = shopPlaceList.get(i);
            geoFenceList[i] = shopPlace.getSdCode();
            // The shop code serves both as the request id and as the id saved for later removal.
            // Coordinate index 1 is passed as latitude and index 0 as longitude. With a loitering
            // delay of 60000 ms, a dwell transition is reported after about one minute inside the
            // circle.
            mGeofenceList.add(new Geofence.Builder()
                    .setRequestId(shopPlace.getSdCode())
                    .setCircularRegion(Utils.getGeoLoc(shopPlace).getCoordinates()[1],Utils.getGeoLoc(shopPlace).getCoordinates()[0],shopPlace.getRadius())
                    .setExpirationDuration(Utils.getSDGeofenceExpiry())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setLoiteringDelay(60000)
                    .build());

            Logger.i("Geofence " + i, "GeofenceID :" + shopPlace.getSdCode() + " ==== Lat :" + Utils.getGeoLoc(shopPlace).getCoordinates()[1] + " ==== Lng :" + Utils.getGeoLoc(shopPlace).getCoordinates()[0] + " ====  Radious :" + shopPlace.getRadius() + "\n");
        }

        Logger.i("Adding geofencing", "Geofence size : " + mGeofenceList.size());

        // Remove old geofences already present
        if (PreferenceKeeper.getGeofenceUpdatedList() != null) {
            // Splits the stored ids on commas so the earlier geofences can be removed by request
            // id.
            String  lastGeofenceList[] = PreferenceKeeper.getGeofenceUpdatedList().split(",");
            removeGeoFences(mActivity, Arrays.asList(lastGeofenceList));
        }

        // The stored id list is replaced only when at least one geofence was built and sent.
        if(mGeofenceList.size()>0) {
            addGeoFences(mActivity, mGeofenceList);
            PreferenceKeeper.setGeofenceUpdatedList(TextUtils.join(",", geoFenceList));

        }
    }


    /* ADD a list of geofence */
    private static void addGeoFences(Activity mActivity, List<Geofence> mGeofences) {
        LocationServices.GeofencingApi.addGeofences(
                LocationTrackerService.getGoogleApiClient(),
                mGeofences,
                getGeofenceTransitionPendingIntent(mActivity)
        ).setResultCallback((ResultCallback<? super Status>) mActivity);
    }

    /* REMOVE a list of geofence already present */
    private static void removeGeoFences(Activity mActivity, List<String> mGeofences) {
        LocationServices.GeofencingApi.removeGeofences(
                LocationTrackerService.getGoogleApiClient(),
                mGeofences
        ).setResultCallback((ResultCallback<? super Status>) mActivity);
    }

    /**
     * Creates and returns a PendingIntent that will be triggered when a geofence is triggered.
     */
    private static PendingIntent getGeofenceTransitionPendingIntent(Activity mActivity) {
        Intent intent = new Intent(mActivity, GcmIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call, so
        // every registration reuses one target.
        return PendingIntent.getService(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
