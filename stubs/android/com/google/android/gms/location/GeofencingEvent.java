/*
 * Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent: reads the
 * extras the geofencing stand-in puts on the geofence PendingIntent (transition and triggering
 * request ids, or an error code).
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.stub.ERROR_CODE";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stub.TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stub.REQUEST_IDS";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggeringGeofences.add(new Geofence(id, 0, 0, 0));
            }
        }
    }

    /**
     * The event carried by intent, or null when intent is not a geofencing intent.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    /**
     * A GeofenceStatusCodes code, or -1 when there is no error.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Geofence.GEOFENCE_TRANSITION_DWELL, or -1 for an error event.
     */
    public int getGeofenceTransition() {
        return transition;
    }

    /**
     * The geofences (request ids only) the fix fell in.
     */
    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
