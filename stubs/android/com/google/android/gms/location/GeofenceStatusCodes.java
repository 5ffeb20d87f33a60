/*
 * Stand-in for Google Play services' com.google.android.gms.location.GeofenceStatusCodes: the
 * geofencing error codes the app maps to messages. The stand-in sends GEOFENCE_NOT_AVAILABLE when
 * every location provider is switched off.
 */
package com.google.android.gms.location;

public final class GeofenceStatusCodes {

    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }
}
