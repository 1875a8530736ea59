/*
 * Reports the current language by delegating to AppUtils.getCurrentLanguage.
 */
package com.zenredor.sirix.utils;

public class AppLanguageIdentifier implements LanguageIdentifier {

    @Override
    public Language getCurrentLanguage() {
        return AppUtils.getCurrentLanguage();
    }
}
