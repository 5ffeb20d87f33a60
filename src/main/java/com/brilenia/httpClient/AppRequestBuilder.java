/*
 * Builds request objects for the app's backend endpoints. Each static method joins the shared base
 * URL with an endpoint path, creates a GET or POST through an AppHttpRequest factory and chains
 * addParam calls; the caller gets the request back with a listener typed to the expected response
 * model. setContext must run first, because BASE_URL stays null until then and every URL would
 * start with "null". Several builders read the city, region or stored location from
 * PreferenceKeeper instead of taking them as arguments. Coordinates are added only when each
 * method's location conditions hold.
 */
package com.brilenia.httpClient;

import android.content.Context;

import com.brilenia.model.GeoLoc;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.model.ShopPlace;
import com.brilenia.model.StaticSyncData;
import com.brilenia.model.SyncData;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.Utils;

public class AppRequestBuilder {
    private static Context context;
    /**
     * Prefix for every endpoint URL. Only setContext assigns it, so it is null before that call.
     */
    private static String BASE_URL;

    public static void setContext(Context con){
        AppRequestBuilder.context = con;
        // The base URL comes from the system property brilenia.baseUrl, with a fixed default.
        // Calling setContext again reads the property again.
        BASE_URL = System.getProperty("brilenia.baseUrl", "http://203.0.113.10:3009");
    }

    /**
     * Sends a GET to the primary profile sync path, passing updatedTime under the parameter name
     * "key".
     */
    public static AppHttpRequest profileMediaCancelCall(long updatedTime,AppResponseListener<String> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/me/profile/primary/sync",callback)
        .addParam("key",updatedTime);
    }
    /**
     * Posts the access token and device token to the login endpoint with "pt" fixed at 1, and the
     * reply is read as a Profile.
     */
    public static AppHttpRequest getProfile(String accessToken, String deviceToken,AppResponseListener<Profile> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/me/login/fb",callback)
                .addParam("accessToken",accessToken)
        .addParam("did",deviceToken)
                .addParam("pt",1);
    }
    /**
     * Uses the same endpoint as editMyProfile but sends only the device id and pt, so location and
     * city are not included.
     */
    public static AppHttpRequest updateDeviceId(String did,AppResponseListener<String> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/me/profile/update",callback)
                .addParam("did",did)
                .addParam("pt",1);
    }
    /**
     * location must be non-null, because getLat and getLng are called on it with no check.
     */
    public static AppHttpRequest editMyProfile(GeoLoc location, String cityCode, String did, AppResponseListener<Integer> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/me/profile/update",callback)
        .addParam("did",did)
        .addParam("pt",1)
        .addParam("lat",location.getLat())
        .addParam("lng",location.getLng())
        .addParam("cityCode",cityCode);
    }
    /**
     * Posts with no parameters at all.
     */
    public static AppHttpRequest getStaticData(AppResponseListener<StaticSyncData> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/app/static/data/sync",callback);
    }
    /**
     * loc must be non-null, since its coordinates are read directly. The city comes from stored
     * preferences, not from the caller.
     */
    public static AppHttpRequest getSyncData(GeoLoc loc,AppResponseListener<SyncData> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/app/sync",callback)
                .addParam("lat",loc.getLat())
                .addParam("lng",loc.getLng())
                .addParam("city",PreferenceKeeper.getBrileniaCity());
    }
    /**
     * Sends the same sync request keyed only by the given city code, with no coordinates.
     */
    public static AppHttpRequest getSyncDataUsingCity(String cityCode,AppResponseListener<SyncData> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/app/sync",callback)
                .addParam("city", cityCode);
    }
    /**
     * The from argument is sent under the name "skip". The city always comes from preferences.
     */
    public static AppHttpRequest getOffersData(boolean isBrileniaRegion, Boolean isLocationEnable, GeoLoc loc, int from, int count, String catId, String brandId,
                                               String sdId, String storeId, String brileniaCode, int offerSort, AppResponseListener<Offer[]> callback){
        AppHttpRequest appHttpRequest = AppHttpRequest.getPostRequest(BASE_URL + "/offers/near/me",callback)
        .addParam("skip",from)
        .addParam("count",count)
        .addParam("catId",catId)
        .addParam("brandId",brandId)
                .addParam("sdId",sdId)
        .addParam("storeId",storeId)
                .addParam("sort",offerSort)
                .addParam("city",PreferenceKeeper.getBrileniaCity());
        // The null check on loc comes before getAddress, which keeps the call from failing.
        // Coordinates are added only if the flag is on, the address is non-empty and
        // Utils.isLocationUsed accepts it. Otherwise the server gets only the filters and the
        // city.
        if (isLocationEnable && loc != null && !Utils.isEmpty(loc.getAddress()) && Utils.isLocationUsed(loc.getAddress()))
            appHttpRequest.addParam("lat",loc.getLat())
                    .addParam("lng",loc.getLng());

        return appHttpRequest;
    }
    /**
     * Unlike getOffersData, the city comes from the brileniaCode argument. No sort or coordinates
     * are sent.
     */
    public static AppHttpRequest getOffersCityData(GeoLoc loc, int from, int count, String catId, String brandId,
                                               String sdId, String brileniaCode, AppResponseListener<Offer[]> callback){
        AppHttpRequest appHttpRequest = AppHttpRequest.getPostRequest(BASE_URL + "/offers/near/me",callback)
        .addParam("skip",from)
        .addParam("count",count)
        .addParam("catId",catId)
        .addParam("brandId",brandId)
                .addParam("sdId",sdId)
                .addParam("city", brileniaCode);
       return appHttpRequest;
    }

