package com.zenredor.sirix.model.content.naming;

/**
 * Translates a source name, such as a bean field name, into a database name.
 */
public interface NamingStrategy {
	/**
	 * Returns the column name to use for the given source name.
	 */
	String translateName(String sourceName);
}
