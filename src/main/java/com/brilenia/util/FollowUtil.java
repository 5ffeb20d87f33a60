/*
 * Toggles the follow state of a shop place or a brand on the server and, once the server accepts,
 * writes the new state into the local database and broadcasts a following change so listeners can
 * refresh. Both toggles check connectivity first and show a toast instead of sending when offline.
 * Server errors are shown as a toast and leave local data untouched. A third helper raises the
 * stored profile's shop-place follow count by one and broadcasts a profile change.
 */
package com.brilenia.util;

import android.app.Activity;

import com.brilenia.R;
import com.brilenia.broadcast.BroadCastManager;
import com.brilenia.db.dao.BrandsDao;
import com.brilenia.db.dao.ShopPlaceDao;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.httpClient.AppRequestBuilder;
import com.brilenia.httpClient.AppResponseListener;
import com.brilenia.httpClient.AppRestClient;
import com.brilenia.model.Brand;
import com.brilenia.model.Profile;
import com.brilenia.model.ShopPlace;

public class FollowUtil {

    public static void callShopDestFollowApi(final Activity mActivity, final ShopPlace shopPlace) {

        if (Utils.isNetworkAvailable(mActivity)) {

            // The request asks for the opposite of the current flag, so a followed place is
            // unfollowed and an unfollowed one is followed. The activity's simple class name is
            // passed as the request tag.
            AppRestClient.getClient().sendRequest(AppRequestBuilder.shopDestFollow(shopPlace.getSdCode(), !shopPlace.getIsFollowing(),
                            new AppResponseListener<String>(String.class, mActivity) {

                                @Override
                                public void onSuccess(String t, Long serverTime) {
                                    // A fresh object carrying only the id and the flipped flag is
                                    // passed to the DAO. The flag is recomputed from the input,
                                    // which this method does not modify, so true there becomes
                                    // false here.
                                    ShopPlace updatedShopPlace = new ShopPlace();
                                    updatedShopPlace.set_id(shopPlace.get_id());
                                    updatedShopPlace.setIsFollowing(!shopPlace.getIsFollowing());
                                    ShopPlaceDao.updateShopPlace(updatedShopPlace);
                                    BroadCastManager.getInstance().updateFollowing();

                                }

                                @Override
                                public void onError(ErrorObject error) {
                                    AppUtil.showToast(mActivity, error.getErrorMessage());
                                }
                            }), mActivity.getClass().getSimpleName());
        } else {
            AppUtil.showToast(mActivity, mActivity.getString(R.string.internet_not_available));
        }

    }

    public static void callBrandFollowApi(final Activity mActivity, final Brand brand) {

        if (Utils.isNetworkAvailable(mActivity)) {

            AppRestClient.getClient().sendRequest(
                            AppRequestBuilder.particularBrandFollowingUpdate(brand.getBrandCode(), !brand.getIsFollowing(),
                                            new AppResponseListener<String>(String.class, mActivity) {

                                                @Override
                                                public void onSuccess(String t, Long serverTime) {

                                                    // Same pattern as for the shop place: the new flag
                                                    // is the inverse of the brand's unchanged flag.
                                                    Brand updatedBrand = new Brand();
                                                    updatedBrand.set_id(brand.get_id());
                                                    updatedBrand.setIsFollowing(!brand.getIsFollowing());
                                                    BrandsDao.updateBrands(updatedBrand);
                                                    BroadCastManager.getInstance().updateFollowing();

                                                }

                                                @Override
                                                public void onError(ErrorObject error) {
                                                    AppUtil.showToast(mActivity, error.getErrorMessage());
                                                }
                                            }), mActivity.getClass().getSimpleName());
        } else {
            AppUtil.showToast(mActivity, mActivity.getString(R.string.internet_not_available));
        }

    }

    /**
     * Takes no direction and always adds one, so a count of 4 becomes 5. The broadcast comes after
     * the save so listeners read the updated profile.
     */
    static void updateFollowingCount() {
        Profile profile = PreferenceKeeper.getProfile();
        profile.setSdFollowCount(profile.getSdFollowCount() + 1);
        PreferenceKeeper.saveProfile(profile);
        BroadCastManager.getInstance().updateProfileChanged();
    }
}