    /**
     * Always asks for a fixed first page, with skip 0 and count 50, filtered only by brand.
     */
    public static AppHttpRequest getSpecificBrandOffers(String brandCode,AppResponseListener<Offer[]> callback){
        AppHttpRequest appHttpRequest = AppHttpRequest.getPostRequest(BASE_URL + "/offers/near/me",callback)
        .addParam("skip",0)
                .addParam("count",50)
                .addParam("brandId",brandCode);

        return appHttpRequest;
    }
    /**
     * The offer code is placed in the path of a GET.
     */
    public static AppHttpRequest getOfferDetails(String offerCode,AppResponseListener<Offer> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/offer/details/"+offerCode,callback);

    }
    /**
     * Both branches post to the same details path. When the location flag is on and loc is
     * non-null, the request sends lat, lng and city. Otherwise it sends city and region, both
     * taken from preferences.
     */
    public static AppHttpRequest getOfferAvailableStoreData(boolean isLocationEnable, GeoLoc loc, String offerCode, AppResponseListener<Offer> callback){
        if (isLocationEnable && loc!=null)
             return AppHttpRequest.getPostRequest(BASE_URL + "/offer/details/"+offerCode,callback)
                .addParam("lat",loc.getLat())
                .addParam("lng",loc.getLng())
                .addParam("city",PreferenceKeeper.getBrileniaCity());
        else
             return AppHttpRequest.getPostRequest(BASE_URL + "/offer/details/"+offerCode,callback)
                     .addParam("city",PreferenceKeeper.getBrileniaCity())
                     .addParam("region",PreferenceKeeper.getBrileniaRegion());
    }
    /**
     * The like state becomes the last path segment. For example, liking offer X builds
     * /offer/like/X/1, and unliking builds /offer/like/X/0.
     */
    public static AppHttpRequest offerLikeUnlike(String offerCode,boolean isLike,AppResponseListener<String> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/offer/like/"+offerCode+"/"+(isLike ? 1 : 0 ),callback);
    }
    /**
     * Paging uses the names currentOffersCount and offersCount, not skip and count.
     */
    public static AppHttpRequest getLikedOffersData(Boolean isLocationEnable, String id, int offerFromCount, int offerCount, AppResponseListener<Offer[]> callback){
        AppHttpRequest appHttpRequest = AppHttpRequest.getPostRequest(BASE_URL + "/me/liked/offers",callback)
        .addParam("currentOffersCount",offerFromCount)
        .addParam("offersCount",offerCount)
                .addParam("city", PreferenceKeeper.getBrileniaCity());
        // _id is sent only when the caller supplies one.
        if (id != null)
            appHttpRequest.addParam("_id",id);
        // Coordinates come from the stored location, not from an argument. They are added only
        // when the flag is on, a stored location exists and isBrileniaCity is true. getLocation is
        // called once per coordinate.
        if (isLocationEnable && PreferenceKeeper.getLocation() != null && PreferenceKeeper.isBrileniaCity())
                appHttpRequest.addParam("lat",PreferenceKeeper.getLocation().getLat())
                        .addParam("lng",PreferenceKeeper.getLocation().getLng());
        return appHttpRequest;
    }
    /**
     * Sends the user id, the extra details and the error text as userId, addInfo and problemData.
     */
    public static AppHttpRequest postReportProblemActivity(String _id,String addInfo,String errorMsg, AppResponseListener<String> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/app/report/problem", callback)
        .addParam("userId", _id)
        .addParam("addInfo", addInfo)
                .addParam("problemData", errorMsg);
    }
    /**
     * The code lists are sent as given strings, alongside the two clear flags named clearSD and
     * clearBrands.
     */
    public static AppHttpRequest postFollowingUpdateList(String brandCodes, String sdCodes, Boolean clearSd, Boolean clearBrands, AppResponseListener<String> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/follow/brands/and/sd", callback)
                .addParam("brandCodes", brandCodes)
                .addParam("sdCodes", sdCodes)
                .addParam("clearSD", clearSd)
                .addParam("clearBrands", clearBrands);
    }

