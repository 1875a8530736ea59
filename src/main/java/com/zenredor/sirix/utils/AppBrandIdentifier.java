/*
 * Supplies the brand identifier as the first word of the brand_name string resource, read through
 * the global context.
 */
package com.zenredor.sirix.utils;

import android.content.Context;

import com.zenredor.sirix.R;

import veldedor.core.Global;

public class AppBrandIdentifier implements BrandIdentifier {

    @Override
    public String getBrandIdentifier() {
        Context context = Global.getContext();
        String name = context.getString(R.string.brand_name);
        int endOfBrandName = name.indexOf(" ");
        // Index 0 (leading space) or -1 (no space) keeps the whole name; "Ab Cd" becomes "Ab".
        if (endOfBrandName > 0) {
            name = name.substring(0, endOfBrandName);
        }
        return name;
    }
}
