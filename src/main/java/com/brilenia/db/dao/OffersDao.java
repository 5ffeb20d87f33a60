package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.brilenia.db.BrileniaCPHelper.Uris;
import com.brilenia.model.Offer;
import com.brilenia.model.StoreOfferMap;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OffersDao {
    /**
     * Every method reads a Context stored by init, so init must run before any other call, or the
     * calls throw NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Saves the offer instance into SQLite database and returns the local
     * index id of the saved offer object.
     *
     * @param offerDetails Offer object to save into SQLite database
     * @return local database index id of the saved offer object, 0 if not saved successfully
     */
    public static int saveOffers(Offer offerDetails) {
        ContentValues values = DBUtil.getContentValues(offerDetails);
        Uri uri = mContext.getContentResolver().insert(Uris.URI_OFFERS_TABLE, values);

        // Stays 0 when insert returns null; parseInt throws if the returned Uri does not end in a
        // number.
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }
        return localIndexId;
    }

    /**
     * Updates an existing offer object into SQLite database.
     *
     * @param offerDetails Offer instance to update it in SQLite database
     */
    public static void updateOffers(Offer offerDetails) {
        ContentValues values = DBUtil.getContentValues(offerDetails);
        mContext.getContentResolver().update(Uris.URI_OFFERS_TABLE, values, null, null);
    }

    public static void clearOffers() {
        mContext.getContentResolver().delete(Uris.URI_OFFERS_TABLE, null, null);
    }
    /**
     * Return the loader which queries the offers of a category, or all offers for category "0"
     */
    public static Loader<Cursor> getCursorLoader(String catCode) {
        // catCode must not be null. "0" means no category filter.
        if (catCode.equals("0")) {
            return (new CursorLoader(mContext, Uris.URI_OFFERS_TABLE, null, null, null, null));
        } else {
            // categories is a comma joined list of codes, so the code is matched as a whole item:
            // "C1" matches "C2,C1" but not "SC1" or "C12".
            return (new CursorLoader(mContext, Uris.URI_OFFERS_TABLE, null, "(',' || categories || ',') like ?", new String[]{"%," + catCode + ",%"}, null));
        }
    }
    /**
     * Return the loader which queries the offers matching the given categories, brands and shop destinations
     */
    public static Loader<Cursor> getFilteredCursorLoader(String[] catCode, String[] brandCode, String[] shopCode) {
        // Builds one "(...) and (...)" group per non-empty array. For example, catCode {"3","7"}
        // and brandCode {"B1"} give "((',' || categories || ',') like ? or ... ) and (brandCode =
        // ? )" with arguments "%,3,%", "%,7,%", "B1", so each code matches a whole item of the
        // comma joined categories. If all arrays are null or empty, the selection text and
        // argument list are both empty.
        StringBuilder whereCondition = new StringBuilder();
        List<String> whereArgs = new ArrayList<>();

        if (catCode != null && catCode.length > 0) {
            whereCondition = new StringBuilder();
            // each group is parenthesized so its "or" terms do not mix with the "and" between groups
            whereCondition.append("(");
            for(int i = 0; i<catCode.length;i++){
                String term;
                // The last term drops the trailing "or" so the group closes cleanly.
                if (i==catCode.length-1){
                     term = "(',' || categories || ',') like ? ";
                }
                else{
                    term = "(',' || categories || ',') like ? or ";

                }

                // Arguments are added in the same order as their "?" so each binds to its own
                // term.
                whereArgs.add("%," + catCode[i] + ",%");
                whereCondition.append(term);
            }
            whereCondition.append(")");

        }
        if (brandCode != null && brandCode.length > 0){
            // The " and " joins a group to those before it; it is skipped when this group comes
            // first.
            if(whereCondition.length() > 0){
                whereCondition.append(" and ");
            }
            whereCondition.append("(");
            for(int i = 0; i<brandCode.length;i++){
                String term;
                if (i==brandCode.length-1){
                    term = "brandCode = ? ";
                }
                else{
                    term = "brandCode = ? or ";

                }

                whereArgs.add(String.valueOf(brandCode[i]));
                whereCondition.append(term);
            }
            whereCondition.append(")");
        }

        if (shopCode != null && shopCode.length > 0){
            if(whereCondition.length()>0){
                whereCondition.append(" and ");
            }
            whereCondition.append("(");
            for(int i = 0; i<shopCode.length;i++){
                String term ;
                if (i==shopCode.length-1){
                    term = "sdCode = ? ";
                }
                else{
                    term = "sdCode = ? or ";
                }

               whereArgs.add(String.valueOf(shopCode[i]));
               whereCondition.append(term);
            }
            whereCondition.append(")");
        }
        return (new CursorLoader(mContext, Uris.URI_OFFERS_TABLE, null, whereCondition.toString(),
                whereArgs.toArray(new String[0]), null));

    }

    /**
     * Return the loader which queries the offers of a shop destination
     */
    public static android.content.Loader<Cursor> getShopDestOffersCursorLoader(String sdCode) {
        return new android.content.CursorLoader(mContext, Uris.URI_OFFERS_TABLE, null,
                "sdCode = ?", new String[]{String.valueOf(sdCode)}, null);
    }

    /**
     * Return the loader which queries the offers mapped to the given store
     */
    public static android.content.Loader<Cursor> getOffersFromSpecificStore(String storeCode) {
        // The offer codes come from the store-offer mapping, not from a storeCode column on
        // offers, unlike queryStoreOffers.
        List<StoreOfferMap> storeOfferMaps = StoreOfferMapDao.getStoreOffers(storeCode);
        String[] offerCodes = new String[storeOfferMaps.size()];
        for (int i = 0; i < storeOfferMaps.size(); i++) {
            offerCodes[i] = storeOfferMaps.get(i).getOfferCode();

        }

        Logger.d("Demo Offer", " : " + TextUtils.join(",", offerCodes));
        // Placeholder count equals offerCodes.length, one argument per mapped offer.
        return new android.content.CursorLoader(mContext, Uris.URI_OFFERS_TABLE, null,
                "offerCode IN (" + Utils.makePlaceholders(offerCodes.length) + ")",
                offerCodes,
                null);
    }


    public static Cursor getOfferAvailableStore(String offerCode) {
        return mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE, null, "offerCode = ?", new String[]{String.valueOf(offerCode)}, null);
    }

    /**
     * Return a cursor over all offers
     */
    public static Cursor queryData() {
        return mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE, null,
                null, null, null);
    }

    public static Cursor queryStoreOffers(String storeCode) {
        return mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE, null,
                "storeCode = ?", new String[]{String.valueOf(storeCode)}, null);
    }

    public static Cursor queryBrandOffers(String brandCode) {

        return mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE, null,
                "brandCode = ?", new String[]{String.valueOf(brandCode)}, null);
    }


    public static int bulkInsert(List<Offer> offerDetails) {
        return mContext.getContentResolver().bulkInsert(Uris.URI_OFFERS_TABLE, DBUtil.getContentValuesList(offerDetails));
    }

    /**
     * Return the loader which query for liked offers
     */
    public static Loader<Cursor> getLikedCursorLoader() {
        // Includes offers that are liked or marked favourite, while getLikedOffer checks isLiked
        // only.
        return (new CursorLoader(mContext, Uris.URI_OFFERS_TABLE, null, "isLiked == 1 or isFav == 1" , null, null));
    }

    /**
     * Deletes the offers of the given storeCode from the SQLite table.
     *
     * @param storeCode code of the store whose offers are deleted
     */
    public static void deleteByStoreCode(String storeCode) {
        mContext.getContentResolver().delete(Uris.URI_OFFERS_TABLE,
                "storeCode = ?", new String[]{storeCode});
    }

    /**
     * Deletes the offer with the given offerCode from the SQLite table.
     *
     * @param offerCode code of the offer to delete
     */
    public static void deleteByOfferCode(String offerCode) {

        mContext.getContentResolver().delete(Uris.URI_OFFERS_TABLE,
                "offerCode = ?", new String[]{offerCode});
    }

    public static Cursor getLikedOffer() {
        Cursor cursor = mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE,
                null,
                "isLiked == 1",
                null, null);
        return cursor;
    }

    public static Cursor getOfferSDCode() {
        // DISTINCT rides in the projection so each sdCode is returned once.
        return mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE,
                new String[]{"DISTINCT sdCode"}, null, null, null);
    }

    public static Cursor getOfferBrandCode() {
        // Same DISTINCT-in-projection form, yielding each brandCode once.
        return mContext.getContentResolver().query(Uris.URI_OFFERS_TABLE,
                new String[]{"DISTINCT brandCode"}, null, null, null);
    }

    public static void updateLikedOffer() {
        ContentValues values = new ContentValues();
        values.put("isLiked", false);
        mContext.getContentResolver().update(Uris.URI_OFFERS_TABLE, values, "*", null);
    }

}
