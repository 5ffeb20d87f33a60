/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager (+ Factory). It holds the login
 * callback registered on it and, when the screen forwards the sign-in result (request code 64206)
 * from onActivityResult, hands that callback the access token the sign-in stand-in put in the
 * result.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    /** Request code of the sign-in result, as HomeActivity routes it. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** Result extra holding the token string. */
    public static final String EXTRA_TOKEN = "com.facebook.stub.TOKEN";

    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        /**
         * A new manager with no callback registered.
         */
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Keeps the login callback; called by LoginManager.registerCallback.
     */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Hands a sign-in result to the registered callback: onSuccess with the token, or onCancel.
     * Returns false for any other request code or when no callback is registered.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
