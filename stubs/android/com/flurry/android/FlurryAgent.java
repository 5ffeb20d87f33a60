/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent). It sends nothing; it
 * records the API key the app initialised it with, for tests to read.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    /** Key passed to the last init, null before. */
    public static volatile String apiKey;

    private FlurryAgent() {
    }

    /**
     * Records the key.
     */
    public static void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
    }
}
