/*
 * Shows the offers of one shop place, and on request its stores, with a follow button and Facebook
 * login for users without an active profile. onCreate takes the shop place from the intent, or
 * looks it up in the local database when an sdCode extra is given, and falls back to a server
 * fetch. setShopPlaceData then starts cursor loader 1 over the stored offers for that sd code and
 * requests offer pages from the server. Those pages are bulk-inserted into the database, and the
 * list shows only what the loader reads back. currentOffersCount, isAlreadyLoadingDataFromApi and
 * isApiCallComplete are shared by the loader callback, the scroll listener and the response
 * handlers to page and to drive the list footer.
 */
package com.brilenia.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.brilenia.R;
import com.brilenia.adapter.OffersAdapter;
import com.brilenia.adapter.StoreAdapter;
import com.brilenia.alertdialog.FacebookConfirmation;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.FollowingUpdateListner;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.model.ShopPlace;
import com.brilenia.model.Store;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.FollowUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;
import com.brilenia.viewutil.AppImageView;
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
 * Filter result screen
 */
public class FilterResultActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AbsListView.OnScrollListener, FacebookConfirmation.OnDialogOptionClickListener {

    /**
     * Used both as the log tag and as the tag passed with every request sent through
     * AppRestClient.
     */
    private static final String TAG = FilterResultActivity.class.getSimpleName();
    private TextView tvDirection;
    private TextView tvStore;
    private TypeFaceClass typeFaceClass;
    private StoreAdapter storeAdapter;
    private List<Store> storeList;
    private ListView lvStores;
    private RelativeLayout rlOffer;
    private RelativeLayout rlStore;
    private ShopPlace shopPlace;
    private TextView tvFollow;
    private OffersAdapter offersAdapter; // Offer Adapter instance
    private FollowingUpdateListner followingUpdateListner;
    /**
     * Number of rows in the last offers cursor, set in onLoadFinished; it is sent as the offset of
     * the next page request and is reset to 0 on pull-to-refresh.
     */
    private int currentOffersCount = 0;
    /**
     * Paging gate: onScroll sets it before requesting a page. Only a full page or an error clears
     * it, and an empty response sets it, which stops further paging.
     */
    private boolean isAlreadyLoadingDataFromApi = false;
    /**
     * Stays false until the first offers response succeeds; until then onLoadFinished keeps the
     * footer spinner showing.
     */
    private boolean isApiCallComplete = false;
    private View footerView;
    private ProgressBar progressBar;
    private TextView tvComplete;
    private PullRefreshLayout pullRefreshLayout;
    private Button btnTitle;
    private AppImageView ivMallLogo;
    /**
     * When non-null, the shop place is read from the database by this code, and back navigation
     * goes to HomeActivity instead of the previous screen.
     */
    private String sdCode;
    private TextView tvEmptyView, tvEmptyViewStore;
    private ListView lvOffers;

