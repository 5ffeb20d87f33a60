/*
 * Stand-in for the MobileAppTracker (TUNE) attribution SDK (com.mobileapptracker.MobileAppTracker).
 * It sends nothing: sessions and events are recorded in memory, in MEASURED, for tests to read.
 * Like the SDK, getInstance() is null until init has been called.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAppTracker {

    /** Everything measured in this process, oldest first; a session is recorded as event "session". */
    public static final List<MATEvent> MEASURED = Collections.synchronizedList(new ArrayList<MATEvent>());

    private static MobileAppTracker instance;

    public final String advertiserId;
    public final String conversionKey;
    public String userId;
    public String androidId;
    public String referralSource;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    /**
     * Creates the tracker on the first call and returns it.
     */
    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new MobileAppTracker(advertiserId, conversionKey);
        }
        return instance;
    }

    /**
     * The tracker made by init, or null.
     */
    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    /**
     * Records the package that started the activity, if any.
     */
    public void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * No install referrer reaches this device, so always null.
     */
    public String getInstallReferrer() {
        return null;
    }

    /**
     * Records a "session" event.
     */
    public void measureSession() {
        measureEvent("session");
    }

    /**
     * Records an event with no items.
     */
    public void measureEvent(String eventName) {
        measureEvent(new MATEvent(eventName));
    }

    /**
     * Records the event with the current user id.
     */
    public void measureEvent(MATEvent event) {
        event.userId = userId;
        MEASURED.add(event);
    }
}
