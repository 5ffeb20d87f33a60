/*
 * Collects a problem report about an offer through four checkboxes and a free-text field, and
 * posts it to the server when the toolbar's done button is pressed. A press runs validate, then
 * postReportData turns the four checkbox states into a JSON string and keeps it in a field. With
 * an active profile the report goes out at once. Otherwise a confirmation dialog can start a
 * Facebook login, and on success callFbLoginApi saves the returned profile, sends the kept report
 * and refreshes liked offers. The login path only works because facebookLogin registers the
 * callback in onCreate and onActivityResult forwards results to callbackManager.
 */
package com.brilenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.alertdialog.FacebookConfirmation;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.util.AppUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report Problem Class.
 */
public class ReportProblemActivity extends BaseActivity implements View.OnClickListener, FacebookConfirmation.OnDialogOptionClickListener {

    /** class name for logger.*/
    private final static String TAG = ReportProblemActivity.class.getSimpleName();

    /** progress bar shown while loading */
    private ProgressBar progBar;

    /** button title done */
    private Button btnTitleDone;

    /** textview wrong type */
    private TextView tvWrongType;

    /** box for offer information on report problem form */
    private CheckBox checkbox_offer_info;

    /** box for valid information on report problem form */
    private CheckBox checkbox_valid_info;

    /** box for contact information of store on report problem form */
    private CheckBox checkbox_contact_info;

    /** box for address information of store on report problem form */
    private CheckBox checkbox_addrs_info;

    /** text view for additional information */
    private TextView tvAdditionalInfo;

    /** edit text for additional information */
    private EditText etAdditionalInfo;

    /** JSONObject for report problem */
    private JSONObject objReportProblem;

    /** String for make report problem call */
    private String reportProblemString;

    /**TypeFaceClass fields to get type face*/
    private TypeFaceClass typeFaceClass;

    /**
     * Created in facebookLogin during onCreate; onActivityResult hands login results to it, so it
     * must exist before any login is started.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);

        // The title and the done button are looked up inside the toolbar, not in the whole layout.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_report);
        btnTitleDone = (Button) toolbar.findViewById(R.id.btn_title_done);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        typeFaceClass = TypeFaceClass.getInstance(this);

        progBar = (ProgressBar) findViewById(R.id.loading_bar);
        // Stays hidden until callFbLoginApi shows it for the profile request.
        progBar.setVisibility(View.GONE);

        tvTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        // Clears any compound drawables so the title shows only its text.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        tvTitle.setText(getString(R.string.report_problem));

        setSupportActionBar(toolbar);
        // The built-in title is hidden because tvTitle shows it; the home button is shown as an up
        // arrow, which onOptionsItemSelected handles as back.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registers the login callback up front, so a login started later from the confirmation
        // dialog has somewhere to deliver its result.
        facebookLogin();

        // Fills the checkbox and text fields that validate and postReportData read, so it must run
        // before the done button can be pressed.
        init();
        initListener();
    }


    /**
     * Initialise the variables here.
     */
    private void init() {
        tvWrongType = (TextView) findViewById(R.id.tv_wrong_type);
        tvAdditionalInfo = (TextView) findViewById(R.id.tv_additional_info);
        etAdditionalInfo = (EditText) findViewById(R.id.et_additional_info);
        checkbox_offer_info = (CheckBox) findViewById(R.id.checkbox_offer_info);
        checkbox_valid_info = (CheckBox) findViewById(R.id.checkbox_valid_info);
        checkbox_contact_info = (CheckBox) findViewById(R.id.checkbox_contact_info);
        checkbox_addrs_info = (CheckBox) findViewById(R.id.checkbox_addrs_info);

        tvWrongType.setTypeface(typeFaceClass.getTypefaceAvenir());
        checkbox_offer_info.setTypeface(typeFaceClass.getTypefaceAvenir());
        checkbox_valid_info.setTypeface(typeFaceClass.getTypefaceAvenir());
        checkbox_contact_info.setTypeface(typeFaceClass.getTypefaceAvenir());
        checkbox_addrs_info.setTypeface(typeFaceClass.getTypefaceAvenir());

        tvAdditionalInfo.setTypeface(typeFaceClass.getTypefaceAvenir());
        etAdditionalInfo.setTypeface(typeFaceClass.getTypefaceAvenir());
    }

