package com.brilenia.gcm;

import android.app.Activity;
import android.os.AsyncTask;

import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets the device's GCM registration id ("did"), saves it and sends it to the server when it has
 * changed since the last successful send.
 */
public class GcmIdGenerator {

    private static final String TAG = GcmIdGenerator.class.getSimpleName();
    /** GCM sender id (project number) of the app. */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private Activity mActivity;

    public GcmIdGenerator(Activity activity) {
        mActivity = activity;
    }

    /**
     * True when Google Play services can be used on this device.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Logger.i(TAG, "Google Play services not available : " + resultCode);
            return false;
        }
        return true;
    }

    /**
     * Registers with GCM off the main thread, as register blocks on the network, then saves the id
     * on the main thread. A new id is sent with updateDeviceId, and remembered as the last sent id
     * once the server accepted it.
     */
    public void getNewGcmid() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(mActivity).register(SENDER_ID);
                } catch (IOException e) {
                    Logger.e(TAG, "GCM registration failed : " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String gcmId) {
                if (gcmId == null) {
                    return;
                }
                Logger.d(TAG, "GCM id : " + gcmId);
                PreferenceKeeper.setGcmId(gcmId);
                if (!gcmId.equals(PreferenceKeeper.getLastGcmId())) {
                    sendGcmIdToServer(gcmId);
                }
            }
        }.execute();
    }

    private void sendGcmIdToServer(final String gcmId) {
        AppRestClient.getClient().sendRequest(AppRequestBuilder.updateDeviceId(gcmId,
                new AppResponseListener<String>(String.class, mActivity) {
                    @Override
                    public void onSuccess(String result, Long serverTime) {
                        PreferenceKeeper.setLastGcmId(gcmId);
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        Logger.e(TAG, "GCM id update failed : " + error.getErrorMessage());
                    }
                }), TAG);
    }
}
