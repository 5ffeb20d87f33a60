/*
 * Lists shop places from the local table through a cursor loader and opens the filter result
 * screen for a tapped place. When the arguments carry a notification bean, it fetches places from
 * the server with that bean's sort and replaces the local table with any non-empty answer. In that
 * case the loader uses the getCursorLoaderDistanceIgnore query instead of the default one. A sync
 * broadcast switches the empty text to loading while a sync runs, then to no record found three
 * seconds after the sync ends.
 */
package com.brilenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.activity.FilterResultActivity;
import com.brilenia.adapter.ShopPlaceAdapter;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.broadcast.SyncUpdateListner;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.NotificationBean;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.TypeFaceClass;
import com.brilenia.util.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ShopPlacesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Also used as the tag of each request.
     */
    private static final String TAG = ShopPlacesFragment.class.getSimpleName();

    private ShopPlaceAdapter shopPlaceAdapter;
    private ListView lvOffers;
    private TypeFaceClass typeFaceClass;
    private TextView tvEmptyView;
    private TextView tvShopNear;
    private SyncUpdateListner syncUpdateListener;
    /**
     * Read from the arguments in onCreateView. When it is not null, it turns on the server fetch
     * and picks the other loader query.
     */
    private NotificationBean notificationBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_places, container, false);
        lvOffers = (ListView) view.findViewById(R.id.lv_offers);
        tvShopNear = (TextView) view.findViewById(R.id.tv_shop_near);
        tvEmptyView = (TextView) view.findViewById(R.id.tv_empty_view);
        typeFaceClass = TypeFaceClass.getInstance(getActivity());
        tvShopNear.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvEmptyView.setTypeface(typeFaceClass.getTypefaceAvenir());
        tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
        shopPlaceAdapter = new ShopPlaceAdapter(getActivity());
        lvOffers.setAdapter(shopPlaceAdapter);
        // The loader starts 200 ms later. By then notificationBean has been read from the
        // arguments, and onCreateLoader picks its query from it. A fragment removed by then has
        // no loader manager, so it is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    getLoaderManager().initLoader(1, null, ShopPlacesFragment.this);
            }
        }, 200);


        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cursor is moved to the tapped row and read into a ShopPlace, which is passed
                // to FilterResultActivity.
                Cursor cur = (Cursor) shopPlaceAdapter.getItem(position);
                cur.moveToPosition(position);
                ShopPlace shopPlace = DBUtil.getFromContentValue(cur, ShopPlace.class);
                Intent shopResultIntent = new Intent(getActivity(), FilterResultActivity.class);
                shopResultIntent.putExtra("shopPlace", shopPlace);
                startActivity(shopResultIntent);
            }
        });

        if (getArguments() != null) {
            notificationBean = (NotificationBean) getArguments().getSerializable("notificationBean");
            if (notificationBean != null) {
                // Only a notification triggers a server fetch here. Otherwise the list shows
                // whatever the local table already holds.
                callApi(notificationBean.getSort());
            }
        }

        syncUpdateListener = new SyncUpdateListner() {
            @Override
            public void handleEvent(Context context, Intent intent) {

                if (intent.getBooleanExtra("isSyncApiIsRunning", false)) {
                    tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
                } else {
                    // Once the sync ends, the text becomes no record found after 3000 ms. The
                    // catch covers a fragment whose activity is gone by then, when getActivity
                    // returns null.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tvEmptyView.setText(getActivity().getResources().getString(R.string.no_record_found));
                            } catch (Exception e) {

                            }
                        }
                    }, 3000);
                }
            }
        };

        BroadCastManager.getInstance().register(syncUpdateListener);
        return view;
    }

    /**
     * Requests places for the stored location and city code with the given sort and the fixed
     * arguments 0 and 200. A non-empty answer replaces the whole local table. An empty answer or
     * an error shows no record found, but only while the fragment is attached, since the text
     * needs getActivity.
     */
    private void callApi(int sort) {
        tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getShopPlaces(Utils.isLocationEnabled(getActivity()), PreferenceKeeper.getLocation(),
                PreferenceKeeper.getBrileniaCityCode(), 0, 200, sort, new AppResponseListener<ShopPlace[]>(ShopPlace[].class, getActivity()) {
            @Override
            public void onSuccess(ShopPlace[] sd_place_list, Long syncTime) {

                List<ShopPlace> shopList = Arrays.asList(sd_place_list);
                if (shopList.size() == 0) {
                    if (isAdded())
                        tvEmptyView.setText(getActivity().getResources().getString(R.string.no_record_found));
                } else {
                    ShopPlaceDao.clearSDPlace();
                    ShopPlaceDao.bulkInsert(shopList);
                }
            }

            @Override
            public void onError(ErrorObject error) {
                if (isAdded())
                    tvEmptyView.setText(getActivity().getResources().getString(R.string.no_record_found));
            }
        }), TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_direction:
                String strUri = String.format(Locale.ENGLISH, "geo:%f,%f", 5.1, 2.1);
                Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                getActivity().startActivity(mapIntent);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader = null;
        if (notificationBean == null) {
            Logger.d(TAG, "Notification is null ");
            cursorLoader = ShopPlaceDao.getCursorLoader();
        } else {
            Logger.d(TAG, "Notification is not null ");
            cursorLoader = ShopPlaceDao.getCursorLoaderDistanceIgnore();
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        shopPlaceAdapter.swapCursor(data);
        // A null cursor leaves the list as it is. An empty one makes tvEmptyView the list's empty
        // view.
        if (data != null && data.getCount() == 0) {
            lvOffers.setEmptyView(tvEmptyView);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes the old cursor out of the adapter.
        shopPlaceAdapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a view made again registers only its own.
        BroadCastManager.getInstance().unregister(syncUpdateListener);
    }
}
