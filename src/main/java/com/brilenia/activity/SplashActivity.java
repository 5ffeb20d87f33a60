/*
 * Serves as the entry screen, with three exits: skip straight to HomeActivity, open LoginActivity,
 * or log in with Facebook. For Facebook login, facebookLogin registers a callback in onCreate, the
 * login button starts the flow, onActivityResult forwards the result, and on success
 * callFbLoginApi trades the token for a profile, saves it and moves on to HomeActivity. The
 * first-visit preference decides which group of views is shown.
 */
package com.brilenia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Profile;
import com.brilenia.util.AppUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the tag passed with the profile request.
     */
    private String TAG = SplashActivity.class.getSimpleName();

    private Button btnLetsStart, btnLogin, btnSkip;

    private TypeFaceClass typeFaceClass;

    private ProgressBar progBar;

    /**
     * Receives the login results that onActivityResult forwards; it is created in facebookLogin.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        typeFaceClass = TypeFaceClass.getInstance(this);


        TextView tv = (TextView) findViewById(R.id.tv_bottom_text);
        tv.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);

        btnLetsStart = (Button) findViewById(R.id.btn_start);
        btnLogin = (Button) findViewById(R.id.btn_fb_login);
        btnSkip = (Button) findViewById(R.id.btn_skip);

        progBar = (ProgressBar) findViewById(R.id.loading_bar);
        // Hidden until callFbLoginApi shows it for the profile request.
        progBar.setVisibility(View.GONE);

        btnLetsStart.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
        btnLogin.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
        btnSkip.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);

        btnLetsStart.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        // The callback must be registered before the login button can be pressed.
        facebookLogin();
        if (!PreferenceKeeper.isFirstVisit()) {

            // The cast assumes the button's background is a GradientDrawable; any other drawable
            // type would throw ClassCastException at this line.
            GradientDrawable bg_facebook_shape = (GradientDrawable) btnLogin.getBackground();
            bg_facebook_shape.setColor(getResources().getColor(R.color.com_facebook_blue));

            // For a returning visitor the first-visit group is hidden and the login group is shown
            // instead.
            findViewById(R.id.rl_first_visit).setVisibility(View.GONE);
            findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_skip:
                // Skipping goes straight to HomeActivity without marking any profile active.
                moveForward();
                break;

            case R.id.btn_fb_login:
                // Starts the login with the public_profile and email read permissions; the result
                // comes back through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;

            // Show the Login Screen
            case R.id.btn_start:
                // LoginActivity replaces this screen; finish keeps back navigation from returning
                // to the splash.
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;
        }
    }


    /**
     * Setup the facebook login
     */
    private void facebookLogin() {
        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d(TAG, loginResult.toString());
                // The access token is exchanged for the app's profile in callFbLoginApi.
                callFbLoginApi(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login is only logged, and the user stays on this screen.
                Logger.d(TAG, "Login Cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(TAG, e.getMessage());
                // The SDK's error message is shown as a toast, and the user stays on this screen.
                AppUtil.showToast(SplashActivity.this, e.getMessage());

            }
        });
    }

    /**
     * This method sends the Facebook access token to the server to obtain the profile
     * and saves the profile details.
     *
     * @param token is the Facebook access token
     */
    private void callFbLoginApi(AccessToken token) {
        progBar.setVisibility(View.VISIBLE);
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getProfile(token.getToken(), PreferenceKeeper.getGcmId(), new AppResponseListener<Profile>(Profile.class, this) {

            @Override
            public void onSuccess(Profile profile, Long timeStamp) {
                progBar.setVisibility(View.GONE);
                // The profile is saved before moveForward so that HomeActivity starts with it
                // already stored.
                PreferenceKeeper.setProfileActivate(true);
                PreferenceKeeper.saveProfile(profile);
                moveForward();
            }

            @Override
            public void onError(ErrorObject error) {
                // On error only the progress bar is hidden; no profile is saved and the screen
                // stays open.
                progBar.setVisibility(View.GONE);
            }
        }), TAG);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the registered login callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Move forward to the HomeActivity.
     */
    public void moveForward() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the splash from the back stack, so back from HomeActivity does not
        // return here.
        finish();
    }
}
