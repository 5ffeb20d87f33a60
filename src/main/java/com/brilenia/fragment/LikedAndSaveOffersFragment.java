/*
 * Lists the user's liked offers from the local database through a cursor loader, and fetches
 * further pages from the server when the list is scrolled to its end. Fetched offers are
 * bulk-inserted into the database, so they reach the list only through the loader's cursor. When
 * the profile is not active, a Facebook confirmation dialog appears first. Its positive button
 * starts a Facebook login, the token is exchanged with the server for a Profile, and that success
 * activates the profile and starts the first sync. currentOffersCount serves as the paging offset,
 * and isAlreadyLoadingDataFromApi keeps a second page request from starting while one is pending.
 * The host must be a HomeActivity that implements OnFragmentInteraction.
 */
package com.brilenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilenia.R;
import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.OfferDetailActivity;
import com.brilenia.adapter.OffersAdapter;
import com.brilenia.alertdialog.FacebookConfirmation;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.listener.OnFragmentInteraction;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.util.AppUtil;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.PreferenceKeeper;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LikedAndSaveOffersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LikedAndSaveOffersFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener,
        FacebookConfirmation.OnDialogOptionClickListener {
    /**
     * Bundle keys under which newInstance stores its two arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Simple name of the runtime class, used both as the log tag and as the tag passed to every
     * sendRequest call.
     */
    private String TAG = getClass().getSimpleName();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteraction mListener;
    private ListView lvOffers;
    private TextView tvEmptyView;
    private View footerView;
    private OffersAdapter offersAdapter;
    private CallbackManager callbackManager;

    /**
     * Row count of the latest loader cursor, sent to the server as the offset of the next page.
     * For example, with 20 stored rows the next request asks for offers starting at 20.
     */
    private int currentOffersCount = 0;
    /**
     * Set in onScroll before a page request. It is cleared in onError and after a non-empty
     * successful reply.
     */
    private boolean isAlreadyLoadingDataFromApi = false;

    public LikedAndSaveOffersFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into the fragment's Bundle, so the framework hands them back when it recreates
     * the fragment.
     */
    public static LikedAndSaveOffersFragment newInstance(String param1, String param2) {
        LikedAndSaveOffersFragment fragment = new LikedAndSaveOffersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_liked_offers, container, false);

        //Setting Action bar
        ((HomeActivity) getActivity()).changeHeaderTitle(getActivity().getString(R.string.like_screen_title), 0, false);
        lvOffers = (ListView) parent.findViewById(R.id.lv_liked_offers);
        // Inflated with a null parent because the ListView, not this layout, becomes its parent
        // through addFooterView.
        footerView = inflater.inflate(R.layout.footer_view, null, false);
        tvEmptyView = (TextView) parent.findViewById(R.id.tv_empty_view);

        // Before API 19 a footer must be added before setAdapter, so this call stays above it.
        // Not selectable, so a tap on the footer is no row click.
        lvOffers.addFooterView(footerView, null, false);

        // The footer stays hidden until onScroll finds the end of the list visible.
        footerView.setVisibility(View.GONE);
        offersAdapter = new OffersAdapter(getActivity());
        lvOffers.setAdapter(offersAdapter);


        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter item is cast to a Cursor. Moving it to the clicked position makes
                // the Offer read from that row, and because the footer is not selectable the
                // position always names a data row.
                Cursor cur = (Cursor) offersAdapter.getItem(position);
                cur.moveToPosition(position);
                Offer offer = DBUtil.getFromContentValue(cur, Offer.class);

                startActivity(new Intent(getActivity(), OfferDetailActivity.class).putExtra("offer", offer));
            }
        });

        lvOffers.setOnScrollListener(this);
        // Loader id 1 with this fragment as the callbacks, so onCreateLoader supplies the
        // liked-offers cursor.
        getLoaderManager().initLoader(1, null, this);

        // An active profile syncs right away. Otherwise the sync waits until a Facebook login
        // succeeds in callFbLoginApi, and a negative click leaves it unsynced.
        if (PreferenceKeeper.isProfileActivate()) {
            callMoreDataSyncApi();
        } else {
            FacebookConfirmation facebookConfirmation = new FacebookConfirmation().getInstance(getActivity());
            facebookConfirmation.showDialog(getActivity(), null, this);
        }

        // Registers the login callback before any login result can arrive through
        // onActivityResult.
        facebookLogin();

        return parent;
    }

    /**
     * Forwards to the host only while it is attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with the host's name so a host that lacks the interface fails as soon as it
        // attaches.
        try {
            mListener = (OnFragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no later call reaches an activity that is gone.
        mListener = null;
    }

    /**
     * Declining does nothing, so the list shows only what is already stored locally.
     */
    @Override
    public void onFacebookNegativeBtnClick() {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return OffersDao.getLikedCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The count is stored as the offset for the next page request before the adapter takes the
        // new cursor.
        currentOffersCount = cursor.getCount();
        Logger.d("Cursor count", " : " + currentOffersCount);
        offersAdapter.swapCursor(cursor);

        // The empty view is attached only once a load returns zero rows.
        if (cursor != null && cursor.getCount() == 0) {
            lvOffers.setEmptyView(tvEmptyView);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        offersAdapter.swapCursor(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Paging starts only once the list holds at least 20 items and its last item is visible.
        // For example, first=15, visible=5, total=20 gives 15+5=20 and triggers a request, while
        // total=19 never pages.
        if (totalItemCount >= 20 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            footerView.setVisibility(View.VISIBLE);

            // The flag lets only one request start per trip to the end, even though onScroll fires
            // repeatedly while the end stays in view.
            if (!isAlreadyLoadingDataFromApi) {
                isAlreadyLoadingDataFromApi = true;
                footerView.setVisibility(View.VISIBLE);
                callMoreDataSyncApi();

            }
        } else {
            // The footer is hidden whenever the end is out of view, even while a request is still
            // pending.
            footerView.setVisibility(View.GONE);
        }
    }


    private void callMoreDataSyncApi() {

        // Sends the location-enabled flag, the profile id, the offset currentOffersCount and the
        // page size AppConstant.moreOfferCount.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getLikedOffersData(
                Utils.isLocationEnabled(getActivity()),
                PreferenceKeeper.getProfileId(), currentOffersCount, AppConstant.moreOfferCount,
                new AppResponseListener<Offer[]>(Offer[].class, getActivity()) {
                    @Override
                    public void onSuccess(Offer[] offers, Long serverTime) {

                        // The reply can arrive after the fragment is detached, when getActivity()
                        // returns null. The resulting exception is caught and logged instead of
                        // crashing.
                        try {
                            tvEmptyView.setText(getActivity().getResources().getString(R.string.no_record_found));
                        } catch (Exception e) {
                            Logger.e(TAG + " : " + e);
                        }

                        try {
                            footerView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Logger.e(TAG + " : " + e);

                        }

                        List<Offer> offerList = Arrays.asList(offers);
                        // Only a non-empty page is stored, and only then is the loading flag
                        // cleared.
                        if (offers.length > 0) {
                            if (currentOffersCount == 0) {
                            }

                            OffersDao.bulkInsert(offerList);
                            isAlreadyLoadingDataFromApi = false;
                        }

                        // Recounts the liked offers now in the database, stores that count on the
                        // saved profile and broadcasts the change. The cursor is closed once it
                        // has been counted.
                        Profile profile = PreferenceKeeper.getProfile();
                        Cursor likedOffers = OffersDao.getLikedOffer();
                        profile.setOfferLikeCount(likedOffers.getCount());
                        likedOffers.close();
                        PreferenceKeeper.saveProfile(profile);
                        BroadCastManager.getInstance().updateProfileChanged();

                    }


                    @Override
                    public void onError(ErrorObject error) {
                        // Resetting the flag lets the next scroll to the end retry the request.
                        footerView.setVisibility(View.GONE);
                        isAlreadyLoadingDataFromApi = false;
                    }
                }), TAG);
    }


    private void facebookLogin() {
        // The SDK is initialized before CallbackManager and LoginManager are used.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();


        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Logger.d(TAG, loginResult.toString());
                        // The Facebook token is exchanged with the app server in callFbLoginApi.
                        callFbLoginApi(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {

                        Logger.d(TAG, "Login Cancelled");

                    }

                    @Override
                    public void onError(FacebookException e) {

                        Logger.d(TAG, e.getMessage());
                        AppUtil.showToast(getActivity(), e.getMessage());
                    }
                });
    }

    private void callFbLoginApi(AccessToken accessToken) {

        // Sends the Facebook token together with the stored GCM id and receives the user's
        // Profile.
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getProfile(accessToken.getToken(), PreferenceKeeper.getGcmId(), new AppResponseListener<Profile>(Profile.class, getActivity()) {
            @Override
            public void onSuccess(Profile profile, Long serverTime) {
                // The profile is activated and saved before the sync so the request carries the
                // new profile id, and the broadcast lets other screens refresh.
                PreferenceKeeper.setProfileActivate(true);
                PreferenceKeeper.saveProfile(profile);
                BroadCastManager.getInstance().updateProfileChanged();
                callMoreDataSyncApi();

            }

            @Override
            public void onError(ErrorObject error) {
                // The response may arrive after the fragment has been removed, so the toast is
                // shown only while it is added.
                if (isAdded())
                    AppUtil.showToast(getActivity(), error.getErrorMessage());
            }
        }), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook SDK so it can call the callback registered in
        // facebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFacebookPositiveBtnClick(Object object) {
        // The empty view says "loading" during login, and a successful sync later replaces it with
        // the no-record text.
        tvEmptyView.setText(getActivity().getResources().getString(R.string.loading));
        // Passing the fragment routes the login result to this fragment's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(
                LikedAndSaveOffersFragment.this,
                Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((HomeActivity) getActivity()).changeHeaderTitle("", R.drawable.location_icon, true);
    }
}
