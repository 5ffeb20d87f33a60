package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brilenia.db.BrileniaCPHelper.Uris;
import com.brilenia.model.Category;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Logger;
import com.brilenia.util.Utils;

import java.util.List;

public class CategoryDao {
    /**
     * Every method reads a Context stored by init, so init must run before any other call, or the
     * calls throw NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Saves the Category instance into SQLite database and returns the local
     * index id of the saved category object.
     *
     * @param categoryDetails Category object to save into SQLite database
     * @return local database index id of the saved category object, 0 if not saved successfully
     */
    public static int saveCategory(Category categoryDetails) {
        ContentValues values = DBUtil.getContentValues(categoryDetails);
        Uri uri = mContext.getContentResolver().insert(Uris.URI_CATEGORY_TABLE, values);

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
        mContext.getContentResolver().update(Uris.URI_CATEGORY_TABLE, values, "*", null);
    }

    /**
     * Updates an existing category object into SQLite database.
     *
     * @param categoryDetails Category instance to update it in SQLite database
     */
    public static void updateCategory(Category categoryDetails) {
        ContentValues values = DBUtil.getContentValues(categoryDetails);
        int count = mContext.getContentResolver().update(Uris.URI_CATEGORY_TABLE, values, null, null);
        Logger.info("total update - " + count);
    }

    /**
     * Return the loader which queries all rows of the category table
     */
    public static Loader<Cursor> getCursorLoader() {
        // Support-library Loader; getAppCursorLoader returns the framework type instead.
        return (new CursorLoader(mContext, Uris.URI_CATEGORY_TABLE, null, null, null, null));
    }

    /**
     * Returns the filterable categories ordered by title.
     */
    public static List<Category> getCategoryDataList() {
        // Leaves out the row with _id 0 and any row whose filter flag is not 1.
        Cursor cursor = mContext.getContentResolver().query(Uris.URI_CATEGORY_TABLE, null,
                "_id != 0 and filter == 1", null, "title ASC");

        List<Category> categoryDetails = DBUtil.getListFromCursor(cursor, Category.class);
        cursor.close();
        return categoryDetails;

    }

    /**
     * Return the loader which queries the filterable categories ordered by title
     */
    public static android.content.Loader<Cursor> getAppCursorLoader() {
        // Same selection and order as getCategoryDataList, so the loader and the list show the
        // same categories.
        return new android.content.CursorLoader(mContext, Uris.URI_CATEGORY_TABLE, null,
                "_id != 0 and filter == 1", null, "title ASC");
    }

    /**
     * Return a cursor over all categories
     */
    public static Cursor queryData() {
        return mContext.getContentResolver().query(Uris.URI_CATEGORY_TABLE, null,
                null, null, null);
    }

    public static int bulkInsert(List<Category> categoryDetails) {
        return mContext.getContentResolver().bulkInsert(Uris.URI_CATEGORY_TABLE, DBUtil.getContentValuesList(categoryDetails));
    }

    public static Cursor getSelectedCategory() {
        Cursor cursor = mContext.getContentResolver().query(Uris.URI_CATEGORY_TABLE,
                null,
                "isSelected = 1",
                null, null);
        return cursor;
    }

    public static void revertIsSelectedFalseOnBack(String[] categoryCodes) {
        ContentValues values = new ContentValues();
        values.put("isSelected", false);
        // Categories are matched by _id, so the codes passed here are row ids sent as strings.
        mContext.getContentResolver().update(Uris.URI_CATEGORY_TABLE, values, "_id IN (" + Utils.makePlaceholders(categoryCodes.length) + ")", categoryCodes);
    }

    public static void revertIsSelectedTrueOnBack(String[] categoryCodes) {
        ContentValues values = new ContentValues();
        values.put("isSelected", true);
        mContext.getContentResolver().update(Uris.URI_CATEGORY_TABLE, values, "_id IN (" + Utils.makePlaceholders(categoryCodes.length) + ")", categoryCodes);
    }

    public static void clearCategory() {
        mContext.getContentResolver().delete(Uris.URI_CATEGORY_TABLE, null, null);
    }

}
