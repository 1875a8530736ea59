/*
 * Builds number and date formatters that always use Locale.US symbols. The date and time
 * formatters still follow the device's chosen date and time patterns: only the pattern is taken
 * from the platform format, and it is rebuilt with US symbols.
 */
package com.zenredor.sirix.common;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class LocaleUtils {

    private static final DecimalFormatSymbols sDecimalFormatSymbols = new DecimalFormatSymbols(Locale.US);

    public static String formatInt(int num) {
        // With Locale.US, "%d" gives ASCII digits and no grouping, so 1234 becomes "1234".
        return String.format(Locale.US, "%d", num);
    }

    public static DecimalFormat newDecimalFormat(String format) {
        return new DecimalFormat(format, sDecimalFormatSymbols);
    }

    public static SimpleDateFormat newSimpleDateFormat() {
        // Only the pattern of the user's date format is kept; the format object is then discarded.
        SimpleDateFormat dateFormat = ObjectUtils.cast(DateFormat.getDateFormat(Global.getContext()));
        return newDateTimeFormat(dateFormat.toPattern());
    }

    public static SimpleDateFormat newSimpleTimeFormat() {
        SimpleDateFormat timeFormat = ObjectUtils.cast(DateFormat.getTimeFormat(Global.getContext()));
        return newDateTimeFormat(timeFormat.toPattern());
    }

    public static SimpleDateFormat newDateTimeFormat(String pattern) {
        // Text fields render in English here, so "MMM" gives "Jan" whatever the device language
        // is.
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
