/*
 * Maps a geofencing status code to a localized message from the app's string resources, for
 * display or logging.
 */
package com.brilenia.location;

import android.content.Context;
import android.content.res.Resources;

import com.brilenia.R;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrorMessages {

    private GeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        Resources mResources = context.getResources();
        String string;
        // Only three codes get a specific message; any other value, including success or an
        // unlisted error code, falls to the generic unknown-error string.
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                string = mResources.getString(R.string.geofence_not_available);
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                string = mResources.getString(R.string.geofence_too_many_geofences);
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                string = mResources.getString(R.string.geofence_too_many_pending_intents);
                break;
            default:
                string = mResources.getString(R.string.unknown_geofence_error);
        }
        return string;
    }
}
