/*
 * Stores and reads store-to-offer mapping rows at BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE,
 * keyed by storeCode. init must set the shared static context before any other call. The mappings
 * for one store can be read as a list or deleted by storeCode, rows can be added singly or in
 * bulk, and clearStoreOfferMapping removes all of them.
 */
package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brilenia.db.BrileniaCPHelper;
import com.brilenia.model.StoreOfferMap;
import com.brilenia.util.DBUtil;

import java.util.List;

/**
 * Data Access Object for StoreOfferMap
 */
public class StoreOfferMapDao {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns the id from the inserted Uri's last path segment, or 0 if insert returned null.
     */
    public static int saveMapping(StoreOfferMap storeOfferMap) {
        ContentValues contentValues = DBUtil.getContentValues(storeOfferMap);
        Uri uri = mContext.getContentResolver().insert(BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE, contentValues);
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }

        return localIndexId;
    }

    public static Cursor queryData() {
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE,
                null, null, null, null);
        return cursor;
    }

    /**
     * Collects every mapping for the store code into a list and closes the cursor, so a store with
     * several offers yields several entries.
     */
    public static List<StoreOfferMap> getStoreOffers(String storeCode) {
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE, null, "storeCode = ?", new String[]{storeCode}, null);
        List<StoreOfferMap> storeOfferMaps = DBUtil.getListFromCursor(cursor, StoreOfferMap.class);
        cursor.close();
        return storeOfferMaps;
    }

    /**
     * Removes only this store's mappings and leaves other stores' rows in place.
     */
    public static void deleteByStoreCode(String storeCode) {
        mContext.getContentResolver().delete(BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE, "storeCode = ?", new String[]{storeCode});
    }

    public static int bulkInsert(List<StoreOfferMap> storeOfferMaps) {
        return mContext.getContentResolver().bulkInsert(BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE,
                DBUtil.getContentValuesList(storeOfferMaps));
    }

    public static void clearStoreOfferMapping() {
        mContext.getContentResolver().delete(BrileniaCPHelper.Uris.URI_STORE_OFFER_TABLE, null, null);
    }
}