    /**
     * Uses the same 1/0 final-segment scheme as offerLikeUnlike.
     */
    public static AppHttpRequest shopDestFollow(String sdCode,boolean isFollow,AppResponseListener<String> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/follow/shopping/destination/"+sdCode+"/"+(isFollow ? 1 : 0 ),callback);
    }

    public static AppHttpRequest particularBrandFollowingUpdate(String brandCode,boolean isFollow, AppResponseListener<String> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/follow/brand/"+brandCode+"/"+(isFollow ? 1 : 0 ),callback);
    }

    /**
     * sdCode is written straight into the URL's query string, whereas getShopPlaceUsingSDCode
     * passes it through addParam.
     */
    public static AppHttpRequest getShopPlaceStores(String sdCode, AppResponseListener<ShopPlace> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/shop/place?sdCode="+sdCode,callback);
    }

    /**
     * Coordinates follow the same four-part condition as getOffersData. cityCode and sort are
     * added afterwards in every case.
     */
    public static AppHttpRequest getShopPlaces(Boolean isLocationEnable,GeoLoc loc, String brileniaCode, int skip, int count,int shopPlaceSort, AppResponseListener<ShopPlace[]> callback){
        AppHttpRequest appHttpRequest = AppHttpRequest.getPostRequest(BASE_URL + "/shop/places/near/me",callback)
                .addParam("skip",skip)
                .addParam("count",count);
        if (isLocationEnable && loc != null && !Utils.isEmpty(loc.getAddress()) && Utils.isLocationUsed(loc.getAddress()))
            appHttpRequest.addParam("lat",loc.getLat())
                    .addParam("lng",loc.getLng());
        appHttpRequest.addParam("cityCode",brileniaCode);
        appHttpRequest.addParam("sort",shopPlaceSort);
        return appHttpRequest;
    }

    /**
     * Posts the shop-place code together with the device id.
     */
    public static AppHttpRequest updateShopIdDuringGeofence(String sdCode,String did,AppResponseListener<Integer> callback){
        return AppHttpRequest.getPostRequest(BASE_URL + "/me/at/shop/place",callback)
        .addParam("sdCode",sdCode)
                .addParam("did",did);
    }

    /**
     * Calls the same path as getShopPlaceStores, but the code is attached as a parameter.
     */
    public static AppHttpRequest getShopPlaceUsingSDCode(String sdCode,AppResponseListener<ShopPlace> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/shop/place",callback)
                .addParam("sdCode",sdCode);
    }

    /**
     * The favourite state is encoded as a 1 or 0 final path segment, as in offerLikeUnlike.
     */
    public static AppHttpRequest saveAndLikeOffer(String offerCode, boolean isFav,AppResponseListener<String> callback){
        return AppHttpRequest.getGetRequest(BASE_URL + "/offer/fav/"+offerCode+"/"+(isFav ? 1 : 0 ),callback);
    }
}
