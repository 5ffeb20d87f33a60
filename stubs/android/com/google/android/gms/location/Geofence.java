/*
 * Stand-in for Google Play services' com.google.android.gms.location.Geofence (+ Builder): a
 * circle around a point, named by its request id. The geofencing stand-in reports a DWELL
 * transition as soon as a fix falls inside; the transition types, loitering delay and expiry
 * are not applied.
 */
package com.google.android.gms.location;

public class Geofence {

    public static final int GEOFENCE_TRANSITION_DWELL = 4;

    private final String requestId;
    final double latitude;
    final double longitude;
    final float radius;

    Geofence(String requestId, double latitude, double longitude, float radius) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** Not applied: geofences do not expire. */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /** Not applied: only DWELL is reported. */
        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        /** Not applied: DWELL is reported at the first fix inside. */
        public Builder setLoiteringDelay(int loiteringDelayMs) {
            return this;
        }

        public Geofence build() {
            return new Geofence(requestId, latitude, longitude, radius);
        }
    }
}
