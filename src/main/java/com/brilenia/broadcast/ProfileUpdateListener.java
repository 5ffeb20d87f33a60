/*
 * Keeps one receiver per instance that hands profile-update broadcasts to handleEvent; the same
 * object from getReceiver is used for both registering and unregistering.
 */
package com.brilenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ProfileUpdateListener {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(context, intent);
        }
    };

    public BroadcastReceiver getReceiver(){
        return this.receiver;
    }

    public abstract void handleEvent(Context context,Intent intent);
}
