/*
 * Immutable record pairing a language code with its label string and icon drawable resource ids.
 */
package com.zenredor.sirix.utils;

public class Language {

    public final String language;
    public final int stringId;
    public final int drawableId;

    public Language(String language, int stringId, int drawableId) {
        this.language = language;
        this.stringId = stringId;
        this.drawableId = drawableId;
    }
}