    /**
     * Initialise the view click listener here.
     */
    private void initListener
    () {
        // Only the done button gets a listener; the checkboxes are read once, at submit time.
        btnTitleDone.setOnClickListener(this);
    }


    /**
     * Override this method to stop default menu creation of base activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the menu empty, while the toolbar's up
        // arrow still reaches onOptionsItemSelected.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // The slide-down animation is set after onBackPressed so that it applies to this
                // activity's exit.
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                flag = true;
                break;
            default:
                // Every other item falls through to BaseActivity's handling.
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_title_done:
                // Passes if any box is checked or the text is not empty; for example, all boxes
                // unchecked with the text "x" still submits, while all unchecked with empty text
                // only shows a toast.
                if (validate())
                    postReportData();
                else
                    AppUtil.showToast(this, getString(R.string.toast_not_select_item));
                break;
        }
    }

    /******************************************************************************************************************
     * Request handling for report problem activity
     */

    /**
     * Method for handling request to server in background
     *
     * @param userId         unique id of user
     * @param addInfo        additional info of the report notification
     * @param objReportUsers JSON string of the reported problems
     */
    public void callReportProblemApi(String userId, String addInfo, String objReportUsers) {
        // Connectivity is checked first; with no network, only a toast is shown and no request is
        // sent.
        if (Utils.isNetworkAvailable(this))
            AppRestClient.getClient().sendRequest(AppRequestBuilder.postReportProblemActivity(userId, addInfo, objReportUsers, new AppResponseListener<String>(String.class, this) {
                @Override
                public void onSuccess(String result, Long time) {
                    // On success the result string is ignored and the activity closes with a
                    // slide-down animation.
                    finish();
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                }

                @Override
                public void onError(ErrorObject error) {
                    // On error the activity stays open with the form intact, so the user can press
                    // done again.
                    AppUtil.showToast(ReportProblemActivity.this, error.getErrorMessage());
                }
            }), TAG);
        else
            AppUtil.showToast(this, getString(R.string.internet_not_available));
    }

    public void postReportData() {

        // A new object is built on each submit, so flags from an earlier attempt are not carried
        // over.
        objReportProblem = new JSONObject();
        try {
            // Each key holds a boolean; with only the offer box checked, offerInformation is true
            // and offerValidity, storeContact and storeAddress are false.
            objReportProblem.put("offerInformation", checkbox_offer_info.isChecked());
            objReportProblem.put("offerValidity", checkbox_valid_info.isChecked());
            objReportProblem.put("storeContact", checkbox_contact_info.isChecked());
            objReportProblem.put("storeAddress", checkbox_addrs_info.isChecked());

        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the string is built from whatever
            // keys were already added.
            e.printStackTrace();
        }

        // Kept in a field because, on the login path, callFbLoginApi sends it later, after the
        // asynchronous profile request returns.
        reportProblemString = objReportProblem.toString();

        // An active profile supplies the user id directly; without one the user is asked to log in
        // first, and the report waits in reportProblemString.
        if (PreferenceKeeper.isProfileActivate()) {
            callReportProblemApi(PreferenceKeeper.getProfileId(), etAdditionalInfo.getText().toString(), reportProblemString);
        } else {
            FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(ReportProblemActivity.this);
            // An empty Offer is passed so that onFacebookPositiveBtnClick's instanceof Offer check
            // lets the login start.
            Offer offerOpen = new Offer();
            facebookConfirmation.showDialog(ReportProblemActivity.this, offerOpen, this);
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
                // The access token is swapped for the app's own profile in callFbLoginApi.
                callFbLoginApi(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login is only logged; the report is not sent and the form stays on
                // screen.
                Logger.d(TAG, "Login Cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(TAG, e.getMessage());
                AppUtil.showToast(ReportProblemActivity.this, e.getMessage());
            }
        });
    }


