package com.brilenia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilenia.model.Brand;
import com.brilenia.model.Category;
import com.brilenia.model.Offer;
import com.brilenia.model.Profile;
import com.brilenia.model.ShopPlace;
import com.brilenia.model.Store;
import com.brilenia.model.StoreOfferMap;
import com.brilenia.model.SyncData;
import com.brilenia.util.DBUtil;
import com.brilenia.util.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens the app's SQLite database and creates its tables. Each table has one column per field of
 * its model (see DBUtil), so the columns follow the models. Tables of server data have a unique
 * key column, which the content provider uses to update a row that is inserted again.
 */
public class BrileniaDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "brilenia.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_OFFERS = "offers";
	public static final String TABLE_STORES = "stores";
	public static final String TABLE_BRANDS = "brands";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_SHOP_PLACES = "shop_places";
	public static final String TABLE_STORE_OFFER = "store_offer";
	public static final String TABLE_PROFILE = "profile";
	public static final String TABLE_SYNC_DATA = "sync_data";

	/** Model class of each table. */
	private static final Map<String, Class<?>> TABLE_MODELS = new LinkedHashMap<>();
	/** Unique key column of each table that has one. */
	public static final Map<String, String> TABLE_KEYS = new HashMap<>();

	static {
		TABLE_MODELS.put(TABLE_OFFERS, Offer.class);
		TABLE_MODELS.put(TABLE_STORES, Store.class);
		TABLE_MODELS.put(TABLE_BRANDS, Brand.class);
		TABLE_MODELS.put(TABLE_CATEGORY, Category.class);
		TABLE_MODELS.put(TABLE_SHOP_PLACES, ShopPlace.class);
		TABLE_MODELS.put(TABLE_STORE_OFFER, StoreOfferMap.class);
		TABLE_MODELS.put(TABLE_PROFILE, Profile.class);
		TABLE_MODELS.put(TABLE_SYNC_DATA, SyncData.class);
		TABLE_KEYS.put(TABLE_OFFERS, "offerCode");
		TABLE_KEYS.put(TABLE_STORES, "storeCode");
		TABLE_KEYS.put(TABLE_BRANDS, "brandCode");
		TABLE_KEYS.put(TABLE_CATEGORY, "_id");
		TABLE_KEYS.put(TABLE_SHOP_PLACES, "sdCode");
		TABLE_KEYS.put(TABLE_PROFILE, "_id");
	}

	private static BrileniaDBHelper dbInstance;
	private final Context context;

	private BrileniaDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * The helper of the application's database, created on the first call (and again if the
	 * application context changed).
	 */
	public static synchronized BrileniaDBHelper getdbInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (dbInstance == null || dbInstance.context != appContext) {
			dbInstance = new BrileniaDBHelper(appContext);
		}
		return dbInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Map.Entry<String, Class<?>> table : TABLE_MODELS.entrySet()) {
			String sql = createTableSql(table.getKey(), table.getValue());
			Logger.d("BrileniaDBHelper", sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLE_MODELS.keySet()) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/**
	 * CREATE TABLE statement with a column per model field: Strings and nested objects as TEXT,
	 * Booleans and whole numbers as INTEGER, decimals as REAL. A model without an _id field gets an
	 * INTEGER _id row key; StoreOfferMap's Integer _id is one too.
	 */
	private static String createTableSql(String table, Class<?> model) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		boolean hasId = false;
		for (Field field : DBUtil.getFields(model)) {
			String name = field.getName();
			Class<?> type = field.getType();
			String column;
			if (name.equals("_id") && type == Integer.class) {
				column = "INTEGER PRIMARY KEY AUTOINCREMENT";
			} else if (type == Boolean.class || type == Integer.class || type == Long.class) {
				column = "INTEGER";
			} else if (type == Double.class || type == Float.class) {
				column = "REAL";
			} else {
				column = "TEXT";
			}
			if (name.equals(TABLE_KEYS.get(table))) {
				column += " UNIQUE";
			}
			hasId |= name.equals("_id");
			sql.append(name).append(' ').append(column).append(", ");
		}
		if (!hasId) {
			sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		}
		if (table.equals(TABLE_STORE_OFFER)) {
			// one row per store and offer pair; inserting a pair again replaces it
			sql.append("UNIQUE (storeCode, offerCode) ON CONFLICT REPLACE, ");
		}
		sql.setLength(sql.length() - 2);
		return sql.append(")").toString();
	}
}
