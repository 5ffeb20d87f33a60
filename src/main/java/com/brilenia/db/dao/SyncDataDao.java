/*
 * Persists SyncData records at BrileniaCPHelper.Uris.URI_SYNC_DATA_TABLE through the
 * ContentResolver, converting them with DBUtil. init has to run before the other methods, which
 * all use the shared static context. Records are inserted singly or in bulk, updated, and read
 * through an open cursor or a support loader.
 */
package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brilenia.db.BrileniaCPHelper;
import com.brilenia.model.SyncData;
import com.brilenia.util.DBUtil;

import java.util.List;

public class SyncDataDao {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns the row id parsed from the inserted Uri, or 0 when the Uri is null.
     */
    public static int saveSyncData(SyncData syncData) {
        ContentValues contentValues = DBUtil.getContentValues(syncData);
        Uri uri = mContext.getContentResolver().insert(BrileniaCPHelper.Uris.URI_SYNC_DATA_TABLE, contentValues);
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }

        return localIndexId;
    }

    /**
     * Passes no selection, so the provider decides which rows are updated.
     */
    public static void updateSyncData(SyncData syncData) {
        ContentValues contentValues = DBUtil.getContentValues(syncData);
        mContext.getContentResolver().update(BrileniaCPHelper.Uris.URI_SYNC_DATA_TABLE, contentValues, null, null);
    }

    public static Loader<Cursor> getCursorLoader() {
        return new CursorLoader(mContext, BrileniaCPHelper.Uris.URI_SYNC_DATA_TABLE, null, null, null, null);
    }

    /**
     * The returned cursor stays open, and callers must close it.
     */
    public static Cursor queryData() {
        Cursor cursor = mContext.getContentResolver().query(BrileniaCPHelper.Uris.URI_SYNC_DATA_TABLE,
                null, null, null, null);
        return cursor;
    }

    public static int bulkInsert(List<SyncData> syncDataList) {
        return mContext.getContentResolver().bulkInsert(BrileniaCPHelper.Uris.URI_SYNC_DATA_TABLE,
                DBUtil.getContentValuesList(syncDataList));
    }

}
