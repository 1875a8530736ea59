/*
 * Contract for supplying the app's locale as a string.
 */
package com.zenredor.sirix.utils;

public interface LocaleIdentifier {

    public String getLocale();
}
