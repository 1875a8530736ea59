/*
 * Returns the locale string resource, resolved through the global context.
 */
package com.zenredor.sirix.utils;

import com.zenredor.sirix.R;

import veldedor.core.Global;

public class AppLocaleIdentifier implements LocaleIdentifier {

    @Override
    public String getLocale() {
        return Global.getContext().getString(R.string.locale);
    }
}
