/*
 * Shows one store's offers by reading them from the local database through a loader, while pages
 * of offers are fetched from the server and written into that database. The store comes in as a
 * serialized intent extra, and its code drives both the loader query and every server request.
 * Each successful reply stores the offers and their store links, then restarts loader 1 so the
 * list reads the data again. onLoadFinished copies the cursor's row count into currentOffersCount,
 * which becomes the offset of the next page. A Facebook login callback is also registered here; a
 * successful login fetches the profile and then the liked offers, which updates the stored like
 * count.
 */
package com.brilenia.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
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
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.brilenia.R;
import com.brilenia.adapter.OffersAdapter;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.StoreOfferMapDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.model.Store;
import com.brilenia.model.StoreOfferMap;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreOfferListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AbsListView.OnScrollListener
{

    /**
     * Used as the log tag and also passed to sendRequest as the tag for every request this screen
     * makes.
     */
    private static final String TAG = StoreOfferListActivity.class.getSimpleName();
    private OffersAdapter offersAdapter;
    private ListView lvOffers;
    /**
     * Offset sent with the next page request. onLoadFinished sets it from the cursor's row count,
     * and a pull-to-refresh sets it back to 0.
     */
    private int currentOffersCount = 0;
    /**
     * Starts true so scrolling requests nothing before the first reply arrives; onCreate sends its
     * first request without checking this flag. It is set back to false only after a full page
     * arrives or after an error.
     */
    private boolean isAlreadyLoadingDataFromApi = true;
    private TextView tvEmptyView;
    private PullRefreshLayout pullRefreshLayout;
    private TypeFaceClass typeFaceClass;
    private View footerView;
    private ProgressBar progressBar;
    private TextView tvComplete;
    private CallbackManager callbackManager;
    private Button btnTitle;
    /**
     * Stays null when the intent has no store. In that case no loader is started and no refresh
     * listener is set, but the first request is still sent with this value.
     */
    private String storeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_offer_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnTitle = (Button) toolbar.findViewById(R.id.toolbar_title);
        ImageButton imageButton = (ImageButton) findViewById(R.id.filter_title);
        imageButton.setVisibility(View.GONE);
        typeFaceClass = TypeFaceClass.getInstance(this);
        Store store = (Store) getIntent().getSerializableExtra("store");
        btnTitle.setTypeface(typeFaceClass.getTypefaceAvenir());
        if (store != null)
        {
            storeCode = store.getStoreCode();
            btnTitle.setText(store.getTitle());

        }
        btnTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before setAdapter below, because init assigns lvOffers and adds the footer to
        // it.
        init();
        offersAdapter = new OffersAdapter(this);
        lvOffers.setAdapter(offersAdapter);
        if (!Utils.isEmpty(storeCode))
        {
            Bundle filterBundle = new Bundle();
            filterBundle.putString("storeCode", storeCode);
            // Loader id 1 and the "storeCode" key must match what restartLoader in onSuccess and
            // onCreateLoader use.
            getLoaderManager().initLoader(1, filterBundle, this);
        }
        // The offset is still 0 here, so the reply is handled as a first page.
        callMoreDataSyncApi(currentOffersCount, "", "", "", storeCode);
        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer row comes after the offers and opens nothing.
                if (position >= offersAdapter.getCount())
                    return;
                // The adapter's items are rows of a Cursor. The cursor is moved to the clicked row
                // before that row is mapped into an Offer for the detail screen.
                Cursor cur = (Cursor) offersAdapter.getItem(position);
                cur.moveToPosition(position);
                Offer offer = DBUtil.getFromContentValue(cur,Offer.class);
                startActivity(new Intent(StoreOfferListActivity.this, OfferDetailActivity.class).putExtra("offer", offer));
            }
        });
        lvOffers.setOnScrollListener(this);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        if (!Utils.isEmpty(storeCode))
        {
            pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Resetting the offset makes the reply count as a first page, so the store's
                    // old link rows are deleted before the new ones are inserted.
                    currentOffersCount = 0;
                    callMoreDataSyncApi(currentOffersCount, "", "", "", storeCode);
                }
            });
        }
        // Creates callbackManager. onActivityResult forwards to it and assumes it is already set.
        facebookLogin();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The search item is handled here without any action.
            case R.id.action_search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void init()
    {
        lvOffers = (ListView) findViewById(R.id.lv_offers);
        // The footer holds the paging progress bar and the end-of-list text. All three start
        // hidden.
        footerView = getLayoutInflater().inflate(R.layout.footer_view, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_footer);
        tvComplete = (TextView) footerView.findViewById(R.id.tv_complete);
        // The footer is added before setAdapter is called in onCreate, which older platform
        // versions require.
        lvOffers.addFooterView(footerView);
        progressBar.setVisibility(View.GONE);
        tvComplete.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        // The empty view shows the loading text until a reply with no offers replaces it with the
        // no-records text.
        tvEmptyView = (TextView)findViewById(R.id.tv_empty_view);
        typeFaceClass = TypeFaceClass.getInstance(this);
        tvEmptyView.setText(getResources().getString(R.string.loading));
        tvEmptyView.setTypeface(typeFaceClass.getTypefaceAvenir());
    }


    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * totalItemCount includes the footer row. For example, firstVisibleItem 5 plus
     * visibleItemCount 5 equals a total of 10, so the end is in view and the next page is
     * requested at offset currentOffersCount.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Reached the end of the list: request more offers unless a request is already pending
        if ((firstVisibleItem + visibleItemCount) == totalItemCount)
        {
            if (!isAlreadyLoadingDataFromApi)
            {
                isAlreadyLoadingDataFromApi = true;
                footerView.setVisibility(View.VISIBLE);
                callMoreDataSyncApi(currentOffersCount, "", "", "", storeCode);
            }
        }
        else
        {
            // While the list's last row is not in view, the end-of-list text is shown and the
            // progress bar is hidden.
            tvComplete.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the category, brand and third id filters as empty strings, so only the store code
     * narrows the results. The page size is AppConstant.moreOfferCount and the offset is
     * currentOffersForApi.
     */
    private void callMoreDataSyncApi(int currentOffersForApi, String filterCatId, String filterBrandId, String filterSdId, final String filterStoreCode)
    {

        AppRestClient.getClient().sendRequest(AppRequestBuilder.getOffersData(PreferenceKeeper.isBrileniaCity(),
                        Utils.isLocationEnabled(this), PreferenceKeeper.getLocation(), currentOffersForApi,
                        AppConstant.moreOfferCount, filterCatId, filterBrandId, filterSdId, filterStoreCode, PreferenceKeeper.getBrileniaCity(),
                        0, new AppResponseListener<Offer[]>(Offer[].class, this)
                        {
                            @Override
                            public void onSuccess(Offer[] offers, Long serverTime)
                            {
                                // Arrays.asList wraps the reply array in a fixed-size list view,
                                // which is handed to OffersDao.bulkInsert.
                                List<Offer> offerList = Arrays.asList(offers);
                                pullRefreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                if (offers.length > 0)
                                {
                                    footerView.setVisibility(View.VISIBLE);
                                    tvComplete.setVisibility(View.GONE);
                                    // Each returned offer is linked to the store code this request
                                    // was sent with (filterStoreCode), not the current value of
                                    // the field.
                                    List<StoreOfferMap> storeOfferMapList = new ArrayList<>();
                                    for (Offer offer : offers)
                                    {
                                        StoreOfferMap storeOfferMap = new StoreOfferMap();
                                        storeOfferMap.setOfferCode(offer.getOfferCode());
                                        storeOfferMap.setStoreCode(filterStoreCode);
                                        storeOfferMapList.add(storeOfferMap);
                                    }
                                    // A first page removes the store's old rows first so offers the
                                    // server no longer lists drop out of the list; later pages and
                                    // an empty reply keep them.
                                    if (currentOffersForApi == 0)
                                        StoreOfferMapDao.deleteByStoreCode(filterStoreCode);
                                    // Link rows are written before the offers themselves; the
                                    // loader's store-filtered query reads both once it is
                                    // restarted below.
                                    StoreOfferMapDao.bulkInsert(storeOfferMapList);
                                    OffersDao.bulkInsert(offerList);
                                }
                                else
                                {
                                    tvEmptyView.setText(getResources().getString(R.string.no_record_found));
                                }
                                // The loader is restarted even when the reply is empty. This makes
                                // onLoadFinished run again and recompute currentOffersCount from
                                // the database.
                                Bundle filterBundle = new Bundle();
                                filterBundle.putString("storeCode", storeCode);
                                getLoaderManager().restartLoader(1, filterBundle, StoreOfferListActivity.this);

                                // A full page means more offers may exist. With moreOfferCount 10,
                                // a reply of 10 clears the flag so the next scroll to the end
                                // loads more. A reply of 7 keeps the flag set and shows the
                                // end-of-list text.
                                if (offers != null && offers.length == AppConstant.moreOfferCount)
                                {
                                    isAlreadyLoadingDataFromApi = false;
                                }
                                else
                                {
                                    isAlreadyLoadingDataFromApi = true;
                                    tvComplete.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(ErrorObject error)
                            {
                                // The flag is cleared so that scrolling to the end again retries
                                // the request.
                                AppUtil.showToast(StoreOfferListActivity.this, error.getErrorMessage());
                                progressBar.setVisibility(View.GONE);
                                tvComplete.setVisibility(View.VISIBLE);
                                pullRefreshLayout.setRefreshing(false);
                                isAlreadyLoadingDataFromApi = false;

                            }
                        }
        ), TAG);
    }

    private void facebookLogin()
    {
        // The SDK is initialised before the CallbackManager is created and before LoginManager
        // registers the callback.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        Logger.d(TAG, loginResult.toString());
                        // The login's access token is sent to the server to fetch the app profile.
                        callFbLoginApi(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel()
                    {
                        Logger.d(TAG, "Login Cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        Logger.d(TAG, exception.getMessage());
                        AppUtil.showToast(StoreOfferListActivity.this, exception.getMessage());

                    }
                });
    }

    private void callFbLoginApi(AccessToken accessToken)
    {
        // The token and the stored GCM id are both sent in the profile request.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getProfile(accessToken.getToken(), PreferenceKeeper.getGcmId(),
                        new AppResponseListener<Profile>(Profile.class, this)
                        {
                            @Override
                            public void onSuccess(Profile profile, Long serverTime)
                            {
                                // The profile is saved and a broadcast is sent before the liked
                                // offers are requested, so listeners already see the new profile.
                                PreferenceKeeper.setProfileActivate(true);
                                PreferenceKeeper.saveProfile(profile);
                                BroadCastManager.getInstance().updateProfileChanged();
                                callMoreDataLikedApi(StoreOfferListActivity.this);

                            }

                            @Override
                            public void onError(ErrorObject error)
                            {
                                AppUtil.showToast(StoreOfferListActivity.this, error.getErrorMessage());
                            }
                        }), TAG
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always requests the first page of liked offers. The local currentOffersCount shadows the
     * field, so the list's paging offset is left unchanged.
     */
    private void callMoreDataLikedApi(final Activity mActivity)
    {
        final int currentOffersCount = 0;
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getLikedOffersData(Utils.isLocationEnabled(this),
                        PreferenceKeeper.getProfileId(), currentOffersCount, AppConstant.moreOfferCount,
                        new AppResponseListener<Offer[]>(Offer[].class, mActivity)
                        {
                            @Override
                            public void onSuccess(Offer[] offers, Long serverTime)
                            {
                                List<Offer> offerList = Arrays.asList(offers);
                                if (offers.length > 0)
                                {
                                    OffersDao.bulkInsert(offerList);
                                }
                                // The like count is taken from the local count of liked offers,
                                // not from the reply's length. The cursor is closed once it has
                                // been counted.
                                Profile profile = PreferenceKeeper.getProfile();
                                Cursor likedOffers = OffersDao.getLikedOffer();
                                profile.setOfferLikeCount(likedOffers.getCount());
                                likedOffers.close();
                                PreferenceKeeper.saveProfile(profile);
                                BroadCastManager.getInstance().updateProfileChanged();
                            }

                            @Override
                            public void onError(ErrorObject error)
                            {
                                AppUtil.showToast(mActivity, error.getErrorMessage());
                            }
                        }), TAG);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Builds the query for one store from the code in the loader bundle; the same key is used
        // by initLoader and restartLoader.
        return OffersDao.getOffersFromSpecificStore(args.getString("storeCode"));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        offersAdapter.swapCursor(cursor);
        // The next offset equals the number of rows loaded so far. For example, after two full
        // pages of 10 the next request asks from offset 20.
        currentOffersCount = cursor.getCount();
        if (cursor != null && cursor.getCount() == 0)
        {
            // The empty view is attached only when a load returns zero rows. Until then the list
            // shows no empty view.
            lvOffers.setEmptyView(tvEmptyView);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Removes the cursor from the adapter so it no longer refers to data the loader is
        // releasing.
        offersAdapter.swapCursor(null);
    }

    @Override
    protected void onDestroy()
    {
        // No cleanup beyond the base class.
        super.onDestroy();
    }

}
