/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the
 * location API of a GoogleApiClient, with its fused location provider and geofencing. Play
 * services' own location engine is replaced by Tracker, which takes fixes from Android's
 * LocationManager for each connected client.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }

    /**
     * The location engine of one client: listens to the network and gps providers on the main
     * looper from first use, passes each fix to the fused listeners, and sends a geofence's
     * PendingIntent with a DWELL transition when a fix falls inside a geofence it was not inside
     * before. When every provider is off it sends GEOFENCE_NOT_AVAILABLE and drops the geofences.
     * It stops once its client is disconnected.
     */
    static final class Tracker implements android.location.LocationListener {
        private static final Map<GoogleApiClient, Tracker> TRACKERS = new HashMap<>();
        private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

        private final GoogleApiClient client;
        private final LocationManager locationManager;
        final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
        private final Map<String, Geofence> geofences = new LinkedHashMap<>();
        private final Map<String, PendingIntent> intents = new HashMap<>();
        private final Set<String> inside = new HashSet<>();

        static synchronized Tracker of(GoogleApiClient client) {
            Tracker tracker = TRACKERS.get(client);
            if (tracker == null) {
                tracker = new Tracker(client);
                TRACKERS.put(client, tracker);
            }
            return tracker;
        }

        private Tracker(GoogleApiClient client) {
            this.client = client;
            locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            }
        }

        synchronized void addGeofences(List<Geofence> list, PendingIntent pendingIntent) {
            for (Geofence geofence : list) {
                geofences.put(geofence.getRequestId(), geofence);
                intents.put(geofence.getRequestId(), pendingIntent);
                inside.remove(geofence.getRequestId());
            }
        }

        synchronized void removeGeofences(List<String> requestIds) {
            for (String id : requestIds) {
                geofences.remove(id);
                intents.remove(id);
                inside.remove(id);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!client.isConnected()) {
                stop();
                return;
            }
            for (LocationListener listener : listeners) {
                listener.onLocationChanged(location);
            }
            Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
            synchronized (this) {
                float[] distance = new float[1];
                for (Geofence geofence : geofences.values()) {
                    String id = geofence.getRequestId();
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            geofence.latitude, geofence.longitude, distance);
                    // Unlike Play services, which sends a DWELL transition only after the
                    // geofence's loitering delay, this stub sends it on the first fix whose
                    // distance from the centre is within the radius. It never looks at the
                    // transition types or expiry the geofence was built with.
                    if (distance[0] > geofence.radius) {
                        inside.remove(id);
                    } else if (inside.add(id)) {
                        PendingIntent pendingIntent = intents.get(id);
                        if (!entered.containsKey(pendingIntent)) {
                            entered.put(pendingIntent, new ArrayList<String>());
                        }
                        entered.get(pendingIntent).add(id);
                    }
                }
            }
            for (Map.Entry<PendingIntent, ArrayList<String>> e : entered.entrySet()) {
                send(e.getKey(), new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_DWELL)
                        .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, e.getValue()));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            for (String p : PROVIDERS) {
                if (locationManager.isProviderEnabled(p)) {
                    return;
                }
            }
            Set<PendingIntent> pendingIntents;
            synchronized (this) {
                pendingIntents = new HashSet<>(intents.values());
                geofences.clear();
                intents.clear();
                inside.clear();
            }
            for (PendingIntent pendingIntent : pendingIntents) {
                send(pendingIntent, new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE,
                        GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
            }
        }

        private void send(PendingIntent pendingIntent, Intent fillIn) {
            try {
                pendingIntent.send(client.getContext(), 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                android.util.Log.w("GeofencingApi", "geofence PendingIntent was cancelled", e);
            }
        }

        private void stop() {
            locationManager.removeUpdates(this);
            synchronized (Tracker.class) {
                // Removing the tracker also drops its geofences, so a reconnected client starts
                // with none. In Play services, geofences added with a PendingIntent stay
                // registered after the client disconnects, until they are removed or expire.
                TRACKERS.remove(client);
            }
        }
    }
}
