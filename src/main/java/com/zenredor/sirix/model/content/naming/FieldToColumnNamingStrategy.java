/*
 * Strips the first character of a name and lowercases the next, so "mPhoneCode" becomes
 * "phoneCode".
 */
package com.zenredor.sirix.model.content.naming;

public class FieldToColumnNamingStrategy implements NamingStrategy {
	@Override
	public String translateName(String sourceName) {
		return sourceName.substring(1, 2).toLowerCase()
			.concat(sourceName.substring(2));
	}
}
