/*
 * Runs the app's main screen: a toolbar with a city title button, a sign-in/out button and a
 * filter button, a navigation drawer whose menu rows are routed through displayView, and a
 * container that shows HomeFragment or LikedAndSaveOffersFragment. onCreate wires the views,
 * creates and registers three broadcast listeners (onDestroy unregisters them), picks the first
 * page from the launch intent's fragmentNumber or notificationBean, and may show an update dialog
 * built from stored popup JSON. cityNotExistPopUp runs at creation, on location broadcasts, on
 * resume and after a cancelled city pick; it takes one location fix and then syncs data, retitles
 * the header, or offers the city dialog. Results from the city picker (request 1), the filter
 * screen (request 2) and request code 64206 all come back through onActivityResult.
 */
package com.brilenia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brilenia.R;
import com.brilenia.adapter.MenuAdapter;
import com.brilenia.alertdialog.AppUpdateDailogBox;
import com.brilenia.alertdialog.BuzzleCityCheckDialog;
import com.brilenia.alertdialog.BuzzleCitySelectDialog;
import com.brilenia.alertdialog.FollowingDialog;
import com.brilenia.alertdialog.RatingConfirmationDialog;
import com.brilenia.alertdialog.RatingDialog;
import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.FollowingUpdateListner;
import com.brilenia.broadcast.GoogleApiConnectListener;
import com.brilenia.broadcast.LocationUpdateListener;
import com.brilenia.broadcast.ProfileUpdateListener;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.fragment.HomeFragment;
import com.brilenia.fragment.LikedAndSaveOffersFragment;
import com.brilenia.listener.OnFragmentInteraction;
import com.brilenia.listener.RecyclerItemClickListener;
import com.brilenia.location.LocationTrackerService;
import com.brilenia.location.SingleShotLocationProvider;
import com.brilenia.model.GeoLoc;
import com.brilenia.model.NotificationBean;
import com.brilenia.model.Profile;
import com.brilenia.util.GeofenceUtil;
import com.brilenia.util.LikeUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.MaterialRippleLayout;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.SyncDataUtil;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.uservoice.uservoicesdk.UserVoice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity. this is the main activity, containing the switch fragments, as
 * well as the HomeMenu.
 */

