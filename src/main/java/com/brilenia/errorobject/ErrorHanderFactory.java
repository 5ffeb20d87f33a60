/*
 * Turns a server error code into an ErrorHandler, comparing codes without regard to case.
 * "sinv0123" gets a handler that shows a login prompt and, when a Context is given, opens
 * LoginActivity. "cncws" gets a handler that only shows a connectivity toast. Any other code
 * yields null, and a null errorCode throws NullPointerException at the first equalsIgnoreCase
 * call.
 */
package com.brilenia.errorobject;

import android.content.Context;
import android.content.Intent;

import com.brilenia.activity.LoginActivity;
import com.brilenia.util.AppUtil;
import com.brilenia.util.PreferenceKeeper;

public class ErrorHanderFactory {

    /**
     * Callers must check for a null result, because unmatched codes fall through to the null
     * initial value.
     */
    public static ErrorHandler getHandler(String errorCode) {
        ErrorHandler errorHandler = null;

        if (errorCode.equalsIgnoreCase("sinv0123")) {
            errorHandler = new ErrorHandler() {
                @Override
                public void handleError(ErrorObject errorObject, Context context) {
                    // The toast depends only on a message being present; its text is fixed and
                    // does not use that message.
                    if (context != null && errorObject.getErrorMessage() != null)
                        AppUtil.showToast(context,"You are not logged in. Please login");

                    PreferenceKeeper.getProfile();
                    // With no Context there is nothing to start an activity from, so the handler
                    // stops after the profile lookup.
                    if (context == null)
                        return;
                    Intent i = new Intent(context, LoginActivity.class);
                    // NEW_TASK lets startActivity work from a non-Activity Context, and CLEAR_TOP
                    // drops any activities above an existing LoginActivity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            };
        }else if (errorCode.equalsIgnoreCase("cncws")) {
            errorHandler = new ErrorHandler() {
                @Override
                public void handleError(ErrorObject errorObject, Context context) {
                    // Only this toast is shown for this code, and only when a Context and an error
                    // message are both present.
                    if (context != null && errorObject.getErrorMessage() != null)
                        AppUtil.showToast(context,"Please check internet connection");

                }
            };
        }

        return errorHandler;
    }
}
