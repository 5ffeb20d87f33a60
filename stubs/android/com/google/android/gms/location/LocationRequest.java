/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest. The
 * location stand-in passes on every fix Android's LocationManager gives it, so the interval and
 * priority are not applied.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
