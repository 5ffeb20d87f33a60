/*
 * Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk), which is not available here.
 * It only remembers that the app initialised it; the sign-in itself is done by LoginManager.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Marks the SDK as initialised for this process.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * True once sdkInitialize has been called.
     */
    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
