package com.brilenia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.brilenia.R;
import com.brilenia.adapter.LoginPagerAdapter;
import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.GeoLoc;
import com.brilenia.model.Profile;
import com.brilenia.util.AppUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Login screen: the intro pages, Facebook login and skip. A login is followed by a sync, which
 * then opens HomeActivity (SyncDataUtil treats this screen as an entry screen).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = LoginActivity.class.getSimpleName();

    private Button btnLogin, btnSkip;

    private TypeFaceClass typeFaceClass;

    private ProgressBar progBar;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        typeFaceClass = TypeFaceClass.getInstance(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new LoginPagerAdapter(this));

        btnLogin = (Button) findViewById(R.id.btn_fb_login);
        btnSkip = (Button) findViewById(R.id.btn_skip);

        progBar = (ProgressBar) findViewById(R.id.loading_bar);
        progBar.setVisibility(View.GONE);

        btnLogin.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
        btnSkip.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);

        btnLogin.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        // The first visit ends here, so SplashActivity shows the returning-user layout from now on.
        PreferenceKeeper.setFirstVisit(false);

        // Must run before the login button can start a login, as in SplashActivity.
        facebookLogin();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_skip:
                // Goes to HomeActivity without logging in; the profile stays inactive.
                moveForward();
                break;

            case R.id.btn_fb_login:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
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
                callFbLoginApi(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "Login Cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(TAG, e.getMessage());
                AppUtil.showToast(LoginActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Sends the Facebook access token to the server, saves the returned profile as active and
     * syncs the data before moving on to HomeActivity.
     *
     * @param token is the Facebook access token
     */
    private void callFbLoginApi(AccessToken token) {
        progBar.setVisibility(View.VISIBLE);
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getProfile(token.getToken(), PreferenceKeeper.getGcmId(), new AppResponseListener<Profile>(Profile.class, this) {

            @Override
            public void onSuccess(Profile profile, Long timeStamp) {
                progBar.setVisibility(View.GONE);
                PreferenceKeeper.setProfileActivate(true);
                PreferenceKeeper.saveProfile(profile);
                // After saveProfile, so the event carries the new profile's email.
                AppAnalytics.loginEvent();
                syncAndMoveForward();
            }

            @Override
            public void onError(ErrorObject error) {
                // The user stays on this screen and can tap login again.
                progBar.setVisibility(View.GONE);
            }
        }), TAG);
    }

    /**
     * Syncs the data of the stored location or city; SyncDataUtil then opens HomeActivity. The
     * condition is the one under which callSyncApi sends a request, so with neither a usable
     * location nor a city HomeActivity is opened directly and asks for a city itself.
     */
    private void syncAndMoveForward() {
        GeoLoc location = PreferenceKeeper.getLocation();
        if (PreferenceKeeper.getBrileniaCity() != null || (Utils.isLocationEnabled(this) && location != null
                && Utils.isLocatiltyInBrilenia(location.getAddress()) && Utils.isLocationUsed(location.getAddress()))) {
            SyncDataUtil.callSyncApi(this, progBar);
        } else {
            moveForward();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Facebook login result to callbackManager so the registered callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Move forward to the HomeActivity.
     */
    public void moveForward() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finished so Back from HomeActivity does not return to the login screen.
        finish();
    }
}
