/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager, a sign-in service. There is no
 * Facebook and no network here: logInWithReadPermissions signs the device's user in at once. It
 * delivers the result the way the real login screen does, through the starting screen's
 * onActivityResult with request code 64206 and RESULT_OK; the screen forwards it to its
 * CallbackManager, which calls the registered callback with a new AccessToken. The token is
 * "fb-" + an id made once on the device and kept in the app's preferences, so one device is one
 * user; the stub server maps the token to that user.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Registers the login callback on callbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }

    /**
     * Signs in at once and delivers the token to activity.onActivityResult(64206, RESULT_OK, data).
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                    newResult(activity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in at once and delivers the token to fragment.onActivityResult(64206, RESULT_OK, data).
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                newResult(fragment.getActivity()));
    }

    /**
     * Nothing is kept between sign-ins, so there is nothing to end.
     */
    public void logOut() {
    }

    private static Intent newResult(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("com.facebook.stub", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).commit();
        }
        return new Intent().putExtra(CallbackManager.EXTRA_TOKEN, "fb-" + userId);
    }
}
