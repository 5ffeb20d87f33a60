/*
 * Toggles an offer's like on the server and first asks the user to sign in with Facebook when no
 * profile is active. The offer is parked in a static field before login. After Facebook succeeds,
 * the profile request resumes the same toggle and then reloads liked offers from the server. A
 * successful toggle updates the offer's like count and flag, the stored profile's like counter,
 * the offer table and analytics, and notifies an offer detail screen. Offline state and server
 * errors are shown as toasts.
 */
package com.brilenia.util;

import android.app.Activity;
import android.database.Cursor;

import com.brilenia.R;
import com.brilenia.activity.OfferDetailActivity;
import com.brilenia.appTracking.AppAnalytics;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.constant.AppConstant;
import com.brilenia.db.dao.OffersDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LikeUtil {

    /**
     * Callback the offer detail screen uses to refresh after a like or unlike succeeds.
     */
    public interface OnLikeUnlikeListener{
        void onLikeUnlikeSuccess(Offer offer);
    }

    /**
     * Offer waiting for the login round trip. Each call to callLikeApi overwrites it, so only the
     * most recent request is resumed after login.
     */
    private static Offer _offer;
    private static String TAG = "LikeUtil";

    public static void callLikeApi(Activity mActivity, Offer offer) {
        if(Utils.isNetworkAvailable(mActivity)) {
            Logger.i(TAG,"offer code- "+offer.getOfferCode());
            // Stored before branching so the login path can pick it up later.
            _offer = offer;
            if (PreferenceKeeper.isProfileActivate()) {
                LikeUtil.callApi(mActivity, offer, false);
            } else {
                // No request is sent here; the like happens only if the callback registered by
                // facebookLogin receives a successful login.
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
            }
        } else {
            AppUtil.showToast(mActivity, mActivity.getString(R.string.internet_not_available));
        }
    }

    /**
     * Must run before the login flow, with the same CallbackManager the activity forwards its
     * results to, or the login result never reaches callFbLoginApi.
     */
    public static void facebookLogin(final Activity mActivity, CallbackManager callbackManager){

        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d(TAG, loginResult.toString());
                callFbLoginApi(mActivity, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "Login Cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(TAG, e.getMessage());
                AppUtil.showToast(mActivity, e.getMessage());
            }
        });
    }

    /**
     * Exchanges the Facebook token and stored GCM id for a profile and marks it active. It then
     * sends the pending like and, once it is answered, syncs the liked offers.
     */
    private static void callFbLoginApi(final Activity activity, AccessToken accessToken) {

        AppRestClient.getClient().sendRequest(
                AppRequestBuilder.getProfile(accessToken.getToken(), PreferenceKeeper.getGcmId(), new AppResponseListener<Profile>(Profile.class, activity) {
                    @Override
                    public void onSuccess(Profile profile, Long serverTime) {
                        PreferenceKeeper.setProfileActivate(true);
                        PreferenceKeeper.saveProfile(profile);
                        BroadCastManager.getInstance().updateProfileChanged();
                        // Resumes the parked offer with syncLiked true, so the toggle is followed
                        // by a reload of liked offers.
                        callApi(activity, _offer, true);
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        AppUtil.showToast(activity, error.getErrorMessage());
                    }
                }), TAG);
    }

    /**
     * Requests the inverse of offer.getIsLiked(). On success the offer passed in is changed in
     * place and saved, and syncLiked chains the liked-offers reload.
     */
    private static void callApi(final Activity activity, final Offer offer, final boolean syncLiked){

        AppRestClient.getClient().sendRequest(AppRequestBuilder.offerLikeUnlike(offer.getOfferCode(), !(offer.getIsLiked()), new AppResponseListener<String>(String.class, activity) {

            @Override
            public void onSuccess(String offerCode, Long serverTime) {

                Logger.i(TAG,"Response- "+offerCode);
                Profile profile = PreferenceKeeper.getProfile();
                // A flag that Utils.isEmpty reports as empty is treated as not liked and takes the
                // like branch.
                if (!Utils.isEmpty(offer.getIsLiked()) && offer.getIsLiked())
                {
                    // Unliking never goes below zero: a count of 3 becomes 2, while a count of 0
                    // or an empty count is set to 0.
                    if (!Utils.isEmpty(offer.getLikeCount()) && offer.getLikeCount() > 0){
                        offer.setLikeCount(offer.getLikeCount() - 1);
                    }else {
                        offer.setLikeCount(0);
                    }
                    offer.setIsLiked(false);
                    // The profile counter is adjusted only when it already has a value.
                    if(profile.getOfferLikeCount() != null) {
                        profile.setOfferLikeCount(profile.getOfferLikeCount() - 1);
                    }
                } else {
                    // Liking adds one to the count, or sets it to 1 when the count is empty.
                    if (!Utils.isEmpty(offer.getLikeCount())){
                        offer.setLikeCount(offer.getLikeCount() + 1);
                    }else {
                        offer.setLikeCount(1);
                    }
                    offer.setIsLiked(true);
                    if(profile.getOfferLikeCount() != null) {
                        profile.setOfferLikeCount(profile.getOfferLikeCount() + 1);
                    }
                }
                PreferenceKeeper.saveProfile(profile);
                BroadCastManager.getInstance().updateProfileChanged();

                OffersDao.updateOffers(offer);
                AppAnalytics.likeEvent(offer);
                // The cast relies on OfferDetailActivity implementing OnLikeUnlikeListener; other
                // activities get no callback.
                if (activity instanceof OfferDetailActivity) {
                    ((OnLikeUnlikeListener) activity).onLikeUnlikeSuccess(offer);
                }
                if (syncLiked) {
                    callMoreDataLikedApi(activity);
                }
            }

            @Override
            public void onError(ErrorObject error) {
                AppUtil.showToast(activity, error.getErrorMessage());
            }
        }), activity.getClass().getSimpleName());
    }

    /**
     * Loads the first page of liked offers, starting at offset 0 with AppConstant.moreOfferCount
     * items, and stores any that arrive.
     */
    private static void callMoreDataLikedApi(final Activity mActivity){
        int currentOffersCount = 0;
        AppRestClient.getClient().sendRequest(AppRequestBuilder.getLikedOffersData(Utils.isLocationEnabled(mActivity), PreferenceKeeper.getProfileId(), currentOffersCount, AppConstant.moreOfferCount, new AppResponseListener<Offer[]>(Offer[].class, mActivity) {
            @Override
            public void onSuccess(Offer[] offers, Long serverTime) {
                List<Offer> offerList = Arrays.asList(offers);
                if(offers.length>0) {
                    OffersDao.bulkInsert(offerList);
                }
                Profile profile = PreferenceKeeper.getProfile();
                // The profile counter is then set to the number of liked rows in the table, which
                // replaces the value callApi adjusted. The cursor is closed once it has been
                // counted.
                Cursor liked = OffersDao.getLikedOffer();
                profile.setOfferLikeCount(liked.getCount());
                liked.close();
                PreferenceKeeper.saveProfile(profile);
                BroadCastManager.getInstance().updateProfileChanged();
            }

            @Override
            public void onError(ErrorObject error) {
                AppUtil.showToast(mActivity, error.getErrorMessage());
            }
        }), TAG);
    }
}