public class HomeActivity extends BaseActivity implements
        OnFragmentInteraction, View.OnClickListener,
        RatingDialog.OnDialogOptionClickListener,
        FollowingDialog.OnDialogOptionClickListener,
        RatingConfirmationDialog.OnDialogOptionClickListener,
        BuzzleCityCheckDialog.OnDialogOptionClickListener,
        AppUpdateDailogBox.OnDialogOptionClickListener,
        BuzzleCitySelectDialog.OnDialogOptionClickListener,
        ResultCallback {
    /**
     * Log tag used by onResult and onPause.
     */
    public static final String TAG = HomeActivity.class.getSimpleName();
    // Sliding MENU
    DrawerLayout mDrawerLayout;
    RecyclerView mRecyclerView;
    MenuAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    ActionBarDrawerToggle mDrawerToggle;
    Button btnTitle;
    /**
     * Titles indexed by drawer position, from the same resource array given to MenuAdapter;
     * loadData picks the title with the displayed position, so that position must be below the
     * array's length.
     */
    String[] TITLES;
    private static final int FILTER_REQUEST_CODE = 2;
    /**
     * Drawer position of the page now loaded, or -1 before the first load; displayView compares
     * against it so that tapping the current page does not rebuild it.
     */
    private int currentPage = -1;
    // Sliding MENU END
    private RelativeLayout mMenuLayout;
    /*
     * Header layouts, title and buttons.
     */
    private Button btnSignOut;
    private TypeFaceClass typeFaceClass;
    private Boolean isEnableLocation = false;
    private ImageButton filterTitle;
    /**
     * Set when FilterActivity returns RESULT_OK; it lets the next displayView call for the current
     * page reload that page once, and then it is cleared.
     */
    private boolean isFilterApply = false;

    private ProfileUpdateListener profileUpdateListener;
    private GoogleApiConnectListener googleApiConnectListener;
    /**
     * Notification payload taken from a launch or new intent; the next HomeFragment created by
     * displayView(1) receives it, and bean is then set back to null.
     */
    private NotificationBean bean;

    /**
     * Created in onCreate and given to LikeUtil.facebookLogin; onActivityResult forwards request
     * code 64206 to it.
     */
    public CallbackManager callbackManager;
    private BuzzleCityCheckDialog buzzleCityDialog;
    public boolean isBrileniaCityPopupOpen = false;
    private LocationUpdateListener eventListener;
    private FollowingUpdateListner followingUpdateListner;
    private MaterialRippleLayout rippleHeaderTitle;
    /**
     * Ripple alpha for the title button; it stays 51 until rippleEffect reads the ripple layout's
     * own value, and changeHeaderTitle restores it when the title becomes clickable again.
     */
    private int visibilityValueOfHeader = 51;



    /**
     * Unregisters the same three listener objects that registerBroadCastingListeners added in
     * onCreate, and clears stored filters so that a later launch begins with none.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        btnTitle.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        BroadCastManager.getInstance().unregister(eventListener);
        BroadCastManager.getInstance().unregister(googleApiConnectListener);
        BroadCastManager.getInstance().unregister(profileUpdateListener);

        Utils.clearFiltersFromDatabase();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes cityNotExistPopUp read the extras of the latest launch. A new
        // notificationBean is taken here, once, for onResume to show.
        setIntent(intent);
        // When the new intent has no notificationBean extra, this sets bean to null, dropping any
        // notification still pending from an earlier intent.
        bean = (NotificationBean) intent.getSerializableExtra("notificationBean");

    }

    /**
     * Order matters here: btnSignOut must be found before updateSignIn sets its text, mAdapter
     * must exist before profileUpdateListener can call it, listenerActions must create the
     * listeners before registerBroadCastingListeners registers them, and bean must be read before
     * the first page is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        typeFaceClass = TypeFaceClass.getInstance(this);

        // Sliding Menu

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnTitle = (Button) toolbar.findViewById(R.id.toolbar_title);

        btnTitle.setGravity(Gravity.CENTER_VERTICAL);
        TITLES = new String[getResources().getStringArray(
                R.array.menu_adapter_titles).length];

        // Menu rows and titles come from the same array, so drawer positions and TITLES indexes
        // line up.
        TITLES = getResources().getStringArray(R.array.menu_adapter_titles);

        btnTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        AppConstant.isFirstTime = true;
        setSupportActionBar(toolbar);
        // Hides the toolbar's built-in title so that btnTitle serves as the visible header.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnSignOut = (Button) findViewById(R.id.btn_signout);
        filterTitle = (ImageButton) findViewById(R.id.filter_title);
        filterTitle.setVisibility(View.VISIBLE);
        btnSignOut.setTypeface(typeFaceClass.getTypefaceAvenir());

        // Sets the button to the sign-out or sign-in string from the stored profile state; onClick
        // later compares against this exact text to choose an action.
        updateSignIn();

        btnSignOut.setOnClickListener(this);
        filterTitle.setOnClickListener(this);

        mMenuLayout = (RelativeLayout) findViewById(R.id.rl_menu_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_menu_options);
        mRecyclerView.setHasFixedSize(true);
        // Refreshes the stored like count from the liked offers in the database before the menu
        // adapter is built from the profile, so the adapter receives the current count.
        Profile profile = PreferenceKeeper.getProfile();
        profile.setOfferLikeCount(OffersDao.getLikedOffer().getCount());
        PreferenceKeeper.saveProfile(profile);
        mAdapter = new MenuAdapter(this, TITLES, PreferenceKeeper.getProfile());
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Aligns the toolbar's drawer indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();


        // Each tapped row goes to displayView with its adapter position. Case 1 is home, 2 is
        // liked and saved offers, 3 is following, 4 is share and 5 is rating; any other position
        // builds nothing.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                HomeActivity.this,
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        displayView(position);

                    }
                }));


        init();
        setFont();
        setListners();
        rippleEffect();
        listenerActions();
        bean = (NotificationBean) getIntent().getSerializableExtra(
                "notificationBean");
        cityNotExistPopUp();
        callbackManager = CallbackManager.Factory.create();
        LikeUtil.facebookLogin(HomeActivity.this, callbackManager);

        if (!Utils.isLocationEnabled(this)) {
        }

        setTitle();

        // Add geofence
        try {
            // Geofences are added only when the tracker service's API client is present and
            // reports connected; any exception is logged and startup continues.
            if (!Utils.isEmpty(LocationTrackerService.getGoogleApiClient()) && !Utils.isEmpty(LocationTrackerService.getGoogleApiClient().isConnected())) {

                GeofenceUtil.addGeofence(this);
            } else {
                Logger.d("Geofence not added", "else");
            }
        } catch (Exception e) {
            Logger.d("Geofence not added", ":" + e);
        }


        // Must follow listenerActions, because before that call the three listener fields are
        // still null.
        registerBroadCastingListeners();

        // Without a fragmentNumber extra this defaults to 1, the home page. With a notification,
        // action 1 or 2 opens page 1 and hands over the bean; any other action shows no page here.
        int fragmentNumber = getIntent().getIntExtra("fragmentNumber",1);

        if(bean==null)
        {
            displayView(fragmentNumber);
        }
        else if(bean.getAction()==2)
        {
            displayView(1);
        }
        else if(bean.getAction()==1)
        {
            displayView(1);
        }


        // Open alert pop up for forced version upgrade
        try {
            // The stored JSON must hold showPopup, popupText, okButtonText, cancelButtonText and
            // isCancelable. For example, {"showPopup":false} shows nothing, and a JSON with
            // showPopup true but no okButtonText throws JSONException, which is printed, and no
            // dialog appears.
            if(PreferenceKeeper.getPopUpJson()!=null) {
                JSONObject popupJsonObject = new JSONObject(PreferenceKeeper.getPopUpJson());
                if(popupJsonObject.getBoolean("showPopup")){
                    openUpdatePopup(popupJsonObject.getString("popupText"),
                            popupJsonObject.getString("okButtonText"),
                            popupJsonObject.getString("cancelButtonText"),
                            popupJsonObject.getBoolean("isCancelable"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void init() {

    }

    /**
     * A location update reruns the city check; a profile update refreshes the sign-in text and
     * gives the drawer adapter the stored profile; the Google API connect listener does nothing.
     */
    private void listenerActions() {

        eventListener = new LocationUpdateListener() {
            @Override
            public void handleEvent(Context context, Intent intent) {

                cityNotExistPopUp();


            }
        };

        profileUpdateListener = new ProfileUpdateListener() {
            @Override
            public void handleEvent(Context context, Intent intent) {
                updateSignIn();
                mAdapter.setProfile(PreferenceKeeper.getProfile());
            }
        };

        googleApiConnectListener = new GoogleApiConnectListener() {
            @Override
            public void handleEvent(Context context, Intent intent) {

            }
        };

    }

    /**
     * Records LOCATION_ENABLE in the shared enum only when the device reports location on;
     * otherwise the enum is left unchanged.
     */
    private void checkLocationEnable() {


        if (Utils.isLocationEnabled(this)) {
            AppConstant.setLocationEnum(AppConstant.LocationEnum.LOCATION_ENABLE);
        }


    }

    /**
     * onDestroy unregisters exactly these three objects, so any listener added here also needs an
     * unregister call there.
     */
    void registerBroadCastingListeners() {
        BroadCastManager.getInstance().register(googleApiConnectListener);
        BroadCastManager.getInstance().register(eventListener);
        BroadCastManager.getInstance().register(profileUpdateListener);
    }

    public void setFont() {


    }

    public void setListners() {
        btnTitle.setOnClickListener(this);

    }

    /**
     * Wraps the title button in a ripple layout and stores its alpha, so that changeHeaderTitle
     * can set the alpha to zero and later restore it.
     */
    public void rippleEffect() {
        rippleHeaderTitle = Utils.setRippleEffect(btnTitle,this.getResources().getColor
                (R.color.grey_dark));

        visibilityValueOfHeader = rippleHeaderTitle.getRippleAlpha();
        rippleHeaderTitle.setDefaultRippleAlpha(visibilityValueOfHeader);

    }

    /**
     * Called from onCreate, from changeHeaderTitle on revert and from cityNotExistPopUp after a
     * location sync. loadData calls the inherited setTitle(CharSequence) overload instead of this
     * method.
     */
    private void setTitle() {

        // The detected address counts only when location is on and the address is present and not
        // the literal "null". In Brilenia-city mode that address is the title, and otherwise the
        // chosen city is. Without a usable address the chosen city is the fallback, and with
        // neither the title is hidden.
        if (Utils.isLocationEnabled(this) && !Utils.isEmpty(PreferenceKeeper.getLocation()) && !Utils.isEmpty(PreferenceKeeper.getLocation().getAddress()) && !PreferenceKeeper.getLocation().getAddress().equalsIgnoreCase("null")) {

            Logger.d("Set Title", " : " + PreferenceKeeper.getLocation().getAddress());

            btnTitle.setVisibility(View.VISIBLE);

            if (PreferenceKeeper.isBrileniaCity()) {
                btnTitle.setText(Utils.toCamelCase(PreferenceKeeper.getLocation()
                        .getAddress()));
            } else {
                btnTitle.setText(Utils.toCamelCase(PreferenceKeeper.getBrileniaCity()));
            }


        } else if (PreferenceKeeper.getBrileniaCity() != null) {
            btnTitle.setVisibility(View.VISIBLE);
            btnTitle.setText(Utils.toCamelCase(PreferenceKeeper.getBrileniaCity()));
        } else {

            btnTitle.setVisibility(View.GONE);

        }


    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Method for settting up the fragments to display.
     *
     * @param position
     */
    private void displayView(int position) {
        // Only cases 1 and 2 build a fragment. Cases 3, 4 and 5 close the drawer and open the
        // following screen, the share chooser or the rating prompt, leaving the shown page and
        // currentPage unchanged.
        Fragment fragment = null;
        switch (position) {
            case 1:
                fragment = new HomeFragment();
                // Only the first HomeFragment created after a notification arrives receives it;
                // clearing bean here stops onResume from delivering the same notification again.
                if(bean!=null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notificationBean", bean);
                    fragment.setArguments(bundle);
                    bean = null;
                }
                break;
            case 2:
                fragment = new LikedAndSaveOffersFragment();
                break;
            case 3:
                mDrawerLayout.closeDrawer(mMenuLayout);
                openFollowingPopUp();
                break;
            case 4:
                // Start the system share activity
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text, getPackageName()));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));

                mDrawerLayout.closeDrawer(mMenuLayout);

                AppAnalytics.shareEvent();
                break;
            case 5:
                mDrawerLayout.closeDrawer(mMenuLayout);
                openRatingConfirmationPopUp();
                break;
            default:
                break;
        }


        if (fragment != null) {
            // Example: with currentPage 1, tapping row 2 selects row 2, sets currentPage to 2 and
            // loads after 400 ms. Tapping row 2 again loads nothing unless a filter result set
            // isFilterApply, which this branch then clears. In both cases the drawer is closed.
            if (currentPage != position) {

                if (position != 0 && position != 3 && position != 4 && position != 5)
                    mAdapter.setSelectedPosition(position);
                currentPage = position;
                loadData(position,fragment);
            } else if (isFilterApply) {
                isFilterApply = false;
                loadData(position,fragment);
            }


            mDrawerLayout.closeDrawer(mMenuLayout);
        }
        Logger.e("FilterActivity", "Error in creating fragment");
    }

    /**
     * Defers the fragment swap and title by 400 ms on a Handler bound to the calling thread's
     * looper. Position and fragment are captured, so two quick calls each schedule their own swap,
     * and these run in the order they were posted.
     */
    void loadData(final int position,final Fragment fragment) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                replaceFragment(fragment);

                // Guards against a negative index; a position at or beyond TITLES.length would
                // still throw here.
                if (position >= 0) {
                    setTitle(TITLES[position]);
                }

            }
        }, 400);
    }

    @Override
    public void onClick(View v) {



        switch (v.getId()) {

            // The button's current text selects the action, so only the two strings set by
            // updateSignIn lead anywhere; any other text does nothing.
            case R.id.btn_signout:
                if (btnSignOut.getText().toString().equals(getString(R.string.signout))) {
                    // Log user out.

                    if (FacebookSdk.isInitialized()) {
                        LoginManager.getInstance().logOut();
                    }

                    // Sign-out logs out of Facebook if the SDK is initialized, then clears liked
                    // offers, following, preferences and filters, and restarts this activity with
                    // CLEAR_TOP so a new instance is built from the cleared state.
                    OffersDao.updateLikedOffer();
                    Utils.clearFollowingFromDatabase();
                    PreferenceKeeper.clearPreferences();

                    Utils.clearFiltersFromDatabase();

                    startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if (btnSignOut.getText().toString().equals(getString(R.string.signin))) {
                    // Log user in.
                    startActivity(new Intent(this, LoginActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    // Sign-in opens LoginActivity and finishes this screen instead of keeping it
                    // underneath.
                    finish();
                }
                break;

            case R.id.toolbar_title:
                // The city picker opens only while the title is clickable (changeHeaderTitle can
                // turn this off) and enabled. Disabling it here blocks a second launch until
                // onActivityResult or enableCityTitle enables it again.
                if (btnTitle.isClickable()) {


                    if (btnTitle.isEnabled()) {
                        btnTitle.setEnabled(false);
                        Intent i = new Intent(this, LocationChangeActivity.class);
                        // Request code is FILTER_REQUEST_CODE - 1, i.e. 2 - 1 = 1, so the city
                        // picker's result lands in case 1 of onActivityResult and the filter
                        // screen's in case FILTER_REQUEST_CODE.
                        startActivityForResult(i, FILTER_REQUEST_CODE -1);
                        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_in_down);
                    }
                }

                break;

            case R.id.filter_title:

                // The same double-tap guard for the filter button; onActivityResult enables the
                // button again whatever result comes back.
                if (filterTitle.isEnabled()) {

                    filterTitle.setEnabled(false);
                    Intent intent = new Intent(this, FilterActivity.class);
                    startActivityForResult(intent, FILTER_REQUEST_CODE);
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_in_down);
                }

                break;

            default:

                break;
        }
    }

    /**
     * Back first closes an open drawer, then pops the framework fragment manager's back stack if
     * it has entries, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mMenuLayout)) {
            mDrawerLayout.closeDrawer(mMenuLayout);
        } else {

            if (getFragmentManager().getBackStackEntryCount() > 0) {

                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }


        }
    }

    /**
     * Method for opening the following list pop-up window.
     */
    public void openFollowingPopUp() {


        // Starts FollowingActivity with a fade; no dialog is involved, and
        // onFollowingPositiveBtnClick opens the same screen.
        startActivity(new Intent(this, FollowingActivity.class));
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);

    }

    /**
     * interface implemented for clicking following pop up buttons.
     */
    @Override
    public void onFollowingPositiveBtnClick() {
        startActivity(new Intent(this, FollowingActivity.class));
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onFollowingNegativeBtnClick() {
        return;
    }

    /**
     * Method for opening pop-up windows for HELP and RATING.
     */
    public void openRatingPopUp() {
        // Reached from the rating confirmation dialog's positive button; in the dialog, positive
        // opens the store listing and negative opens the UserVoice forum.
        RatingDialog ratingDialog = new RatingDialog().getInstance(this);
        ratingDialog.showDialog(this);
    }

    /**
     * interface implemented for clicking rating pop up buttons.
     */
    @Override
    public void onRatingPositiveBtnClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + this.getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRatingNegativeBtnClick() {
        UserVoice.launchForum(this);
    }

    public void openRatingConfirmationPopUp() {
        // Drawer row 5 starts here: the positive button leads to openRatingPopUp, and the negative
        // button opens the UserVoice forum.
        RatingConfirmationDialog ratingConfirmationDialog = new RatingConfirmationDialog()
                .getInstance(this);
        ratingConfirmationDialog.showDialog(this);
    }

    @Override
    public void onRatingConfmPositiveBtnClick() {
        openRatingPopUp();
    }

    @Override
    public void onRatingConfmNegativeBtnClick() {
        UserVoice.launchForum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every returning activity, so the filter button is enabled again before the
        // request code is examined.
        super.onActivityResult(requestCode, resultCode, data);

        filterTitle.setEnabled(true);

        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK) {
                    // RESULT_OK is expected to carry an Intent with a selectedCity extra. The pick
                    // clears location-based mode and, when it differs from the title,
                    // Brilenia-city mode as well.
                    String selectedCity = data.getStringExtra("selectedCity");

                    PreferenceKeeper.setIsLocationBased(false);

                    // The comparison ignores case. For example, title "Springfield" and pick
                    // "springfield" only enable the title again. A different city is shown and
                    // synced with the loader, and on that path the title stays disabled here.
                    if (!btnTitle.getText().toString()
                            .equalsIgnoreCase(selectedCity)) {

                        btnTitle.setText(Utils.toCamelCase(selectedCity));

                        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_loader);

                        PreferenceKeeper.setIsBrileniaCity(false);
                        Logger.d("SyncApiCall", "Hpme Activity select city from header");

                        SyncDataUtil.callSyncApi(HomeActivity.this, progressBar);

                    } else {

                        btnTitle.setEnabled(true);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    btnTitle.setEnabled(true);

                    // A cancel after the location button was pressed reruns cityNotExistPopUp,
                    // which treats isLocationButtonClicked as a reason to act on the new fix.
                    if (AppConstant.isLocationButtonClicked) {
                        cityNotExistPopUp();
                    }

                } else {
                    btnTitle.setEnabled(true);
                }

                break;


            // Sets the shared and local filter flags and sends a filter-changed broadcast;
            // isFilterApply lets the next displayView for the current page reload it.
            case FILTER_REQUEST_CODE:

                if (resultCode == HomeActivity.RESULT_OK) {
                    AppConstant.isFilterApplied = true;
                    isFilterApply = true;
                    BroadCastManager.getInstance().updateFilterChanged();

                }
                break;

            case 64206:

                // Forwards this request code's result to the CallbackManager that was registered
                // through LikeUtil.facebookLogin.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }

    /**
     * Method to replace fragment in the container.
     *
     * @param fragment
     */
    public void replaceFragment(Fragment fragment) {
        // Each fragment is tagged with its simple class name, so findFragmentByTag returns an
        // earlier instance of the same class.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            String tag = fragment.getClass().getSimpleName();


            Fragment fragmentPopped = fragmentManager.findFragmentByTag(tag);

            if (fragmentPopped != null) {
                Logger.d("AAAAA", "replace");

                fragmentManager.beginTransaction().remove(fragmentPopped);
            }

            // commitAllowingStateLoss lets this commit run even after the activity's state has
            // been saved, which the 400 ms delay in loadData can cause.
            fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onAlertConfmPositiveBtnClick(String selectedCity) {
        // Requires cityNotExistPopUp to have shown a city dialog first, because that is the only
        // place buzzleCityDialog is assigned.
        buzzleCityDialog.updateCity(selectedCity);
    }

    @Override
    public void onAlertConfmNegativeBtnClick() {
    }

    @Override
    public void onBuzzlePositiveBtnClick(String selectedCity, String email) {
        // Clears the popup flag, leaves location-based and Brilenia-city modes, and starts a sync
        // with the loader. The title shows the stored chosen city if one exists, and the email is
        // only logged here.
        isBrileniaCityPopupOpen = false;
        Logger.d("Selected City : " + selectedCity, "Email : " + email);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_loader);
        PreferenceKeeper.setIsLocationBased(false);
        PreferenceKeeper.setIsBrileniaCity(false);
        Logger.d("SyncApiCall", "Hpme Activity select city when app is not in brilenia city");
        SyncDataUtil.callSyncApi(HomeActivity.this, progressBar);
        if (PreferenceKeeper.getBrileniaCity() != null) {
            btnTitle.setVisibility(View.VISIBLE);
            btnTitle.setText(Utils.toCamelCase(PreferenceKeeper.getBrileniaCity()));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResult(Result result) {

        // Geofence result callback; the status is only logged.
        Status status = result.getStatus();

        Logger.i(TAG, "Geofence status : " + status.isSuccess());

    }

    /* ADD NEW CITY PPOPUP IF LOCATION IS NOT BRILENIA*/
    private void cityNotExistPopUp() {



        // The enum is set to LOCATION_CHECKED before the fix is requested, so onResume does not
        // start another check. The fix then arrives asynchronously in the callback below.
        if (Utils.isLocationEnabled(this)) {

            isEnableLocation = true;
            AppConstant.setLocationEnum(AppConstant.LocationEnum.LOCATION_CHECKED);
            SingleShotLocationProvider.requestSingleUpdate(this,
                    new SingleShotLocationProvider.LocationCallback() {
                        @Override
                        public void onNewLocationAvailable(GeoLoc geoLoc) {
                            Log.d("Location", "my location is " + geoLoc.getAddress());



                            // The fix is acted on only when Utils.isLocationUsed accepts its
                            // address or the location button was pressed; an empty or "null"
                            // address skips the city logic but still resets the button flag.
                            if (Utils.isLocationUsed(geoLoc.getAddress()) || AppConstant.isLocationButtonClicked == true) {

                                Log.d("Alex", "1");
                                if (!Utils.isEmpty(geoLoc) && !Utils.isEmpty(geoLoc.getAddress()) && !geoLoc.getAddress().equalsIgnoreCase("null")) {
                                    Log.d("Alex", "2");
                                    // Outside a Brilenia locality, the city dialog is offered either
                                    // in Brilenia-city mode or after a location-button press.
                                    // isBrileniaCityPopupOpen keeps a second dialog from stacking,
                                    // and within this class only onBuzzlePositiveBtnClick clears
                                    // it.
                                    if (!Utils.isLocatiltyInBrilenia(geoLoc.getAddress()) && PreferenceKeeper
                                            .isBrileniaCity()) {
                                        Log.d("Alex", "3");
                                        if (!isBrileniaCityPopupOpen) {
                                            buzzleCityDialog = new BuzzleCityCheckDialog()
                                                    .getInstance(HomeActivity.this);
                                            buzzleCityDialog
                                                    .showDialog(HomeActivity.this, geoLoc.getAddress());
                                        }
                                    } else if (!Utils.isLocatiltyInBrilenia(geoLoc.getAddress()) && AppConstant.isLocationButtonClicked) {
                                        if (!isBrileniaCityPopupOpen) {
                                            buzzleCityDialog = new BuzzleCityCheckDialog()
                                                    .getInstance(HomeActivity.this);
                                            buzzleCityDialog
                                                    .showDialog(HomeActivity.this,
                                                            geoLoc.getAddress());
                                        }
                                    } else if (Utils.isLocatiltyInBrilenia(geoLoc.getAddress())) {
                                        // Inside a Brilenia locality the fix is always stored and
                                        // a sync always runs; only the title refresh differs. With
                                        // no chosen city, citySelected stays "", so any non-empty
                                        // address takes the first branch and refreshes the title.
                                        Log.d("Alex", "4");
                                        String citySelected = "";

                                        if (!Utils.isEmpty(PreferenceKeeper.getBrileniaCity())) {
                                            citySelected = PreferenceKeeper.getBrileniaCity();
                                            Log.d("Alex", "5 : " + citySelected);
                                        }


                                        // Example: with chosen city "Springfield" and address
                                        // "springfield", the second branch runs, and the title is
                                        // refreshed only after a location-button press.
                                        if (!citySelected.equalsIgnoreCase(geoLoc
                                                .getAddress() )) {

                                            Log.d("Alex", "7 : " + geoLoc.getAddress());
                                            PreferenceKeeper.setLocation(geoLoc);
                                            // The notification check here affects only the log
                                            // line; the sync below runs either way.
                                            if(getIntent().getSerializableExtra(
                                                    "notificationBean")==null) {
                                                Logger.d("SyncApiCall", "Hpme Activity alex 7");
                                            }
                                            SyncDataUtil.callSyncApi(HomeActivity.this, null);
                                            setTitle();
                                        } else if (citySelected.equalsIgnoreCase(geoLoc
                                                .getAddress() )) {
                                            Log.d("Alex", "8");
                                            PreferenceKeeper.setLocation(geoLoc);
                                            Logger.d("SyncApiCall", "Hpme Activity 8");
                                            SyncDataUtil.callSyncApi(HomeActivity.this, null);
                                            if (AppConstant.isLocationButtonClicked) {
                                                setTitle();
                                            }
                                        }
                                    }
                                }
                                // Reset after each fix that passed the first test, so one button
                                // press affects only the next check.
                                AppConstant.isLocationButtonClicked = false;
                            } else {
                                // A fix that fails the first test triggers a sync only when a
                                // chosen city exists and the launch intent carried no
                                // notification.
                                if (PreferenceKeeper.getBrileniaCity() != null && getIntent().getSerializableExtra(
                                        "notificationBean")
                                        == null) {
                                    Log.d("Alex", "9");
                                    Logger.d("SyncApiCall", "Hpme Activity 9");
                                    SyncDataUtil.callSyncApi(HomeActivity.this, null);
                                }


                            }
                        }

                        @Override
                        public void providedDisable() {

                        }
                    });
        } else {
            // With location off, the city dialog opens without an address only when no city has
            // been chosen and no city dialog is flagged open.
            if (PreferenceKeeper.getBrileniaCity() == null && !isBrileniaCityPopupOpen) {
                buzzleCityDialog = new BuzzleCityCheckDialog().getInstance(this);
                buzzleCityDialog.showDialog(this, null);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate's check has already set LOCATION_CHECKED, so the first resume starts no new
        // check. With location off, the state becomes LOCATION_NOT_ENABLE, so turning location on
        // later allows a check on the next resume.
        if(Utils.isLocationEnabled(this) && AppConstant.getLocationEnum() != AppConstant.LocationEnum.LOCATION_CHECKED)
        {cityNotExistPopUp();}
        else if(!Utils.isLocationEnabled(this))
        {
            AppConstant.setLocationEnum(AppConstant.LocationEnum.LOCATION_NOT_ENABLE);
        }

             // bean holds a notification taken from a launch intent and not yet shown.
             // displayView(1) clears it, so each notification is shown once. While the home page
             // is already current, displayView only closes the drawer.
        if(bean!=null) {

            if(bean.getAction()==2)
            {
                displayView(1);
            }
            else if(bean.getAction()==1)
            {
                displayView(1);
            }
        }

    }

    void updateSignIn() {
        // The two strings set here are exactly the texts that onClick compares against.
        if (PreferenceKeeper.isProfileActivate()) {
            btnSignOut.setText(getString(R.string.signout));
        } else {
            btnSignOut.setText(getString(R.string.signin));

        }
    }

    /**
     * Method to update visibilty of filter and location(Header) icon
     * @param title
     * @param drawableIcon
     * @param isRevert
     */
    public void changeHeaderTitle(String title, int drawableIcon, Boolean isRevert) {



        // isRevert false gives a fixed header with no ripple, no clicks, the filter hidden and
        // custom text. isRevert true restores the ripple alpha saved by rippleEffect, shows the
        // filter, makes the title clickable and recomputes the text with setTitle.
        if (!isRevert) {
            rippleHeaderTitle.setDefaultRippleAlpha(0);
            btnTitle.setClickable(false);

            filterTitle.setVisibility(View.GONE);
            btnTitle.setText(title);
        } else {
            rippleHeaderTitle.setDefaultRippleAlpha(visibilityValueOfHeader);
            filterTitle.setVisibility(View.VISIBLE);

            btnTitle.setClickable(true);
            setTitle();

        }

        // Zero removes every compound drawable; any other value is loaded as a drawable resource
        // for the left slot.
        if (drawableIcon == 0) {
            btnTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        } else {
            btnTitle.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(drawableIcon), null, null, null);
        }

    }

    public void updateFilterVisibility(Boolean isVisible) {

        // GONE here removes the button's space from the layout, whereas hideOrShowFilterIcon uses
        // INVISIBLE, which keeps the space.
        if (isVisible) {
            filterTitle.setVisibility(View.VISIBLE);
        } else {
            filterTitle.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {

        Logger.i(TAG, "onPause()");
        super.onPause();

    }

    @Override
    public void onUpdateBtnClick() {
        // Opens the store listing for this package through a market: URI, the same way
        // onRatingPositiveBtnClick does.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + this.getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onCloseBtnClick() {
    }
	
    /**
     * Method for opening the update version  pop-up window.
     */
    public void openUpdatePopup(String popupText, String okButtonText, String cancelButtonText, Boolean isCanceleable) {
       // Passes this activity as the dialog's listener, since it implements
       // AppUpdateDailogBox.OnDialogOptionClickListener; onUpdateBtnClick opens the store listing
       // and onCloseBtnClick does nothing.
       AppUpdateDailogBox appUpdateDailogBox = new AppUpdateDailogBox().getInstance(this);
        appUpdateDailogBox.showDialog(this, popupText, okButtonText,cancelButtonText,isCanceleable, this);
    }

    public void enableCityTitle(){
        // Public way to enable the title again after a city pick that started a sync, because
        // onActivityResult leaves it disabled on that path.
        btnTitle.setEnabled(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only requests a collection; the runtime decides whether one runs.
        System.gc();
    }

    public void hideOrShowFilterIcon(boolean isShow){

        // INVISIBLE hides the filter button but keeps its space, so the toolbar layout does not
        // shift.
        if(isShow){
            filterTitle.setVisibility(View.VISIBLE);
        }else{
            filterTitle.setVisibility(View.INVISIBLE);
        }

    }

}
