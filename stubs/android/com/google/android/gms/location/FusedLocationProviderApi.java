/*
 * Stand-in for Google Play services' fused location provider
 * (com.google.android.gms.location.FusedLocationProviderApi, as LocationServices.FusedLocationApi).
 * Fixes come from Android's LocationManager (network and gps providers) through
 * LocationServices.Tracker and are passed to each listener on the main looper.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * Passes every later fix to listener while client stays connected.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener) {
        LocationServices.Tracker.of(client).listeners.add(listener);
        return new PendingResult<>(new Status(0));
    }

    /**
     * Stops passing fixes to listener.
     */
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationServices.Tracker.of(client).listeners.remove(listener);
        return new PendingResult<>(new Status(0));
    }
}
