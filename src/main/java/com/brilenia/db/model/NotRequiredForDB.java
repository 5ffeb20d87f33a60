/*
 * Declares a marker annotation with no retention set, so by Java's default it is kept in class
 * files but cannot be read by reflection at runtime.
 */
package com.brilenia.db.model;

public @interface NotRequiredForDB {
}
