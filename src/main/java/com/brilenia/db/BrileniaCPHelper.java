package com.brilenia.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over the app's tables. A Uri names its table by its first path segment. Every
 * write notifies the table's Uri, so cursor loaders over it reload.
 */
public class BrileniaCPHelper extends ContentProvider {

	public static final String AUTHORITY = "com.brilenia.provider";

	/**
	 * Uri of each table.
	 */
	public static class Uris {
		private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
		public static final Uri URI_PROFILE_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_PROFILE);
		public static final Uri URI_SYNC_DATA_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_SYNC_DATA);
		public static final Uri URI_OFFERS_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_OFFERS);
		public static final Uri URI_STORE_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_STORES);
		public static final Uri URI_BRANDS_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_BRANDS);
		public static final Uri URI_CATEGORY_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_CATEGORY);
		public static final Uri URI_SHOP_PLACES_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_SHOP_PLACES);
		public static final Uri URI_STORE_OFFER_TABLE = Uri.withAppendedPath(BASE_URI, BrileniaDBHelper.TABLE_STORE_OFFER);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return BrileniaDBHelper.getdbInstance(getContext()).getWritableDatabase();
	}

	private static String getTable(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Rows of the Uri's table. The projection is used as written, so "DISTINCT sdCode" works. The
	 * cursor is told about changes to the Uri.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = getDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts a row, or updates the row with the same key (offerCode, storeCode, brandCode,
	 * sdCode, or _id for categories and the profile). Returns the table Uri with the row id
	 * appended, or null when nothing was written.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = upsert(getDatabase(), getTable(uri), values);
		if (rowId < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	/**
	 * Inserts or updates every row as insert does, in one transaction. Returns the number of rows
	 * written.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesList) {
		SQLiteDatabase db = getDatabase();
		String table = getTable(uri);
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues values : valuesList) {
				if (upsert(db, table, values) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(uri);
		return count;
	}

	/**
	 * Updates the row whose key column holds the key in the values; the columns not in the values
	 * keep their contents. Inserts the row when there is none. Returns its row id, -1 on failure.
	 */
	private static long upsert(SQLiteDatabase db, String table, ContentValues values) {
		String key = BrileniaDBHelper.TABLE_KEYS.get(table);
		String keyValue = key == null ? null : values.getAsString(key);
		if (keyValue != null) {
			String[] keyArgs = new String[]{keyValue};
			if (db.update(table, values, key + " = ?", keyArgs) > 0) {
				return DatabaseUtils.longForQuery(db, "SELECT rowid FROM " + table + " WHERE " + key + " = ?", keyArgs);
			}
		}
		return db.insert(table, null, values);
	}

	/**
	 * Updates rows. The selection "*" means every row; a null selection means the row whose _id
	 * (or, without _id, whose key column) is given in the values.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		if ("*".equals(selection)) {
			selection = null;
		} else if (selection == null) {
			String key = values.containsKey("_id") ? "_id" : BrileniaDBHelper.TABLE_KEYS.get(table);
			if (key != null && values.getAsString(key) != null) {
				selection = key + " = ?";
				selectionArgs = new String[]{values.getAsString(key)};
			}
		}
		int count = getDatabase().update(table, values, selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/**
	 * Deletes the selected rows, all rows for a null selection. Returns the number deleted.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getDatabase().delete(getTable(uri), selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
