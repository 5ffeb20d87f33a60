/*
 * Shows a paged list of offers read from the local offers table through a cursor loader, and fills
 * that table from the offers API one page at a time. The filter strings built by applyFilterData
 * drive both the loader query and each request, so the list and the fetched pages follow the same
 * selections. onLoadFinished sets currentOffersCount from the loaded row count, and that count is
 * sent as the next request offset. isAlreadyLoadingDataFromApi gates scroll-triggered requests and
 * is cleared when a load ends on a full page or when a request fails. Filter and sync broadcasts
 * restart the loader and ask for data again.
 */
package com.brilenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.brilenia.R;
import com.brilenia.activity.OfferDetailActivity;
import com.brilenia.adapter.OffersAdapter;
import com.brilenia.broadcast.AppBroadcastListener;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.SyncUpdateListner;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.CategoryDao;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Brand;
import com.brilenia.model.Category;
import com.brilenia.model.NotificationBean;
import com.brilenia.model.Offer;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the loader callbacks for the offers table and as the scroll listener that asks for the
 * next page near the end of the list.
 */
public class OffersFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener {

    private String TAG = getClass().getSimpleName();
    /**
     * Category codes as a comma-separated list for the current query and request. "0" means no
     * category filter and is sent to the server as an empty string.
     */
    private String catFilter = "0";
    /**
     * Category code taken from the fragment arguments. Any value other than "0" replaces the
     * stored category, brand and shop selections.
     */
    private String argCatFilter = "0";
    private Bundle bundle;
    private OffersAdapter offersAdapter;
    private ListView lvOffers;
    private TextView tvEmptyView;
    /**
     * Used as the API offset. The response to a request from offset zero replaces the local table
     * instead of adding to it.
     */
    private int currentOffersCount = 0;
    private View footerView;
    private ProgressBar progressBar;
    private TextView tvComplete;
    /**
     * True while a scroll-triggered page request is outstanding. It stays true after an empty
     * page, so further scrolling asks for nothing more.
     */
    private boolean isAlreadyLoadingDataFromApi = false;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Sum of the offers received since the last pull to refresh.
     */
    private int totalOfferCount = 0;

    private AppBroadcastListener eventListener;
    private SyncUpdateListner syncUpdateListener;
    /**
     * Selected shop place codes, comma separated. An empty string means none are selected.
     */
    private String shopPlacesFilter = "";
    private String brandsFilter = "";
    private NotificationBean notificationBean;
    /**
     * Sort order sent with each request, taken from the stored filters or from a notification.
     */
    private int sort;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on a filter broadcast. The stored sort may have changed, so it is read again before
        // the loader is restarted with the new selections and data is requested again.
        eventListener = new AppBroadcastListener() {
            @Override
            public void handleEvent(Context context, Intent intent) {
                // A filter change starts again from the first page, so the next response replaces
                // the table. Resetting argCatFilter makes the stored selections apply rather than
                // the argument category.
                currentOffersCount = 0;
                argCatFilter = "0";
                if (PreferenceKeeper.getFilters() != null && PreferenceKeeper.getFilters().getSortBy() != null) {
                    sort = PreferenceKeeper.getFilters().getSortBy();
                }
                getLoaderManager().restartLoader(1, bundle, OffersFragment.this);

                Logger.d("Offer Near Me call", "Filter BroadCasting");

                callMoreDataSyncApi();
                AppConstant.isParticularFilterRemove = false;
            }
        };

