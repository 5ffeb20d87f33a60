/*
 * Callback contract that reacts to one ErrorObject, given a Context that may be null.
 */
package com.brilenia.errorobject;

import android.content.Context;

public interface ErrorHandler {

    void handleError(ErrorObject errorObject, Context context);
}
