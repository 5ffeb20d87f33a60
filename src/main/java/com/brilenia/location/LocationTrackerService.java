package com.brilenia.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.model.GeoLoc;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.UpdateLocationUtil;
import com.brilenia.util.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Started service that keeps the Google API client for the whole app. Once connected it takes
 * location updates; each one is saved, broadcast and sent to the server.
 */
public class LocationTrackerService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = LocationTrackerService.class.getSimpleName();
    /** Wanted time between two updates, in ms. */
    private static final long UPDATE_INTERVAL = 10 * 60 * 1000;

    private static GoogleApiClient mGoogleApiClient;

    /**
     * The client of the running service; null while the service is not running. Geofences are
     * added through it once it is connected.
     */
    public static GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Keeps running until stopped; restarted by the system if killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Requests location updates and tells the app the client is connected.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.i(TAG, "Google API client connected");
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(UPDATE_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        BroadCastManager.getInstance().updateGoogleConnect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.i(TAG, "Google API client suspended : " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.e(TAG, "Google API client failed : " + result.getErrorCode());
    }

    /**
     * Geocodes the location, saves it when it lies in a Brilenia locality (as Home and
     * LocationEnableActivity do), broadcasts it and sends it to the profile.
     */
    @Override
    public void onLocationChanged(Location location) {
        String address = Utils.getAddressFromLatLng(this, location.getLatitude(), location.getLongitude());
        GeoLoc geoLoc = new GeoLoc(location.getLatitude(), location.getLongitude(), address);
        Logger.d(TAG, "Location update : " + address);
        if (Utils.isLocatiltyInBrilenia(address)) {
            PreferenceKeeper.setLocation(geoLoc);
        }
        BroadCastManager.getInstance().updateLocation(geoLoc);
        UpdateLocationUtil.getInstance().callEditProfileApi(this, geoLoc, PreferenceKeeper.getBrileniaCityCode());
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = null;
        super.onDestroy();
    }
}
