/*
 * Static helpers that read and write the shop-place table through the app's ContentResolver,
 * always at BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE. init must run first, because every other
 * method uses the shared static context it sets. Writes turn ShopPlace objects into ContentValues
 * via DBUtil. Reads either convert cursors back into ShopPlace lists and close them, or hand open
 * cursors and loaders to callers. The isSelected and isFollowing flags are set for lists of sdCode
 * values or cleared together, and queries filter on those flags and on the city code held by
 * PreferenceKeeper.
 */
package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brilenia.db.BrileniaCPHelper;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.DBUtil;
import com.brilenia.util.PreferenceKeeper;
import com.brilenia.util.Utils;

import java.util.List;

public class ShopPlaceDao {
    /**
     * Shared by every static method and set only by init; it is null until then, so any earlier
     * call throws NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Inserts one row and returns the id parsed from the last segment of the returned Uri, so a
     * Uri ending in /12 gives 12. A null Uri yields 0, and a non-numeric segment makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int saveShopPlace(ShopPlace shopPlace) {
        ContentValues contentValues = DBUtil.getContentValues(shopPlace);
        Uri uri = mContext.getContentResolver().insert(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues);
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }

        return localIndexId;
    }

    /**
     * Writes isSelected = false with the selection "*" and no arguments, so which rows change
     * depends on how the provider's update handles that selection.
     */
    public static void updateIsSelectedValue() {
        ContentValues contentValues = new ContentValues();
        Boolean isSelected = Boolean.FALSE;
        contentValues.put("isSelected", isSelected);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues,"*"  , null);
    }

    /**
     * Same pattern as updateIsSelectedValue, applied to the isFollowing flag with the same "*"
     * selection.
     */
    public static void clearAllIsFollowingValue() {
        ContentValues contentValues = new ContentValues();
        Boolean isFollowing = Boolean.FALSE;
        contentValues.put("isFollowing", isFollowing);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues,"*"  , null);
    }



    /**
     * Passes no selection or arguments, so the provider, not any key inside place, decides which
     * rows receive these values.
     */
    public static void updateShopPlace(ShopPlace place) {
        ContentValues contentValues = DBUtil.getContentValues(place);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues, null,null);
    }

    /**
     * Support-library loader over all rows, nearest first by the distance column;
     * getCursorLoaderDistanceIgnore differs only in sorting by offerCount, highest first.
     */
    public static Loader<Cursor> getCursorLoader(){
        return new CursorLoader(mContext,BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,null,null,null,"distance ASC");
    }

    public static Loader<Cursor> getCursorLoaderDistanceIgnore(){
        return new CursorLoader(mContext,BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,null,null,null,"offerCount DESC");
    }

    /**
     * Returns the framework android.content.Loader rather than the support one, so it needs a
     * framework LoaderManager. The city code is read once when the loader is built, so a later
     * city change needs a new loader.
     */
    public static android.content.Loader<Cursor> getAppCursorLoader(){
        // Shops of the current city, followed ones first, then by title
        return new android.content.CursorLoader(mContext,BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,null,"shopPlaceCityCode = ?",
                new String[]{PreferenceKeeper.getBrileniaCityCode()},"isFollowing DESC, title ASC");
    }

    /**
     * Opens a cursor of followed rows, takes getCount and closes it, so only the number leaves the
     * method.
     */
    public static int getFollowingShopPlaceDataCount(){
        Cursor cursor =mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, null, "isFollowing = 1", null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * No selection is applied, so every row comes back, with followed rows first and then
     * alphabetical by title. The cursor is closed after DBUtil builds the list.
     */
    public static List<ShopPlace> getFollowingShopPlaceDataList(){
        Cursor cursor =mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, null, null, null, "isFollowing DESC, title ASC");
        List<ShopPlace> shopPlaceList = DBUtil.getListFromCursor(cursor, ShopPlace.class);
        cursor.close();
        return shopPlaceList;
    }

    /**
     * Returns an open cursor over all rows that the caller owns and must close; getSelectedShops,
     * getFollowingShopDestination and getShopPlaceStores hand over cursors the same way.
     */
    public static Cursor queryData() {
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,
                null, null, null, null);
        return cursor;
    }

    /**
     * Converts the whole list with DBUtil and returns the row count the provider reports for the
     * bulk insert.
     */
    public static int bulkInsert(List<ShopPlace> shopPlaceList) {
        return mContext.getContentResolver().bulkInsert(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,
                DBUtil.getContentValuesList(shopPlaceList));
    }

    public static Cursor getSelectedShops(){
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,
                null, "isSelected = 1", null, null);
        return cursor;
    }

    public static List<ShopPlace> getShopPlaces() {
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,
                null, null, null, null);
        List<ShopPlace> shops = DBUtil.getListFromCursor(cursor, ShopPlace.class);
        cursor.close();
        return shops;
    }

    /**
     * Sets isSelected false for each row whose sdCode is in the array, with the placeholder list
     * sized by the array length so each code is bound as an argument. The next three methods
     * follow this pattern for isSelected true and for isFollowing false or true.
     */
    public static void revertIsSelectedFalseOnBack(String[] unSelectedSDArray){
        ContentValues contentValues = new ContentValues();
        Boolean isSelected = Boolean.FALSE;
        contentValues.put("isSelected", isSelected);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues, "sdCode IN (" + Utils.makePlaceholders(unSelectedSDArray.length) + ")", unSelectedSDArray);
    }

    public static void revertIsSelectedTrueOnBack(String[] selectedSDArray){
        ContentValues contentValues = new ContentValues();
        Boolean isSelected = Boolean.TRUE;
        contentValues.put("isSelected", isSelected);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues, "sdCode IN (" + Utils.makePlaceholders(selectedSDArray.length) + ")", selectedSDArray);
    }

    public static void revertIsFollowingFalseOnBack(String[] unSelectedSDArray){
        ContentValues contentValues = new ContentValues();
        Boolean isFollowing = Boolean.FALSE;
        contentValues.put("isFollowing", isFollowing);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues, "sdCode IN (" + Utils.makePlaceholders(unSelectedSDArray.length) + ")", unSelectedSDArray);
    }

    public static void revertIsFollowingTrueOnBack(String[] selectedSDArray){
        ContentValues contentValues = new ContentValues();
        Boolean isFollowing = Boolean.TRUE;
        contentValues.put("isFollowing", isFollowing);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, contentValues, "sdCode IN (" + Utils.makePlaceholders(selectedSDArray.length) + ")", selectedSDArray);
    }

    /**
     * Projects only the sdCode column, giving callers just the codes of followed shop places.
     */
    public static Cursor getFollowingShopDestination(){
        return mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,
                new String[] {"sdCode"}, "isFollowing = 1", null, null);

    }

    /**
     * With a non-empty stored city code only that city's rows are read; otherwise every row is.
     * Both paths sort by title and close the cursor after building the list.
     */
    public static List<ShopPlace> getShopPlaceDataList(){
        Cursor cursor;
        if(!Utils.isEmpty(PreferenceKeeper.getBrileniaCityCode())) {
            cursor =mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, null, "shopPlaceCityCode = ?",
                    new String[]{ PreferenceKeeper.getBrileniaCityCode() }, "title ASC");
        } else {
            cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, null, null, null, "title ASC");
        }

        List<ShopPlace> shopPlaceList = DBUtil.getListFromCursor(cursor, ShopPlace.class);
        cursor.close();
        return shopPlaceList;
    }

    /**
     * Uses the same city filter as getAppCursorLoader but orders by title alone, and also returns
     * the framework loader type.
     */
    public static android.content.Loader<Cursor> getAppCursorLoaderForFilters(String[] sortedSD){
        return new android.content.CursorLoader(mContext,BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,null,
                                            "shopPlaceCityCode = ?",
                                            new String[]{PreferenceKeeper.getBrileniaCityCode()},
                                            "title ASC");
    }

    /**
     * Deletes every shop-place row, since both the selection and its arguments are null.
     */
    public static void clearSDPlace() {
        mContext.getContentResolver().delete(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, null, null);
    }

    /**
     * Returns the first row matching sdCode, or null when the cursor is null or has no rows; any
     * further matches are ignored.
     */
    public static ShopPlace getShopPlace(String sdCode) {
        ShopPlace place = null;
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE, null, "sdCode = ?", new String[]{sdCode}, null);
        if (cursor != null) {
            List<ShopPlace> places = DBUtil.getListFromCursor(cursor, ShopPlace.class);
            cursor.close();
            if (places.size() > 0) {
                place = places.get(0);
            }
        }
        return place;
    }

    /**
     * Uses the same sdCode filter as getShopPlace, but gives the caller the open cursor to read
     * and close.
     */
    public static Cursor getShopPlaceStores(String shopDestinationCode) {
        return mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SHOP_PLACES_TABLE,
                null, "sdCode = ?", new String[]{shopDestinationCode}, null);
    }

}
