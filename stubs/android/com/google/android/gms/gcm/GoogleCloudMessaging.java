/*
 * Stand-in for Google Play services' GCM client (com.google.android.gms.gcm.GoogleCloudMessaging).
 * There is no GCM server: register hands out a registration id made on the device, a random UUID
 * made on the first call and kept in the app's preferences, so later calls return the same id.
 * Push messages are not received from anywhere; a test delivers one as GCM does, by the
 * broadcast com.google.android.c2dm.intent.RECEIVE with the payload as string extras.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Message type of a push message from the server. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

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

    /**
     * The type of a received broadcast: its "message_type" extra (GCM's own notices, such as
     * "deleted_messages"), else MESSAGE_TYPE_MESSAGE.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
    }
}
