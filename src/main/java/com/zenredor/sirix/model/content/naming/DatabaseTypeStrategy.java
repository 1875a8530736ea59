package com.zenredor.sirix.model.content.naming;

/**
 * Translates a Java type into a database column type.
 */
public interface DatabaseTypeStrategy {
	/**
	 * Returns the SQL column type to declare for a field of the given Java type.
	 */
	String translateType(Class<?> sourceType);
}
