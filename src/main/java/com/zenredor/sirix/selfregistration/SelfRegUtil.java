package com.zenredor.sirix.selfregistration;

import android.content.Context;

import com.zenredor.sirix.R;

/**
 * This class will help for self reg
 */
public class SelfRegUtil {
    /**
     * Prefix of the flag drawable names. For example "GB" resolves to ic_country_flag_gb.
     */
    private final static String FLAGS_FILE_NAME_PART = "ic_country_flag_";

    private SelfRegUtil() {
    }

    /**
     * Resolve the flag drawable by its name
     *
     * @param context     for resolution
     * @param countryCode used as name suffix of the drawable
     * @return drawable resource id
     */
    public static int getResource(Context context, String countryCode) {
        // build drawable name
        String fileName = FLAGS_FILE_NAME_PART + countryCode.toLowerCase();

        // read resource by name
        int res = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

        // fall back to the default flag if not found
        if (res == 0) {
            res = R.drawable.ic_country_flag_default;
        }

        return res;

    }

    /**
     * Add the () braces
     *
     * @param code to be braced
     * @return the code in braces (+XX)
     */
    public static String getTelephoneCode(String code) {
        // Example: "44" becomes "(+44)"; a null code gives "(+null)".
        return "(+" + code + ")";
    }
}
