/*
 * Declares a marker annotation that is retained at runtime, so reflection can detect it on
 * whatever element carries it.
 */
package com.brilenia.db.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
