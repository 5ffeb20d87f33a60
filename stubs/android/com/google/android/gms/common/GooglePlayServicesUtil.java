/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the
 * availability check. The stand-ins in com.google.android.gms are always present, so it answers
 * SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always ConnectionResult.SUCCESS.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