    /**
     * This method sends the Facebook access token to the server to obtain the profile,
     * saves the profile details and then sends the pending problem report.
     *
     * @param token is the Facebook access token
     */
    private void callFbLoginApi(AccessToken token) {
        progBar.setVisibility(View.VISIBLE);
        // Sends the Facebook token string together with the stored GCM id.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getProfile(token.getToken(), PreferenceKeeper.getGcmId(), new AppResponseListener<Profile>(Profile.class, this) {
            @Override
            public void onSuccess(Profile profile, Long timeStamp) {

                progBar.setVisibility(View.GONE);
                // Marking the profile active means later done presses skip the dialog; the
                // broadcast lets other screens refresh their profile data.
                PreferenceKeeper.setProfileActivate(true);
                PreferenceKeeper.saveProfile(profile);
                BroadCastManager.getInstance().updateProfileChanged();

                // Sends the report with the newly saved profile id and the JSON from
                // postReportData; the additional text is read now, so edits made while logging in
                // are included.
                callReportProblemApi(PreferenceKeeper.getProfileId(), etAdditionalInfo.getText().toString(), reportProblemString);
                // Fetches liked offers in a separate request, without waiting for the report
                // request to finish.
                callMoreDataLikedApi(ReportProblemActivity.this);

            }

            @Override
            public void onError(ErrorObject error) {
                // On error only the progress bar is hidden; the report is not sent and the profile
                // stays inactive.
                progBar.setVisibility(View.GONE);
            }
        }), TAG);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in facebookLogin would never receive
        // the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFacebookPositiveBtnClick(Object object) {
        // Login asks for the public_profile and email read permissions, and starts only when the
        // dialog's payload is an Offer.
        if (object instanceof Offer)
            LoginManager.getInstance().logInWithReadPermissions(ReportProblemActivity.this, Arrays.asList("public_profile", "email"));

    }

    /**
     * Declining leaves the form as it is, with nothing sent.
     */
    @Override
    public void onFacebookNegativeBtnClick() {

    }

    public Boolean validate(){
        Boolean validate= false;

        if(checkbox_offer_info.isChecked() || checkbox_valid_info.isChecked() || checkbox_contact_info.isChecked() || checkbox_addrs_info.isChecked() || !Utils.isEmpty(etAdditionalInfo.getText().toString()))
            validate= true;

        return validate;
    }

    private void callMoreDataLikedApi(Activity mActivity) {
        // Requests the first page of liked offers, starting at offset 0 and sized by
        // AppConstant.moreOfferCount, along with whether location is enabled.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getLikedOffersData(Utils.isLocationEnabled(this), PreferenceKeeper.getProfileId(), 0, AppConstant.moreOfferCount, new AppResponseListener<Offer[]>(Offer[].class, mActivity) {
            @Override
            public void onSuccess(Offer[] response, Long time) {
                List<Offer> likedOfferList = Arrays.asList(response);

                // An empty response skips the insert, but the like count is still recomputed
                // below.
                if (response.length > 0) {
                    OffersDao.bulkInsert(likedOfferList);
                }

                Profile profile = PreferenceKeeper.getProfile();
                // The count comes from all liked offers stored through OffersDao, not from the
                // response length; the profile is then saved again and a change is broadcast.
                profile.setOfferLikeCount(OffersDao.getLikedOffer().getCount());
                PreferenceKeeper.saveProfile(profile);
                BroadCastManager.getInstance().updateProfileChanged();
            }

            @Override
            public void onError(ErrorObject error) {
                // Errors here only show a toast; the report request is not affected.
                AppUtil.showToast(mActivity, error.getErrorMessage());
            }
        }), TAG);
    }
}
