/*
 * Stand-in for Google Play services' GCM client (com.google.android.gms.gcm.GoogleCloudMessaging).
 * There is no GCM server: register hands out a registration id made on the device, a random UUID
 * made on the first call and kept in the app's preferences, so later calls return the same id.
 * Push messages are not received from anywhere; a test delivers one by starting the app's
 * GcmIntentService with the payload as string extras.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The device's registration id (the sender ids are not checked).
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm.stub", Context.MODE_PRIVATE);
            String registrationId = prefs.getString("registrationId", null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                prefs.edit().putString("registrationId", registrationId).commit();
            }
            return registrationId;
        }
    }
}
