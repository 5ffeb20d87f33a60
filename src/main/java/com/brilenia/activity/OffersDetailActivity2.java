/*
 * Shows the detail screen for one offer passed in the launching intent: its title, description and
 * terms, expiry, the brand's follow state, and a horizontal list of stores carrying the offer. The
 * store list is first seeded from the local offers table and then replaced by the server's answer.
 * Saving the offer and following its brand both need an active profile. Without one, a
 * confirmation dialog starts a Facebook login whose callback signs in to the app server and then
 * resumes the action recorded in offerButtonClick. While the screen is resumed, a following
 * broadcast makes it re-read the brand's follow state from the local brand row.
 */
package com.brilenia.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.adapter.MallsAdapter;
import com.brilenia.alertdialog.FacebookConfirmation;
import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.FollowingUpdateListner;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Brand;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.model.Store;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.FollowUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.MaterialRippleLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks for its own views, and acts as the dialog listener so it learns when the user
 * accepts the login prompt.
 */
public class OffersDetailActivity2 extends BaseActivity implements View.OnClickListener, FacebookConfirmation.OnDialogOptionClickListener {
    private static final String TAG = OffersDetailActivity2.class.getSimpleName();
    private Toolbar toolbar;
    private Button tabLayout, btnFollow;
    private TypeFaceClass typeFaceClass;
    private TextView tvAvailable, tvExpireDay, tvExpire, tvMessage, tvEmptyView, tvSaveOffer, tvUndoSaveOffer,  tvShare, tvReportProblem, offerTNC;
    private TextView tvUnfollow;
    private RelativeLayout rlFollow;
    /**
     * Set once in onCreate from the intent extra "offer", then read by the setup, save and follow
     * paths.
     */
    private Offer offer;
    /**
     * Starts empty and may be seeded with one locally stored store. It is then swapped for the
     * server's list, which reaches the adapter through updateList.
     */
    private List<Store> storeList = new ArrayList<>();
    private RecyclerView ll_malls;
    private MallsAdapter mallsAdapter;
    private CallbackManager callbackManager;
    private FollowingUpdateListner followingUpdateListner;
    /**
     * Filled from the local brand row in setData and updateFollowing, and left null when no row
     * matches. brandTitle also feeds the share text.
     */
    private String brandId = null, brandTitle = null;
    private MaterialRippleLayout ripple_unfollow;
    /**
     * Records which action started a login: true for save, false for follow. callFbLoginApi reads
     * it once the profile arrives, then resets it to false.
     */
    private boolean offerButtonClick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_detail2);
        toolbar = (Toolbar) findViewById(R.id.toolbar_image);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        typeFaceClass = TypeFaceClass.getInstance(this);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        offer = (Offer) getIntent().getSerializableExtra("offer");
        if (!Utils.isEmpty(offer)) {
            if (!Utils.isEmpty(offer.getTitle())) {
                tvTitle.setText(offer.getTitle());
            }
            // This query only logs how many available-store rows the offer code has. Its cursor is
            // closed at once.
            if (!Utils.isEmpty(offer.getOfferCode())){
                Cursor cursor = OffersDao.getOfferAvailableStore(offer.getOfferCode());
                Logger.info("Cursor count : "+ cursor.getCount());
                cursor.close();
            }
            // This query runs outside the offer-code check above, and its rows are mapped to Offer
            // objects.
            Cursor cursor = OffersDao.getOfferAvailableStore(offer.getOfferCode());
            Logger.d("Cursor Count : ", " : " + cursor.getCount());
            List<Offer> offerList = DBUtil.getListFromCursor(cursor, Offer.class);
            cursor.close();
            // Only the first row's store is kept. For example, three rows give a one-element
            // storeList holding row 0's store. The ArrayList wrapper makes the fixed-size
            // Arrays.asList result resizable.
            if(offerList.size() > 0){
                Store store = offerList.get(0).getStore();
                storeList = new ArrayList<> (Arrays.asList(store));
            }
        }
        // Order matters here. init binds the views that setFont and setData touch, and initAdapter
        // must see the seeded storeList. The store request goes last because its callbacks use
        // mallsAdapter and tvEmptyView.
        init();
        setFont();
        listnerActions();
        setData();
        facebookLogin();
        initAdapter();
        callOfferAvailableStoreApi(offer);
    }

    /**
     * The listener is built once here, registered in onResume and unregistered in onPause.
     * Following events therefore refresh the screen only while it is in the foreground.
     */
    private void listnerActions() {
        followingUpdateListner = new FollowingUpdateListner() {
            @Override
            public void handleEvent(Context context, Intent intent) {
                updateFollowing();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        BroadCastManager.getInstance().unregister(followingUpdateListner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BroadCastManager.getInstance().register(followingUpdateListner);

    }

    void updateFollowing() {
        // Uses the local brand row rather than offer.getBrand(), so the state shown matches the
        // latest stored follow flag. An offer without a brand code has nothing to re-read.
        if (Utils.isEmpty(offer.getBrand()) || Utils.isEmpty(offer.getBrand().getBrandCode()))
            return;
        Cursor cursor = BrandsDao.getParticularBrandIsFollwoing(offer.getBrand().getBrandCode());
        List<Brand> brandList = DBUtil.getListFromCursor(cursor, Brand.class);
        // When no local brand row matches, brandId, brandTitle and the follow views keep their
        // earlier state.
        if(brandList.size() > 0) {
            brandId = brandList.get(0).get_id();
            brandTitle = brandList.get(0).getTitle();
            brandList.get(0).getIsFollowing();
            changeFollowMsg(brandTitle, brandList.get(0).getIsFollowing());
        }
    }

    /**
     * Registers the same listener that onResume registers.
     */
    void registerBroadCastingListeners() {
        BroadCastManager.getInstance().register(followingUpdateListner);
    }

    /**
     * Sends the location-enabled flag, the stored location and the offer code. Without a network
     * it only shows a toast, so the locally seeded list stays on screen.
     */
    private void callOfferAvailableStoreApi(Offer offer) {
        if (Utils.isNetworkAvailable(this)) {
            AppRestClient.getClient().sendRequest(AppRequestBuilder.getOfferAvailableStoreData(Utils.isLocationEnabled(this),
                    PreferenceKeeper.getLocation(), offer.getOfferCode(),
                    new AppResponseListener<Offer>(Offer.class, this) {
                        @Override
                        public void onSuccess(Offer offer, Long serverTime) {
                            // The server list replaces the locally seeded one, an empty list too.
                            // On an empty list the empty view, still shown since start, gets the
                            // no-record text.
                            storeList = offer.getStores();
                            if (storeList.size() > 0) {
                                tvEmptyView.setVisibility(View.GONE);
                                mallsAdapter.updateList(storeList);
                            } else {
                                mallsAdapter.updateList(storeList);
                                tvEmptyView.setText(getString(R.string.no_record_found));
                            }
                        }

                        @Override
                        public void onError(ErrorObject error) {
                            // On failure the list and empty view stay as they were, and only the
                            // server's message is shown.
                            AppUtil.showToast(OffersDetailActivity2.this, error.getErrorMessage());
                        }
                    }), TAG);
        } else {
            AppUtil.showToast(this, getString(R.string.internet_not_available));
        }
    }

    /**
     * Binds every view field. It must run before any method that reads them, which is why onCreate
     * calls it first.
     */
    public void init() {
        offerTNC = (TextView) findViewById(R.id.offer_tnc);
        tvAvailable = (TextView) findViewById(R.id.tv_available);
        tvSaveOffer = (TextView) findViewById(R.id.tv_getOffer);
        tvExpire = (TextView) findViewById(R.id.tv_Expire);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvExpireDay = (TextView) findViewById(R.id.tv_Expire_day);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btnFollow = (Button) findViewById(R.id.btn_follow);
        ll_malls = (RecyclerView) findViewById(R.id.lv_list_mall);
        tvEmptyView = (TextView) findViewById(R.id.tv_empty_view);
        tabLayout = (Button) findViewById(R.id.tab_layout);
        tvReportProblem = (TextView) findViewById(R.id.tv_report_problem);
        ripple_unfollow = (MaterialRippleLayout) findViewById(R.id.ripple);
        tvUnfollow = (TextView) findViewById(R.id.tv_unfollow);
        rlFollow = (RelativeLayout) findViewById(R.id.rr_follow);
        tvUndoSaveOffer = (TextView) findViewById(R.id.tv_undo_save_offer);
    }

    /**
     * Besides typefaces, it wires the click listeners, sets the first save/undo state from the
     * offer, and builds the clickable part of the undo text.
     */
    public void setFont() {
        tvAvailable.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
        tvExpireDay.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvExpire.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvEmptyView.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvMessage.setTypeface(typeFaceClass.getTypefaceAvenir());
        btnFollow.setTypeface(typeFaceClass.getTypefaceAvenir(), Typeface.BOLD);
        tvReportProblem.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvShare.setTypeface(typeFaceClass.getTypefaceAvenir());
        offerTNC.setTypeface(typeFaceClass.getTypefaceAvenir());
        tabLayout.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvUnfollow.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvSaveOffer.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvUndoSaveOffer.setTypeface(typeFaceClass.getTypefaceAvenir());

        tvShare.setOnClickListener(this);
        tvSaveOffer.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        tvReportProblem.setOnClickListener(this);
        tvUnfollow.setOnClickListener(this);
        // The save or undo view starts from the offer's stored favourite flag.
        changeGetOfferView(offer.getIsFav());

        // The span is built on the layout's trimmed text. Characters 12 to 16 (end exclusive, so
        // four characters) become a light-blue link at 0.8 size.
        Spannable span =  Spannable.Factory.getInstance().newSpannable(tvUndoSaveOffer.getText().toString().trim());
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A tap on the link counts as a save action. callGetOfferApi sends the inverse of
                // the current flag, so on a saved offer it unsaves.
                offerButtonClick = true;
                getOffer();
            }
        };
        span.setSpan(cs, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.8f), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUndoSaveOffer.setText(span);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. Without it the span is
        // only styled text.
        tvUndoSaveOffer.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Fills the text views from the offer, then overrides the default follow message with the
     * locally stored follow state.
     */
    public void setData() {
        // When both fields are present they are joined by a blank line. For example, desc "A" and
        // tnc "B" give "A\n\nB". Otherwise whichever one exists is shown, and with neither the
        // view keeps its layout text.
        if (!Utils.isEmpty(offer.getDesc()) && !Utils.isEmpty(offer.getTnc())) {
            String offerDescText = offer.getDesc() + (Utils.isEmpty(offer.getDesc()) ? "" :"\n\n") +  offer.getTnc();
            offerTNC.setText(offerDescText);
        } else if (!Utils.isEmpty(offer.getDesc())) {
            offerTNC.setText(offer.getDesc());
        } else if (!Utils.isEmpty(offer.getTnc())){
            offerTNC.setText(offer.getTnc());
        }
        if (offer.getExpiresInDays() != null) {
            // Expiry text containing "days" is cut after the first "in ". For example, "Expires in
            // 5 days" splits into "Expires " and "5 days", and "5 days" goes in the day view.
            if (getExpiryCheck(offer.getExpiresInDays())){
                String[] strings = offer.getExpiresInDays().split("in ");
                tvExpireDay.setText(strings[1]);
            } else {
                // INVISIBLE keeps the day view's space in the layout, and the whole expiry text
                // goes into tvExpire instead.
                tvExpireDay.setVisibility(View.INVISIBLE);
                tvExpire.setText(offer.getExpiresInDays());
            }
        }
        if(!Utils.isEmpty(offer.getBrand()) && !Utils.isEmpty(offer.getBrand().getTitle())) {
            // This default message uses the offer's own brand title. It is replaced below when a
            // local brand row exists.
            tvMessage.setText(getString(R.string.follow_msg, offer.getBrand().getTitle()));
        }
        if(!Utils.isEmpty(offer.getBrand()) && !Utils.isEmpty(offer.getBrand().getBrandCode())) {
            Cursor cursor = BrandsDao.getParticularBrandIsFollwoing(offer.getBrand().getBrandCode());
            List<Brand> brandList = DBUtil.getListFromCursor(cursor, Brand.class);
            if(brandList.size() > 0) {
                brandId = brandList.get(0).get_id();
                brandTitle = brandList.get(0).getTitle();
                brandList.get(0).getIsFollowing();
                changeFollowMsg(brandTitle,brandList.get(0).getIsFollowing());
            }
        }
    }

    /**
     * Stores scroll horizontally. The adapter is built over the current storeList reference, and
     * later lists arrive through updateList.
     */
    public void initAdapter() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ll_malls.setLayoutManager(layoutManager);
        mallsAdapter = new MallsAdapter(this, storeList);
        ll_malls.setAdapter(mallsAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The search item is consumed without doing anything.
            case R.id.action_search:
                break;
            case android.R.id.home:
                // The slide-down animation is applied right after onBackPressed starts finishing
                // the screen.
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                // When brandTitle is null, no text extra is attached, and the chooser opens with a
                // text/plain intent only.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                if (brandTitle != null){
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_offer_text_plain,  brandTitle, getPackageName()));
                }
                sendIntent.setType("text/plain");
                // Logs the formatted share text with brandTitle and the package name filled in.
                Logger.d("share text", " : " + (getString(R.string.share_offer_text_plain,  brandTitle, getPackageName())));
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;
            case R.id.tv_getOffer:
                // Marks a save action so that a login started by getOffer resumes as a save.
                offerButtonClick = true;
                getOffer();
                break;
            case R.id.tv_report_problem:
                startActivity(new Intent(OffersDetailActivity2.this, ReportProblemActivity.class));
                overridePendingTransition(R.anim.activity_slide_up_in, R.anim.slide_out_up);
                break;
            // Both the follow button and the unfollow text call followBrand. The follow call
            // toggles based on the stored state, so one path serves both.
            case R.id.btn_follow:
                followBrand();
                break;
            case R.id.tv_unfollow:
                followBrand();
                break;
        }

    }

    /**
     * With an active profile it saves at once. Otherwise it shows the login dialog, and the fresh
     * Offer payload is what makes onFacebookPositiveBtnClick start the login.
     */
    private void getOffer() {
        if (PreferenceKeeper.isProfileActivate()) {
            callGetOfferApi(offer);
        } else {
            FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(this);
            facebookConfirmation.showDialog(this, new Offer(), this);
        }
    }


    /**
     * Requests the inverse of the current favourite flag. For example, isFav false sends true, and
     * on success the undo view appears.
     */
    public void callGetOfferApi(final Offer offer) {
        if (!Utils.isNetworkAvailable(this)) {
            AppUtil.showToast(this, getString(R.string.internet_not_available));
            return;
        }
        AppRestClient.getClient().sendRequest(AppRequestBuilder.saveAndLikeOffer(offer.getOfferCode(), !offer.getIsFav(),
                new AppResponseListener<String>(String.class, this) {
                    @Override
                    public void onSuccess(String t, Long serverTime) {
                        // The local update only needs the id and the new flag, so a partial Offer
                        // is written. The in-memory offer is also flipped so the next tap toggles
                        // back.
                        Offer item = new Offer();
                        item.set_id(offer.get_id());
                        item.setIsFav(!offer.getIsFav());
                        offer.setIsFav(item.getIsFav());
                        OffersDao.updateOffers(item);
                        AppAnalytics.saveOfferEvent(offer);
                        // The views change only after the server confirms. On error, the flag, the
                        // local row and the views all stay unchanged.
                        changeGetOfferView(item.getIsFav());
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        AppUtil.showToast(OffersDetailActivity2.this, error.getErrorMessage());
                    }
                }), TAG);
    }


    private void followBrand() {
        // Needs a brand with a code; callBrandFollowingApi flips its stored follow state.
        if (Utils.isEmpty(offer.getBrand()) || Utils.isEmpty(offer.getBrand().getBrandCode()))
            return;
        // A login started from here resumes as a follow, also after a cancelled save login.
        offerButtonClick = false;
        // Follows at once with an active profile. Otherwise the login dialog appears and the
        // follow resumes after sign-in.
        if (PreferenceKeeper.isProfileActivate()) {
            callBrandFollowingApi();
        } else {
            FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(this);
            facebookConfirmation.showDialog(this, new Offer(), this);
        }
    }

    /**
     * Re-reads the brand row so that FollowUtil gets the stored follow state. Nothing is sent when
     * no local row exists.
     */
    public void callBrandFollowingApi() {
        Cursor cursor = BrandsDao.getParticularBrandIsFollwoing(offer.getBrand().getBrandCode());
        List<Brand> brandList = DBUtil.getListFromCursor(cursor, Brand.class);
        if(brandList.size() > 0) {
            FollowUtil.callBrandFollowApi(OffersDetailActivity2.this, brandList.get(0));
        }
    }


    /*---------------------------------Facebook Login implementation------------------------------------*/
    private void facebookLogin() {
        // The SDK is initialised before the CallbackManager is created. The callback is registered
        // on the shared LoginManager, which reports back through onActivityResult.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.d(TAG, loginResult.toString());
                        // A successful Facebook login is not enough on its own. The token is
                        // exchanged with the app server before any pending action runs.
                        callFbLoginApi(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login leaves offerButtonClick as it was, and the pending
                        // action is dropped.
                        Logger.d(TAG, "Login Cancelled");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Logger.d(TAG, e.getMessage());
                        AppUtil.showToast(OffersDetailActivity2.this, e.getMessage());
                    }
                });
    }

    /**
     * Sends the Facebook token together with the stored GCM id.
     */
    private void callFbLoginApi(AccessToken accessToken) {
        AppRestClient.getClient().
                sendRequest(AppRequestBuilder
                        .getProfile(accessToken.getToken(), PreferenceKeeper.getGcmId(),
                                new AppResponseListener<Profile>(Profile.class, OffersDetailActivity2.this) {
                                    @Override
                                    public void onSuccess(Profile profile, Long serverTime) {
                                        // The profile is marked active and stored before the
                                        // pending action runs. Later taps then skip the dialog.
                                        PreferenceKeeper.setProfileActivate(true);
                                        PreferenceKeeper.saveProfile(profile);
                                        // True resumes the save. False, set by followBrand or the
                                        // starting default, resumes the follow.
                                        if (offerButtonClick){
                                            callGetOfferApi(offer);
                                        }else {
                                            callBrandFollowingApi();
                                        }
                                        // Other listeners are told the profile changed, and then
                                        // the action flag is reset for the next login.
                                        BroadCastManager.getInstance().updateProfileChanged();
                                        offerButtonClick = false;
                                    }

                                    @Override
                                    public void onError(ErrorObject error) {
                                        // On server error the profile stays inactive, and the next
                                        // save or follow tap shows the dialog again.
                                        AppUtil.showToast(OffersDetailActivity2.this, error.getErrorMessage());
                                    }
                                }), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to callbackManager is what lets the login activity's outcome reach
        // the callbacks registered in facebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFacebookPositiveBtnClick(Object object) {
        // Only an Offer payload starts a login, asking for the public_profile and email read
        // permissions.
        if (object instanceof Offer) {
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Declining the dialog does nothing, and the tapped action is not performed.
     */
    @Override
    public void onFacebookNegativeBtnClick() {

    }

    /**
     * Followed shows the followed text and the unfollow ripple and hides the follow button. Not
     * followed does the reverse.
     */
    void changeFollowMsg(String brandTitle, Boolean isFollow) {
        if (isFollow) {
            tvMessage.setText(getResources().getString(R.string.followed_msg, brandTitle));
            ripple_unfollow.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.GONE);
        } else {
            tvMessage.setText(getString(R.string.follow_msg, brandTitle));
            ripple_unfollow.setVisibility(View.GONE);
            btnFollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs no cleanup of its own, since the broadcast listener is already unregistered in
     * onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The check is a case-insensitive substring match on "days". For example, "5 DAYS" gives true
     * and "Expires today" gives false.
     */
    public Boolean getExpiryCheck(String expiry) {
       return expiry.toLowerCase().contains("days") ? true : false;
    }

    /**
     * Exactly one of the two save views is visible. Saved shows the undo text and unsaved shows
     * the save text.
     */
    void changeGetOfferView(Boolean isSaved) {
        if (isSaved) {
            tvUndoSaveOffer.setVisibility(View.VISIBLE);
            tvSaveOffer.setVisibility(View.GONE);
        } else {
            tvUndoSaveOffer.setVisibility(View.GONE);
            tvSaveOffer.setVisibility(View.VISIBLE);
        }
    }
}
