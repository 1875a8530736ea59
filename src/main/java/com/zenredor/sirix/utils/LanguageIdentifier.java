/*
 * Contract for reporting the Language currently in effect in the app.
 */
package com.zenredor.sirix.utils;

public interface LanguageIdentifier {

    public Language getCurrentLanguage();
}
