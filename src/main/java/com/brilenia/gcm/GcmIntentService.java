package com.brilenia.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.location.GeofenceErrorMessages;
import com.brilenia.model.NotificationBean;
import com.brilenia.notification.NotificationBuilder;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.UpdateLocationUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the two kinds of intent the app gets from Google Play services: geofence transitions
 * (the PendingIntent of GeofenceUtil) and GCM push messages (from GcmBroadcastReceiver).
 */
public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * A geofence intent is a check-in; any other intent with extras comes from GCM, and only its
     * messages (not its notices of deleted messages or send errors) become notifications.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent != null) {
            handleGeofenceEvent(geofencingEvent);
        } else if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                showNotification(intent.getExtras());
            } else {
                Logger.i(TAG, "GCM notice : " + messageType);
            }
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * On a dwell, sends the sd codes of the triggering shop places (comma joined) to
     * /me/at/shop/place and keeps them as the last geofence id.
     */
    private void handleGeofenceEvent(GeofencingEvent geofencingEvent) {
        if (geofencingEvent.hasError()) {
            Logger.e(TAG, GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode()));
            return;
        }
        if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_DWELL) {
            List<String> sdCodes = new ArrayList<>();
            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                sdCodes.add(geofence.getRequestId());
            }
            String geofenceTransitionDetails = TextUtils.join(",", sdCodes);
            Logger.i(TAG, "Dwelling at : " + geofenceTransitionDetails);
            PreferenceKeeper.setLastGeoFenceSdId(geofenceTransitionDetails);
            UpdateLocationUtil.getInstance().callUpdateShopPlaceIdsApi(this, geofenceTransitionDetails);
        }
    }

    /**
     * Builds the NotificationBean from the message's extras ("action", "sort", "sdCode", "title",
     * "desc", "image"; numbers may come as strings) and shows it.
     */
    private void showNotification(Bundle extras) {
        NotificationBean notificationBean = new NotificationBean();
        notificationBean.setAction(getInt(extras, "action"));
        notificationBean.setSort(getInt(extras, "sort"));
        notificationBean.setSdCode(extras.getString("sdCode"));
        notificationBean.setTitle(extras.getString("title"));
        notificationBean.setDesc(extras.getString("desc"));
        notificationBean.setImage(extras.getString("image"));
        Logger.i(TAG, "Notification : " + notificationBean.getTitle());
        AppAnalytics.notiFicationArrivedEvent(notificationBean);
        NotificationBuilder.getNotification(this, notificationBean);
    }

    private static int getInt(Bundle extras, String key) {
        Object value = extras.get(key);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }
}
