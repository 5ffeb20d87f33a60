/*
 * Reads and writes the store table through the ContentResolver at
 * BrileniaCPHelper.Uris.URI_STORE_TABLE, converting Store objects with DBUtil. init must be called
 * first to set the shared static context that every other method uses. Single rows are looked up
 * by storeCode. Open cursors and a support loader are handed to callers to manage, and clearStores
 * empties the table.
 */
package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brilenia.db.BrileniaCPHelper;
import com.brilenia.model.Store;
import com.brilenia.util.DBUtil;

import java.util.List;

public class StoreDao {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns the new row id parsed from the last segment of the inserted Uri, or 0 when the
     * provider returns null.
     */
    public static int saveStores(Store store) {
        ContentValues contentValues = DBUtil.getContentValues(store);
        Uri uri = mContext.getContentResolver().insert(BrileniaCPHelper.Uris.URI_STORE_TABLE, contentValues);
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }

        return localIndexId;
    }

    /**
     * No selection is passed, so the provider's update decides which rows these values reach.
     */
    public static void updateStores(Store store) {
        ContentValues contentValues = DBUtil.getContentValues(store);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_STORE_TABLE, contentValues, null, null);
    }

    public static Loader<Cursor> getCursorLoader() {
        return new CursorLoader(mContext, BrileniaCPHelper.Uris.URI_STORE_TABLE, null, null, null, null);
    }

    public static Cursor queryData() {
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_STORE_TABLE,
                null, null, null, null);
        return cursor;
    }

    /**
     * Returns the first Store with this storeCode, or null when the cursor is null or empty.
     */
    public static Store getStore(String storeCode) {
        Store store = null;
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_STORE_TABLE, null, "storeCode = ?", new String[]{storeCode}, null);
        if (cursor != null) {
            List<Store> stores = DBUtil.getListFromCursor(cursor, Store.class);
            cursor.close();
            if (stores.size() > 0) {
                store = stores.get(0);
            }
        }
        return store;
    }

    public static int bulkInsert(List<Store> stores) {
        return mContext.getContentResolver().bulkInsert(BrileniaCPHelper.Uris.URI_STORE_TABLE,
                DBUtil.getContentValuesList(stores));
    }

    /**
     * Returns an open cursor of rows with isSelected = 1, which the caller must close.
     */
    public static Cursor getSelectedStore(){
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_STORE_TABLE,
                null, "isSelected = 1", null, null);
        return cursor;
    }

    public static void clearStores() {
        mContext.getContentResolver().delete(BrileniaCPHelper.Uris.URI_STORE_TABLE, null, null);
    }

}
