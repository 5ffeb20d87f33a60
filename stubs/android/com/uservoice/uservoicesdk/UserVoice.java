/*
 * Stand-in for the UserVoice feedback SDK (com.uservoice.uservoicesdk.UserVoice). There is no
 * in-app forum: launchForum opens the configured site in the browser (an ACTION_VIEW intent).
 */
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UserVoice {

    private static Config config;

    private UserVoice() {
    }

    /**
     * Keeps the configuration for launchForum.
     */
    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    /**
     * Opens https://{site} with ACTION_VIEW.
     */
    public static void launchForum(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + config.site)));
    }
}