        // Reacts to sync progress. While the extra isSyncApiIsRunning is true, only the loading
        // text is shown. Once it is false, offers are requested again and the loader re-queries
        // the table.
        syncUpdateListener = new SyncUpdateListner() {
            @Override
            public void handleEvent(Context context, Intent intent) {

                Logger.d("Offer Near Me call", "AppConstant.isSyncApiIsRunning - " + AppConstant.isSyncApiIsRunning);

                if (intent.getBooleanExtra("isSyncApiIsRunning", false)) {
                    tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
                } else {
                    Logger.d("Offer Near Me call", "Sync Complete");
                    callMoreDataSyncApi();
                    getLoaderManager().restartLoader(1, bundle, OffersFragment.this);
                }
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            Logger.d("AAAAA", "Onresume");
        }
        // Both listeners are built once in onCreate, so these are the same instances that
        // onDestroy unregisters.
        BroadCastManager.getInstance().register(eventListener);
        BroadCastManager.getInstance().register(syncUpdateListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        // The footer holds the spinner shown while more pages may follow and the end-of-list text.
        // Both start hidden.
        footerView = inflater.inflate(R.layout.footer_view, null, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_footer);
        tvComplete = (TextView) footerView.findViewById(R.id.tv_complete);
        lvOffers = (ListView) view.findViewById(R.id.lv_offers);
        // Not selectable, so a tap on the footer is no row click.
        lvOffers.addFooterView(footerView, null, false);
        progressBar.setVisibility(View.GONE);
        tvComplete.setVisibility(View.GONE);
        tvEmptyView = (TextView) view.findViewById(R.id.tv_empty_view);
        tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
        offersAdapter = new OffersAdapter(getActivity());
        lvOffers.setAdapter(offersAdapter);

        bundle = getArguments();

        // With sort 2 and a network connection, the local offers are cleared first, so the list
        // stays empty until the coming request fills it.
        if (PreferenceKeeper.getFilters() != null && PreferenceKeeper.getFilters().getSortBy() != null) {
            sort = PreferenceKeeper.getFilters().getSortBy();

            if (sort == 2 && Utils.isNetworkAvailable(getActivity())) {
                OffersDao.clearOffers();
            }
        }

        if (bundle != null) {
            argCatFilter = bundle.getString("catFilter");
            Logger.d("CAtegory", " : o : " + argCatFilter);
            // When opened from a notification, local offers are dropped and the notification's
            // sort replaces the stored one.
            notificationBean = (NotificationBean) bundle.getSerializable("notificationBean");
            if (notificationBean != null) {
                OffersDao.clearOffers();
                sort = notificationBean.getSort();
            }
        }

        // restartLoader always builds a new loader through onCreateLoader, while initLoader reuses
        // a loader with id 1 if one already exists. Only the first creation in the process takes
        // the initLoader path.
        if (AppConstant.isFirstTime) {
            AppConstant.isFirstTime = false;
            getLoaderManager().initLoader(1, bundle, this);
        } else {
            getLoaderManager().restartLoader(1, bundle, this);
        }


        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer was added as not selectable, so every clickable position is an
                // adapter row. The cursor is moved to that row and read into an Offer, which is
                // passed to the detail screen.
                Cursor cur = (Cursor) offersAdapter.getItem(position);
                cur.moveToPosition(position);
                Offer offer = DBUtil.getFromContentValue(cur, Offer.class);
                Intent offerDetailIntent = new Intent(getActivity(), OfferDetailActivity.class).putExtra("offer", offer);
                startActivity(offerDetailIntent);
            }
        });


        lvOffers.setOnScrollListener(this);
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        pullRefreshLayout
                .setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Starting again from offset 0 makes the response replace the whole table.
                        currentOffersCount = 0;
                        totalOfferCount = 0;
                        Logger.d("Offer Near Me call", "Pull to refresh");
                        callMoreDataSyncApi();
                    }
                });
        // The first request of a new view starts at offset 0, so it replaces the table. It is sent
        // only when a city is stored.
        currentOffersCount = 0;

        if (PreferenceKeeper.getBrileniaCity() != null) {
            Logger.d("Offer Near Me call", "First instance create");
            callMoreDataSyncApi();
        }
        return view;

    }

    /**
     * Rebuilds the three filter strings from scratch. Without an argument category, it joins the
     * codes of the selected shop places, categories and brands with no trailing comma: shops with
     * codes A and B give "A,B". A category contributes its subcategory code when that is not null,
     * else its category code. With no selected category, catFilter stays "0". When an argument
     * category is set, only catFilter is filled, with that code, and the shop and brand strings
     * stay empty.
     */
    private void applyFilterData() {
        shopPlacesFilter = "";
        catFilter = "0";
        brandsFilter = "";
        if (argCatFilter.equals("0")) {
            List<ShopPlace> selectedShops = DBUtil.getListFromCursor(ShopPlaceDao.getSelectedShops(), ShopPlace.class);
            for (int i = 0; i < selectedShops.size(); i++) {
                if (i == selectedShops.size() - 1) {
                    shopPlacesFilter += selectedShops.get(i).getSdCode();
                } else {
                    shopPlacesFilter += selectedShops.get(i).getSdCode() + ",";
                }
            }
            List<Category> categoryList = DBUtil.getListFromCursor(CategoryDao.getSelectedCategory(), Category.class);

            for (int i = 0; i < categoryList.size(); i++) {
                if (i == categoryList.size() - 1) {
                    if (catFilter.equals("0")) {
                        catFilter = "";
                    }
                    if (categoryList.get(i).getScCode() != null) {
                        catFilter += (categoryList.get(i).getScCode());
                    } else {
                        catFilter += (categoryList.get(i).getCatCode());
                    }
                } else {
                    if (categoryList.get(i).getScCode() != null) {
                        catFilter += (categoryList.get(i).getScCode() + ",");
                    } else {
                        catFilter += (categoryList.get(i).getCatCode() + ",");
                    }
                }

            }
            List<Brand> selectedBrands = DBUtil.getListFromCursor(BrandsDao.getSelectedBrands(), Brand.class);
            for (int i = 0; i < selectedBrands.size(); i++) {
                if (i == selectedBrands.size() - 1) {
                    brandsFilter += selectedBrands.get(i).getBrandCode();
                } else {
                    brandsFilter += selectedBrands.get(i).getBrandCode() + ",";
                }
            }
        } else {
            catFilter = argCatFilter;
        }
    }

    /**
     * Recomputes the filters from the current selections, then requests the page at the current
     * offset with an empty store code.
     */
    private void callMoreDataSyncApi() {
        applyFilterData();
        callMoreDataSyncApi(currentOffersCount, catFilter, brandsFilter, shopPlacesFilter, "", sort);
    }

    /**
     * Builds the cursor query. Each non-empty filter string is split on commas into an array, so
     * "A,B" gives {"A", "B"}, and an empty one becomes null. If all three arrays are null, or if
     * an argument category is set, the plain loader keyed by the bundle's catFilter is used.
     * Otherwise the filtered loader gets the three arrays.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader = null;
        if (argCatFilter.equals("0")) {
            applyFilterData();
            String[] shopPlacesArray = null;
            String[] brandsArray = null;
            String[] catsArray = null;

            if (!catFilter.equals("0")) {
                catsArray = catFilter.split(",");
            }
            if (!shopPlacesFilter.equals("")) {
                shopPlacesArray = shopPlacesFilter.split(",");
            }
            if (!brandsFilter.equals("")) {
                brandsArray = brandsFilter.split(",");
            }
            if (catsArray == null && shopPlacesArray == null && brandsArray == null) {
                cursorLoader = OffersDao.getCursorLoader(args.getString("catFilter"));
            } else {
                cursorLoader = OffersDao.getFilteredCursorLoader(catsArray, brandsArray, shopPlacesArray);
            }

        } else {
            cursorLoader = OffersDao.getCursorLoader(args.getString("catFilter"));

        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loaded row count becomes the next request offset: after 40 rows, the next page is
        // requested from offset 40.
        currentOffersCount = data.getCount();
        offersAdapter.swapCursor(data);
        Logger.d(TAG, "Offer Count = [" + currentOffersCount + "]");
        if (data == null || data.getCount() == 0) {
            lvOffers.setEmptyView(tvEmptyView);
            // After a notification, the table was cleared in onCreateView, so an empty result
            // keeps the loading text instead of the empty-view text.
            if (notificationBean != null)
                tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
        } else {
            // A count that is an exact multiple of moreOfferCount means the last page came back
            // full and more may follow: the spinner shows and scroll loading is allowed again.
            // Otherwise the end text shows. If moreOfferCount were 20, 40 rows would show the
            // spinner and 45 would show the end text.
            if (currentOffersCount % AppConstant.moreOfferCount == 0) {
                isAlreadyLoadingDataFromApi = false;
                Logger.d("ProgressBarr", "Shop On load finish" + currentOffersCount);
                progressBar.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.GONE);
            } else {
                Logger.d("ProgressBarr", "gone On load finish" + currentOffersCount);
                progressBar.setVisibility(View.GONE);
                tvComplete.setText(getResources().getString(R.string.list_bottom_text));
                tvComplete.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes the cursor out of the adapter so it no longer reads from it.
        offersAdapter.swapCursor(null);
    }


    /**
     * Sends one offers request after setting the loading text. The offset argument decides whether
     * the response replaces or extends the local table.
     */
    private void callMoreDataSyncApi(int currentOffersForApi, String filterCatId, String filterBrandId, String filterSdId, String filterStoreCode, int notiSort) {

        Logger.d("ProgressBarr", "ignore");
        tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));

        if (Utils.isNetworkAvailable(getActivity())) {

            if (filterCatId.equals("0")) {
                filterCatId = "";
            }

            // AppConstant.moreOfferCount is sent right after the offset. onLoadFinished compares
            // the row count with the same value.
            AppRestClient.getClient().sendRequest(AppRequestBuilder.getOffersData(PreferenceKeeper.isBrileniaCity(), Utils.isLocationEnabled(getActivity()), PreferenceKeeper.getLocation(), currentOffersForApi, AppConstant.moreOfferCount, filterCatId
                    , filterBrandId, filterSdId, filterStoreCode, PreferenceKeeper.getBrileniaCity(), notiSort, new AppResponseListener<Offer[]>(Offer[].class, getActivity()) {
                @Override
                public void onSuccess(Offer[] offers, Long syncTime) {

                    List<Offer> offerList = Arrays.asList(offers);
                    pullRefreshLayout.setRefreshing(false);
                    Logger.d("ProgressBarr", "gone On api finish");
                    progressBar.setVisibility(View.GONE);

                    if (notificationBean != null && currentOffersCount == 0) {
                    }
                    // A response for offset 0 clears the table unless a sync is running, even when
                    // the response is empty, so an empty answer leaves no old rows behind.
                    if (!AppConstant.isSyncApiIsRunning && currentOffersForApi == 0) {
                        OffersDao.clearOffers();
                    }

                    if (offers.length > 0) {
                        // totalOfferCount keeps counting received offers across pages until a pull
                        // to refresh resets it.
                        totalOfferCount = totalOfferCount + offers.length;
                        if (currentOffersForApi == 0) {
                            Logger.d(TAG, "All Offers Clear");
                            OffersDao.clearOffers();
                        }
                        OffersDao.bulkInsert(offerList);
                        if (offers.length == AppConstant.moreOfferCount) {
                        }
                    } else {
                        // A late answer after the fragment has left its activity changes no text.
                        if (!AppConstant.isSyncApiIsRunning && currentOffersForApi == 0 && isAdded()) {
                            tvEmptyView.setText(getActivity().getResources().getString(R.string.no_record_found));
                        }

                        Logger.d("ProgressBarr", "gone On api finish and no offer found");
                        progressBar.setVisibility(View.GONE);
                        if (isAdded())
                            tvComplete.setText(getResources().getString(R.string.list_bottom_text));
                        tvComplete.setVisibility(View.VISIBLE);
                        // An empty page marks the end: the end text shows and the flag stays set.
                        // Scrolling then asks for nothing until a full page or an error clears the
                        // flag.
                        isAlreadyLoadingDataFromApi = true;
                    }
                }

                @Override
                public void onError(ErrorObject error) {
                    if (isAdded())
                        AppUtil.showToast(getActivity(), error.getErrorMessage());

                    Logger.d("ProgressBarr", "gone On api error");
                    // Any failure hides the spinner and clears the flag, so the next scroll near
                    // the end can ask again.
                    progressBar.setVisibility(View.GONE);
                    pullRefreshLayout.setRefreshing(false);
                    isAlreadyLoadingDataFromApi = false;
                }
            }), TAG);

        } else {
            // Without a network, no request is sent. The refresh indicator stops and a toast says
            // why.
            pullRefreshLayout.setRefreshing(false);
            AppUtil.showToast(getActivity(), getString(R.string.internet_not_available));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Asks for the next page when the last visible item is exactly five from the end of a list
        // of at least 20 items. With 40 items, first visible 30 and 5 visible, 30 + 5 + 5 = 40
        // triggers it. The flag stops repeated requests while scrolling continues.
        if (totalItemCount >= 20 && firstVisibleItem + visibleItemCount + 5 == totalItemCount) {
            if (!isAlreadyLoadingDataFromApi) {
                isAlreadyLoadingDataFromApi = true;
                tvComplete.setVisibility(View.GONE);
                Logger.d("ProgressBarr", "Shop On scroll");
                progressBar.setVisibility(View.VISIBLE);
                Logger.d("Offer Near Me call", "onscroll count " + totalItemCount);
                callMoreDataSyncApi();
            }
        } else if (totalItemCount >= 20 && firstVisibleItem + visibleItemCount == totalItemCount) {
            new Handler().postDelayed(new Runnable() { // Retry loading if still added, the footer progress is still shown and no load is running
                @Override
                public void run() {
                    try {
                        if (isAdded() && progressBar.getVisibility() == View.VISIBLE) {
                            if (!isAlreadyLoadingDataFromApi) {
                                // Marked as running, so the other retries posted meanwhile ask nothing.
                                isAlreadyLoadingDataFromApi = true;
                                Logger.d("ProgressBarr", "onscroll count exception case");
                                callMoreDataSyncApi();
                            }
                        }
                    } catch (Exception e) {
                        Logger.d("ProgressBarr", "onscroll count exception case catch");
                        callMoreDataSyncApi();
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners stay registered from onResume until here, so broadcasts still reach the
        // fragment while it is paused.
        BroadCastManager.getInstance().unregister(eventListener);
        BroadCastManager.getInstance().unregister(syncUpdateListener);
    }
}
