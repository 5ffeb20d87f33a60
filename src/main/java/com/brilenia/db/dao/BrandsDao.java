package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brilenia.db.BrileniaCPHelper.Uris;
import com.brilenia.model.Brand;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Utils;

import java.util.List;

/**
 * Every method reads a Context stored by init, so init must run before any other call, or the
 * calls throw NullPointerException.
 */
public class BrandsDao {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Saves the Brand instance into SQLite database and returns the local
     * index id of the saved brand object.
     *
     * @param brandDetails Brand object to save into SQLite database
     * @return local database index id of the saved brand object, 0 if not saved successfully
     */
    public static int saveBrands(Brand brandDetails) {
        ContentValues values = DBUtil.getContentValues(brandDetails);
        Uri uri = mContext.getContentResolver().insert(Uris.URI_BRANDS_TABLE, values);

        // Stays 0 when insert returns null; parseInt throws if the returned Uri does not end in a
        // number.
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }
        return localIndexId;
    }

    public static void updateIsSelectedValue() {
        ContentValues values = new ContentValues();
        values.put("isSelected", false);
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, "*", null);
    }

    public static void clearAllIsFollowingValue() {
        ContentValues values = new ContentValues();
        values.put("isFollowing", false);
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, "*", null);
    }

    /**
     * Updates an existing brand object into SQLite database.
     *
     * @param brandDetails Brand instance to update it in SQLite database
     */
    public static void updateBrands(Brand brandDetails) {
        ContentValues values = DBUtil.getContentValues(brandDetails);
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, null, null);
    }

    /**
     * Return the loader which queries all rows of the brands table
     */
    public static Loader<Cursor> getCursorLoader() {
        // This is the support-library Loader, while the getAppCursorLoader methods return the
        // framework Loader, so each must go to the matching LoaderManager.
        return (new CursorLoader(mContext, Uris.URI_BRANDS_TABLE, null, null, null, null));
    }

    /**
     * Return the loader which queries all brands, followed ones first, ordered by title
     */
    public static android.content.Loader<Cursor> getAppCursorLoader() {
        // Followed brands come first because isFollowing sorts descending, then by title within
        // each group.
        return new android.content.CursorLoader(mContext, Uris.URI_BRANDS_TABLE, null,
                null, null, "isFollowing DESC, title ASC");
    }

    /**
     * Query for total brands which are following.
     */
    public static int getFollowingBrandDataCount() {
        // Only the row count is used.
        Cursor c = mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE, null,
                "isFollowing = 1", null, null);

        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns all brands, followed ones first, ordered by title.
     */
    public static List<Brand> getFollowingBrandDataList() {
        Cursor cursor = mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE, null,
                null, null, "isFollowing DESC, title ASC");

        List<Brand> brandDetails = DBUtil.getListFromCursor(cursor, Brand.class);
        cursor.close();
        return brandDetails;

    }

    /**
     * Returns all brands ordered by title.
     */
    public static List<Brand> getBrandDataList() {
        Cursor cursor = mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE, null,
                null, null, "title ASC");

        List<Brand> brandDetails = DBUtil.getListFromCursor(cursor, Brand.class);
        cursor.close();
        return brandDetails;

    }

    /**
     * Return the loader which queries all brands ordered by title
     */
    public static android.content.Loader<Cursor> getAppCursorLoaderForFilters(String[] brandCodeArray) {
        return new android.content.CursorLoader(mContext, Uris.URI_BRANDS_TABLE, null,
                null, null, "title ASC");
    }

    /**
     * Return a cursor over all brands
     */
    public static Cursor queryData() {
        return mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE, null,
                null, null, null);
    }

    public static int bulkInsert(List<Brand> brandDetails) {
        return mContext.getContentResolver().bulkInsert(Uris.URI_BRANDS_TABLE, DBUtil.getContentValuesList(brandDetails));
    }

    public static Cursor getSelectedBrands() {
        Cursor cursor = mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE,
                null,
                "isSelected = 1",
                null, null);
        return cursor;
    }

    public static void revertIsSelectedFalseOnBack(String[] brandCodes) {
        ContentValues values = new ContentValues();
        values.put("isSelected", false);
        // Placeholder count matches brandCodes.length so each code binds to one "?" as a plain
        // argument and is never spliced into the SQL text.
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, "brandCode IN (" + Utils.makePlaceholders(brandCodes.length) + ")", brandCodes);
    }

    public static void revertIsSelectedTrueOnBack(String[] brandCodes) {
        ContentValues values = new ContentValues();
        values.put("isSelected", true);
        // Sets isSelected back to true for the given codes, the counterpart of
        // revertIsSelectedFalseOnBack.
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, "brandCode IN (" + Utils.makePlaceholders(brandCodes.length) + ")", brandCodes);
    }

    public static void revertIsFollowingFalseOnBack(String[] brandCodes) {
        ContentValues values = new ContentValues();
        values.put("isFollowing", false);
        // Same brandCode IN (...) binding as the isSelected reverts, applied to isFollowing.
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, "brandCode IN (" + Utils.makePlaceholders(brandCodes.length) + ")", brandCodes);
    }

    public static void revertIsFollowingTrueOnBack(String[] brandCodes) {
        ContentValues values = new ContentValues();
        values.put("isFollowing", true);
        mContext.getContentResolver().update(Uris.URI_BRANDS_TABLE, values, "brandCode IN (" + Utils.makePlaceholders(brandCodes.length) + ")", brandCodes);
    }

    public static Cursor getFollowingBrands() {
        return mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE, null, "isFollowing = 1", null, null);
    }

    public static Cursor getParticularBrandIsFollwoing(String brandCode) {
        // Selects the whole row for one brandCode; the caller reads isFollowing from it, and an
        // unknown code gives an empty cursor.
        return mContext.getContentResolver().query(Uris.URI_BRANDS_TABLE, null, "brandCode = ?", new String[]{brandCode}, null);
    }

    public static void clearBrands() {
        mContext.getContentResolver().delete(Uris.URI_BRANDS_TABLE, null, null);
    }

}
