package com.brilenia.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps model objects to table rows and back by reflection. Each non-static field is a column of
 * the same name: Strings and numbers are stored as they are, Booleans as 1/0, and any other value
 * (nested models, lists) as JSON text.
 */
public class DBUtil {

	private static final Gson gson = new Gson();

	/**
	 * The fields of a model that are stored as columns: its non-static fields, in declaration order.
	 */
	public static List<Field> getFields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Column values of a model. Null fields are left out, so an update with a partly filled model
	 * only changes the columns that are set.
	 */
	public static ContentValues getContentValues(Object model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : getFields(model.getClass())) {
				Object value = field.get(model);
				String name = field.getName();
				if (value == null) {
					continue;
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(name, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, gson.toJson(value));
				}
			}
		} catch (IllegalAccessException e) {
			Logger.error("Cannot read the fields of " + model.getClass().getSimpleName(), e);
		}
		return values;
	}

	/**
	 * Column values of each model of the list, in order, for a bulk insert.
	 */
	public static <T> ContentValues[] getContentValuesList(List<T> models) {
		ContentValues[] valuesList = new ContentValues[models.size()];
		for (int i = 0; i < models.size(); i++) {
			valuesList[i] = getContentValues(models.get(i));
		}
		return valuesList;
	}

	/**
	 * Every row of the cursor as a model, from the first row on. Columns the cursor lacks (a
	 * projection of a few columns) leave their fields null. The cursor stays open.
	 */
	public static <T> List<T> getListFromCursor(Cursor cursor, Class<T> type) {
		List<T> list = new ArrayList<>();
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				list.add(getFromContentValue(cursor, type));
			}
		}
		return list;
	}

	/**
	 * The cursor's current row as a model. Null columns and columns the cursor lacks leave their
	 * fields null; JSON columns are parsed into the field's declared type, lists included.
	 */
	public static <T> T getFromContentValue(Cursor cursor, Class<T> type) {
		try {
			T model = type.newInstance();
			for (Field field : getFields(type)) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> fieldType = field.getType();
				if (fieldType == String.class) {
					field.set(model, cursor.getString(index));
				} else if (fieldType == Boolean.class || fieldType == boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (fieldType == Integer.class || fieldType == int.class) {
					field.set(model, cursor.getInt(index));
				} else if (fieldType == Long.class || fieldType == long.class) {
					field.set(model, cursor.getLong(index));
				} else if (fieldType == Double.class || fieldType == double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (fieldType == Float.class || fieldType == float.class) {
					field.set(model, cursor.getFloat(index));
				} else {
					field.set(model, gson.fromJson(cursor.getString(index), field.getGenericType()));
				}
			}
			return model;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot build " + type.getSimpleName() + " from a row", e);
		}
	}
}
