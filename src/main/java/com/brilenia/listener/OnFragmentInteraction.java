/*
 * Callback contract through which a fragment passes a Uri to its host.
 */
package com.brilenia.listener;

import android.net.Uri;

public interface OnFragmentInteraction {
    void onFragmentInteraction(Uri uri);
}
