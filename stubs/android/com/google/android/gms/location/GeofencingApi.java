/*
 * Stand-in for Google Play services' geofencing
 * (com.google.android.gms.location.GeofencingApi, as LocationServices.GeofencingApi). It records
 * the geofences with their PendingIntent and answers success; LocationServices.Tracker checks
 * each new fix against them and fires the PendingIntent with a DWELL transition.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class GeofencingApi {

    GeofencingApi() {
    }

    /**
     * Records the geofences (replacing any with the same request id) and answers success.
     */
    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences,
                                              PendingIntent pendingIntent) {
        LocationServices.Tracker.of(client).addGeofences(geofences, pendingIntent);
        return new PendingResult<>(new Status(0));
    }

    /**
     * Forgets the geofences with these request ids and answers success.
     */
    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        LocationServices.Tracker.of(client).removeGeofences(requestIds);
        return new PendingResult<>(new Status(0));
    }
}