    /**
     * Created in facebookLogin; onActivityResult forwards login results to it so the registered
     * FacebookCallback fires.
     */
    private CallbackManager callbackManager;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);

        // Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnTitle = (Button) toolbar.findViewById(R.id.toolbar_title);

        ((ImageButton) findViewById(R.id.filter_title)).setVisibility(View.GONE);

        typeFaceClass = TypeFaceClass.getInstance(this);
        btnTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        btnTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Enables the up arrow, which onOptionsItemSelected receives as android.R.id.home and
        // treats as back.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Init UI elements
        init();

        // Listeners
        listnerActions();
        registerBroadCastingListeners();
        // The same list instance is handed to StoreAdapter and later cleared and refilled in
        // callShopPlaceStoreApi, so it must not be reassigned.
        storeList = new ArrayList<>();
        // Init Adapter
        offersAdapter = new OffersAdapter(this);
        // Store adapter
        storeAdapter = new StoreAdapter(this, storeList);
        lvStores.setAdapter(storeAdapter);
        lvOffers.setAdapter(offersAdapter);

        // An sdCode extra takes precedence: the database lookup below replaces this value and may
        // leave shopPlace null if nothing is stored for that code.
        shopPlace = (ShopPlace) getIntent().getSerializableExtra("shopPlace");
        sdCode = getIntent().getStringExtra("sdCode");
        if (sdCode != null) {
            shopPlace = ShopPlaceDao.getShopPlace(sdCode);

            if (!Utils.isEmpty(shopPlace) && !Utils.isEmpty(shopPlace.getTitle())) {
                btnTitle.setText(shopPlace.getTitle());
            }
        }

        // Following logo
        if (!Utils.isEmpty(shopPlace) && !Utils.isEmpty(shopPlace.getIsFollowing()) && !shopPlace.getIsFollowing()) {
            // The not-following look is used only when shopPlace exists and its follow flag is
            // present and false; a missing shop place or missing flag shows the following look.
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.follow_unselected), null, null);
            tvFollow.setTextColor(getResources().getColor(R.color.filter_option_txt_selector));
        } else {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.following_icon), null, null);
            tvFollow.setTextColor(getResources().getColor(R.color.blue));
        }

        if (!Utils.isEmpty(shopPlace) && !Utils.isEmpty(shopPlace.getSdCode())) {
            // Load SD offers from local DB
            Bundle args = new Bundle();
            args.putString("sdCode", shopPlace.getSdCode());
            // Loader id 1 is also used in setShopPlaceData; initLoader keeps an existing loader
            // with the same id, so the second call does not create another query.
            getLoaderManager().initLoader(1, args, this);
        }
        // Open offer details on offer click
        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An exception while converting the row to an Offer is only logged, and no detail
                // screen opens.
                Cursor cur = (Cursor) offersAdapter.getItem(position);
                cur.moveToPosition(position);

                try {
                    Offer offer = DBUtil.getFromContentValue(cur, Offer.class);
                    startActivity(new Intent(FilterResultActivity.this, OfferDetailActivity.class).putExtra("offer", offer));
                } catch (Exception e) {
                    Logger.d(TAG, "Crash app" + e);
                }
            }
        });

        lvOffers.setOnScrollListener(this);
        lvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes storeList directly. Stores without a store code cannot be
                // opened.
                Store store = storeList.get(position);
                if (!Utils.isEmpty(store.getStoreCode())) {
                    startActivity(new Intent(FilterResultActivity.this, StoreOfferListActivity.class).putExtra("store", store));
                }
            }
        });
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);

        registerBroadCastingListeners();
        facebookLogin();

        // A known shop place is shown at once. With only an sd code it is fetched from the server;
        // with neither, nothing is loaded.
        if (shopPlace != null) {
            setShopPlaceData(shopPlace);
        } else if (sdCode != null) {
            callApiGetShopPlace(sdCode);

        }
    }

    /**
     * Shows the footer spinner while fetching the shop place by sd code and hides it on either
     * outcome. On success, setShopPlaceData is called; without a network only a toast is shown.
     */
    private void callApiGetShopPlace(String sdCode) {

        if (Utils.isNetworkAvailable(this)) {

            progressBar.setVisibility(View.VISIBLE);
            AppRestClient.getClient().sendRequest(AppRequestBuilder.getShopPlaceUsingSDCode(sdCode, new AppResponseListener<ShopPlace>(ShopPlace.class, this) {
                @Override
                public void onSuccess(ShopPlace shopPlace, Long serverTime) {
                    progressBar.setVisibility(View.GONE);
                    setShopPlaceData(shopPlace);
                }

                @Override
                public void onError(ErrorObject error) {
                    progressBar.setVisibility(View.GONE);
                    AppUtil.showToast(FilterResultActivity.this, error.getErrorMessage());
                }
            }), TAG);


        } else {
            AppUtil.showToast(this, getString(R.string.internet_not_available));

        }
    }

    /**
     * Makes the given shop place current, updates the title and follow icon, and starts the offers
     * loader. For a non-empty sd code it also installs the pull-to-refresh handler. In all cases
     * it requests offers using the present currentOffersCount as offset.
     */
    private void setShopPlaceData(final ShopPlace shopPlace) {
        this.shopPlace = shopPlace;

        if (!Utils.isEmpty(shopPlace.getTitle())) {
            btnTitle.setText(shopPlace.getTitle());
        }

        if (!shopPlace.getIsFollowing()) {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.follow_unselected), null, null);
            tvFollow.setTextColor(getResources().getColor(R.color.filter_option_txt_selector));
        } else {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.following_icon), null, null);
            tvFollow.setTextColor(getResources().getColor(R.color.blue));
        }

        if (!Utils.isEmpty(shopPlace.getSdCode())) {
            // Load SD offers from local DB
            Bundle args = new Bundle();
            args.putString("sdCode", shopPlace.getSdCode());
            getLoaderManager().initLoader(1, args, this);
        }

        if (!Utils.isEmpty(shopPlace.getSdCode())) {
            pullRefreshLayout
                    .setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Resetting the offset refetches the first page; the rows are inserted
                            // into the database, and the loader supplies them to the list.
                            currentOffersCount = 0;
                            callShopPlaceOfferApi(currentOffersCount, "", "", shopPlace.getSdCode(), "");                        }
                    });
        }

        callShopPlaceOfferApi(currentOffersCount, "", "", shopPlace.getSdCode(), "");
        registerBroadCastingListeners();
        facebookLogin();


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search is consumed with no action, home acts as back, and any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                break;
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Initializing UI Elements.
     */
    private void init() {

        // offer list
        lvOffers = (ListView) findViewById(R.id.lv_offers);
        lvStores = (ListView) findViewById(R.id.lv_stores);

        // Inflated without a parent and added as the list footer. init runs before setAdapter in
        // onCreate, which matters on platform versions before 4.4, where a footer must be added
        // before the adapter is set.
        footerView = getLayoutInflater().inflate(R.layout.footer_view, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_footer);
        tvComplete = (TextView) footerView.findViewById(R.id.tv_complete);
        lvOffers.addFooterView(footerView);

        // The footer starts with the spinner shown and the end-of-list text hidden; onLoadFinished
        // and the response handlers change them later.
        progressBar.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);

        tvEmptyView = (TextView) findViewById(R.id.tv_empty_view);

        rlOffer = (RelativeLayout) findViewById(R.id.rlOffer);
        rlStore = (RelativeLayout) findViewById(R.id.rlStore);

        tvEmptyViewStore = (TextView) findViewById(R.id.tv_empty_view_store);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        typeFaceClass = TypeFaceClass.getInstance(this);
        tvDirection = (TextView) findViewById(R.id.tv_direction);
        tvStore = (TextView) findViewById(R.id.tv_store);
        ivMallLogo = (AppImageView) findViewById(R.id.iv_mall_icon);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        tvEmptyView.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvEmptyViewStore.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvFollow.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvDirection.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvStore.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvFollow.setOnClickListener(this);
        tvDirection.setOnClickListener(this);
        tvStore.setOnClickListener(this);

        pullRefreshLayout.setVisibility(View.VISIBLE);
        lvOffers.setVisibility(View.VISIBLE);
        lvStores.setVisibility(View.VISIBLE);

        // The screen opens on the offers panel; tapping tvStore swaps to the stores panel, and
        // back swaps it again.
        rlOffer.setVisibility(View.VISIBLE);
        rlStore.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the stores panel and re-enables its tab. Otherwise, a screen opened by
        // sd code goes to HomeActivity with fragmentNumber 1 and finishes; any other case uses
        // default back handling.
        if (rlStore.getVisibility() == View.VISIBLE) {
            rlOffer.setVisibility(View.VISIBLE);
            rlStore.setVisibility(View.GONE);
            tvStore.setAlpha(1.0f);
            tvStore.setEnabled(true);
        } else if (sdCode != null) {
            startActivity(new Intent(this, HomeActivity.class).putExtra("fragmentNumber", 1));
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Creates the listener that updates the following logo on follow changes.
     */
    void listnerActions() {

        // This listener is registered with BroadCastManager in onResume and unregistered in
        // onPause, so follow events update the icon only while the screen is in the foreground.
        followingUpdateListner = new FollowingUpdateListner() {
            @Override
            public void handleEvent(Context context, Intent intent) {
                updateFollowingLogo();
            }
        };
    }

    /**
     * This method is used to register BroadCastListners to UI elements
     */
    void registerBroadCastingListeners() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_direction:
                // The URI is built from the shop place by Utils, and the intent is limited to the
                // Google Maps package. isCallable is checked first, so a missing app gives a toast
                // instead of a failed start.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getGoogleURI(shopPlace)));
                Logger.d("Lat Lng", " g " + Uri.parse(Utils.getGoogleURI(shopPlace)));
                intent.setPackage("com.google.android.apps.maps");
                if (Utils.isCallable(this, intent)) {
                    startActivity(intent);
                } else
                    AppUtil.showToast(this, "Please install Google Map first");

                break;
            case R.id.tv_store:
                // The tab is disabled while the stores panel is open, so repeated taps do nothing
                // until back re-enables it. Each opening refetches the stores.
                if (tvStore.isEnabled()) {
                    rlOffer.setVisibility(View.GONE);
                    rlStore.setVisibility(View.VISIBLE);
                    tvStore.setEnabled(false);
                    tvStore.setAlpha(0.5f);
                    lvStores.setEmptyView(tvEmptyViewStore);
                    tvEmptyViewStore.setText(getResources().getString(R.string.loading));
                    callShopPlaceStoreApi(shopPlace.getSdCode());
                }
                break;

            case R.id.tv_follow:
                // Only a loaded shop place can be followed; a tap before it arrives is ignored.
                if (shopPlace != null) {
                    followingShopDestination(shopPlace);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Creates the loader for the shop destination offers.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The sd code comes from the args bundle given to initLoader.
        return OffersDao.getShopDestOffersCursorLoader(args.getString("sdCode"));
    }

    /**
     * Set Cursor with Adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        offersAdapter.swapCursor(cursor);
        // The count of offers stored locally for this sd code becomes the offset for the next page
        // request.
        currentOffersCount = cursor.getCount();
        Logger.d(TAG, "Offer Count = [" + currentOffersCount + "]");
        // With no rows, the empty view appears; its text is either loading or no records found,
        // depending on the last request.
        if (cursor != null && cursor.getCount() == 0) {
            // EmptyView
            lvOffers.setEmptyView(tvEmptyView);

        } else {

            // Before any response, the spinner stays visible. Afterwards, a count that is an exact
            // multiple of the page size may have more pages, so the end text stays hidden.
            // Otherwise the end text is shown. For example, with a page size of 10, 30 rows hides
            // the end text and 25 rows shows it.
            if (!isApiCallComplete) {
                // Keep loader visible
                progressBar.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.GONE);
            } else if (currentOffersCount % AppConstant.moreOfferCount == 0) {
                tvComplete.setVisibility(View.GONE);
            } else {
                // Hide loader
                progressBar.setVisibility(View.GONE);
                tvComplete.setText(getResources()
                        .getString(R.string.list_bottom_text));
                tvComplete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reset method for cursor of Adapter.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        offersAdapter.swapCursor(null);
    }

    /**
     * This method is used to initiate the shop place offers API call.
     *
     * @param currentOffersForApi offset of the offers to request
     */
    private void callShopPlaceOfferApi(int currentOffersForApi, String filterCatId, String filterBrandId, String filterSdId, String filterStoreCode) {

        // The empty view shows this loading text only while the list has no rows.
        tvEmptyView.setText(getResources().getString(R.string.loading));


        // Requests one page of offers for the sd code, starting at the given offset, with page
        // size moreOfferCount. It sends location and city settings, and the category, brand and
        // store filters are passed empty by every caller.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getOffersData(PreferenceKeeper.isBrileniaCity(),
                Utils.isLocationEnabled(this), PreferenceKeeper.getLocation(),
                currentOffersForApi, AppConstant.moreOfferCount, filterCatId, filterBrandId, filterSdId, filterStoreCode, PreferenceKeeper.getBrileniaCity(), 0, new AppResponseListener<Offer[]>(Offer[].class, this) {
            @Override
            public void onSuccess(Offer[] offers, Long serverTime) {
                isApiCallComplete = true;
                List<Offer> offerList = Arrays.asList(offers);

                pullRefreshLayout.setRefreshing(false);
                tvComplete.setVisibility(View.GONE);
                if (offers.length > 0) {
                    // The response is not handed to the adapter; the list only shows what the
                    // loader reads back from the database.
                    OffersDao.bulkInsert(offerList);
                    // Only a full page reopens the gate. A shorter non-empty page leaves it as it
                    // was, so after a scroll-triggered request no further pages are asked for.
                    if (offers.length == AppConstant.moreOfferCount) {
                        isAlreadyLoadingDataFromApi = false;
                    }
                } else {
                    // An empty page means no more offers: the empty view says no records, the
                    // footer shows the end text, and the gate stays closed.
                    tvEmptyView.setText(getResources().getString(R.string.no_record_found));
                    progressBar.setVisibility(View.GONE);
                    tvComplete.setText(getResources()
                            .getString(R.string.list_bottom_text));
                    tvComplete.setVisibility(View.VISIBLE);
                    isAlreadyLoadingDataFromApi = true;
                }
            }

            @Override
            public void onError(ErrorObject error) {
                AppUtil.showToast(FilterResultActivity.this, error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
                pullRefreshLayout.setRefreshing(false);

                // Clearing the gate on error lets the next scroll retry the same offset.
                isAlreadyLoadingDataFromApi = false;
            }

        }), TAG);
    }

    /**
     * This method is used to initiate the shop place stores API call.
     *
     **/

    private void callShopPlaceStoreApi(String sdCode) {
        // Fetches the shop place with its stores and saves it to the database. It then re-reads
        // the entry by the current shop place's sd code and copies its stores into storeList for
        // the adapter.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getShopPlaceStores(sdCode, new AppResponseListener<ShopPlace>(ShopPlace.class, this) {
            @Override
            public void onSuccess(ShopPlace shopPlace, Long serverTime) {
                List<ShopPlace> shopPlaces = new ArrayList<>();
                shopPlaces.add(shopPlace);
                ShopPlaceDao.bulkInsert(shopPlaces);

                ShopPlace storedShopPlace = ShopPlaceDao.getShopPlace(FilterResultActivity.this.shopPlace.getSdCode());
                if (!Utils.isEmpty(storedShopPlace.getStores())) {
                    storeList.clear();
                    storeList.addAll(storedShopPlace.getStores());
                    if (storedShopPlace.getStores().size() == 0) {
                        tvEmptyViewStore.setText(getResources().getString(R.string.no_record_found));
                    }
                    storeAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(ErrorObject error) {
                AppUtil.showToast(FilterResultActivity.this, error.getErrorMessage());
            }
        }), TAG);
    }

    /**
     * Scroll listener for listing pagination
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    /**
     * Scroll listener for listing Pagination
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Paging starts only once the list holds at least 20 rows, and this count includes the
        // footer row added in init(). The request fires once the last visible row is five or fewer
        // from the end, so a fling past that row still triggers it. For example, with 40 rows, a
        // first visible row of 28 and 7 visible rows, 28 + 7 + 5 = 40 triggers it.
        if (totalItemCount >= 20) {
            if (((firstVisibleItem + visibleItemCount) + 5) >= totalItemCount
                    && !isAlreadyLoadingDataFromApi) {
                // Set before the request, so further onScroll calls during the same fling do not
                // send duplicate requests.
                isAlreadyLoadingDataFromApi = true;

                if (!Utils.isEmpty(shopPlace.getSdCode())) {
                    // Call offer api
                    callShopPlaceOfferApi(currentOffersCount, "", "", shopPlace.getSdCode(), "");
                }
            }

        }
    }

    /**
     * With an active profile, the follow request is sent at once. Otherwise a confirmation dialog
     * is shown, and this activity receives its button callbacks.
     */
    public void followingShopDestination(final ShopPlace shopPlace) {
        if(PreferenceKeeper.isProfileActivate()){
            FollowUtil.callShopDestFollowApi(this, shopPlace);
        }
        else{
            FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(FilterResultActivity.this);
            facebookConfirmation.showDialog(FilterResultActivity.this, shopPlace,FilterResultActivity.this);

        }
    }

    @Override
    public void onFacebookPositiveBtnClick(Object o) {
        // Asks for the public_profile and email read permissions. The result returns through
        // onActivityResult to callbackManager and then to the callback set up in facebookLogin.
        LoginManager.getInstance().logInWithReadPermissions(FilterResultActivity.this, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onFacebookNegativeBtnClick() {

    }

    /**
     * Picks the icon from the flag before flipping it, then inverts the flag. So a true flag shows
     * the not-following look and becomes false.
     */
    void updateFollowingLogo() {

        if (shopPlace.getIsFollowing()) {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.follow_unselected), null, null);
            tvFollow.setTextColor(getResources().getColor(R.color.filter_option_txt_selector));
        } else {
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.following_icon), null, null);
            tvFollow.setTextColor(getResources().getColor(R.color.blue));

        }

        shopPlace.setIsFollowing(!shopPlace.getIsFollowing());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so the listener is registered only between
        // resume and pause.
        super.onPause();
        // Leaving Followed Listener.
        BroadCastManager.getInstance().unregister(followingUpdateListner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registering following listener.
        BroadCastManager.getInstance().register(followingUpdateListner);
    }

    /**
     * Called from both onCreate and setShopPlaceData. Each call creates a new CallbackManager in
     * the field and registers a new callback on the shared LoginManager.
     */
    private void facebookLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {


                        Logger.d(TAG, loginResult.toString());

                        // A successful login is exchanged for an app profile using the Facebook
                        // access token.
                        callFbLoginApi(loginResult.getAccessToken());

                    }

                    @Override
                    public void onCancel() {
                        Logger.d(TAG, "Login Cancelled");

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.d(TAG, exception.getMessage());
                        AppUtil.showToast(FilterResultActivity.this, exception.getMessage());

                    }
                });
    }

    private void callFbLoginApi(AccessToken accessToken) {
        if (Utils.isNetworkAvailable(this)) {
            // Sends the token and the stored GCM id. On success the profile is marked active,
            // saved and broadcast; then the current shop place is followed and liked offers are
            // synced.
            AppRestClient.getClient().sendRequest(AppRequestBuilder.getProfile(accessToken.getToken(), PreferenceKeeper.getGcmId(), new AppResponseListener<Profile>(Profile.class, this) {
                        @Override
                        public void onSuccess(Profile profile, Long serverTime) {
                            PreferenceKeeper.setProfileActivate(true);
                            PreferenceKeeper.saveProfile(profile);
                            BroadCastManager.getInstance().updateProfileChanged();

                            FollowUtil.callShopDestFollowApi(FilterResultActivity.this, shopPlace);
                            callMoreDataLikedApi(FilterResultActivity.this);
                        }

                        @Override
                        public void onError(ErrorObject error) {
                            AppUtil.showToast(FilterResultActivity.this, error.getErrorMessage());
                        }
                    }), TAG
            );

        } else {
            AppUtil.showToast(this, getString(R.string.internet_not_available));

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook login result would never reach the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    private void callMoreDataLikedApi(final Activity mActivity) {
        if (Utils.isNetworkAvailable(this)) {


            // This local value shadows the field, so only the first page of liked offers is
            // requested.
            int currentOffersCount = 0;


            AppRestClient.getClient().sendRequest(AppRequestBuilder.getLikedOffersData(Utils.isLocationEnabled(this),
                    PreferenceKeeper.getProfileId(),
                    currentOffersCount, AppConstant.moreOfferCount, new AppResponseListener<Offer[]>(Offer[].class, mActivity) {

                        @Override
                        public void onSuccess(Offer[] offers, Long serverTime) {
                            List<Offer> offerList = Arrays.asList(offers);
                            if (offers.length > 0) {
                                OffersDao.bulkInsert(offerList);

                            }
                            Profile profile = PreferenceKeeper.getProfile();
                            // The liked count is recomputed from the database after the insert,
                            // then saved to the stored profile and broadcast.
                            profile.setOfferLikeCount(OffersDao.getLikedOffer().getCount());
                            PreferenceKeeper.saveProfile(   profile);
                            BroadCastManager.getInstance().updateProfileChanged();
                        }

                        @Override
                        public void onError(ErrorObject error) {
                            AppUtil.showToast(mActivity, error.getErrorMessage());

                        }
                    }), TAG
            );
        } else {
            AppUtil.showToast(this, getString(R.string.internet_not_available));
        }
    }
}
