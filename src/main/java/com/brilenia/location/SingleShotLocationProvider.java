/*
 * Requests one location fix and hands it to a caller-supplied callback, along with an address
 * string looked up from its coordinates. An enabled network provider leads to a coarse-accuracy
 * request; otherwise, an enabled GPS provider leads to a fine-accuracy one. Each fix is wrapped in
 * a GeoLoc before it reaches LocationCallback.onNewLocationAvailable. A provider being disabled
 * during the request is reported through providedDisable.
 */
package com.brilenia.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brilenia.model.GeoLoc;
import com.brilenia.util.Utils;

public class SingleShotLocationProvider {
    public static void requestSingleUpdate(final Context context,
                                           final LocationCallback callback) {
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The provider checks only choose the accuracy; LocationManager picks whichever provider
        // satisfies the Criteria. If neither provider is enabled, no request is made and the
        // callback is never called.
        if (isNetworkEnabled == true) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            // Passing null as the Looper delivers the listener's callbacks on the calling thread's
            // looper.
            locationManager.requestSingleUpdate(criteria, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The address lookup runs inside the location callback, before the GeoLoc is
                    // built, so the callback receives coordinates and address together.
                    String city = Utils.getAddressFromLatLng(context, location.getLatitude(), location.getLongitude());
                    GeoLoc geoLoc = new GeoLoc(location.getLatitude(), location.getLongitude(), city);
                    callback.onNewLocationAvailable(geoLoc);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    callback.providedDisable();
                }
            }, null);
        } else {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGPSEnabled == true) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                locationManager.requestSingleUpdate(criteria, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        String city = Utils.getAddressFromLatLng(context, location.getLatitude(), location.getLongitude());
                        GeoLoc geoLoc = new GeoLoc(location.getLatitude(), location.getLongitude(), city);
                        callback.onNewLocationAvailable(geoLoc);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        callback.providedDisable();
                    }
                }, null);
            }
        }
    }

    /**
     * Receives the result of requestSingleUpdate: either a GeoLoc holding coordinates and address,
     * or notice that the provider was disabled.
     */
    public interface LocationCallback {
        public void onNewLocationAvailable(GeoLoc location);
        public void providedDisable();
    }
}
