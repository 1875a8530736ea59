/*
 * Maps a Java class to an SQLite column type name. Floating-point types give REAL, other Number
 * types and integral primitives give INTEGER, Calendar types give DATE, and everything else gives
 * TEXT.
 */
package com.zenredor.sirix.model.content.naming;

import java.util.Calendar;

public class SimpleDatabaseTypeStrategy implements DatabaseTypeStrategy {
	@Override
	public String translateType(Class<?> sourceType) {
		// Floating types are tested first because Double and Float are also Number subclasses and
		// would otherwise reach the INTEGER branch.
		if (Double.class.equals(sourceType) || Float.class.equals(sourceType)
				|| double.class.equals(sourceType) || float.class.equals(sourceType)) {
			return "REAL";
		} else if (Number.class.isAssignableFrom(sourceType) || int.class.equals(sourceType)
				|| long.class.equals(sourceType) || short.class.equals(sourceType)
				|| byte.class.equals(sourceType)) {
			return "INTEGER";
		} else if (Calendar.class.isAssignableFrom(sourceType)) {
			return "DATE";
		} else {
			// Primitive boolean and char are not matched above, so they end up here.
			return "TEXT";
		}
	}
}
