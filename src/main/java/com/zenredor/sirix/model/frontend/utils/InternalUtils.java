/*
 * Small static helpers: padding, null-to-zero and null-to-empty conversion, comma replacement
 * through CommonUtils, moving timestamps between client and server clocks, and a version name
 * computed once.
 */
package com.zenredor.sirix.model.frontend.utils;

import com.zenredor.sirix.common.CommonUtils;

import java.math.BigDecimal;
import java.util.Arrays;

public class InternalUtils {

    private static final String VERSION_NAME = "1.14.40.00000";

    private static volatile String mVersionName;

    /**
     * Returns count copies of c, so 3 and '0' give "000"; a count of 0 gives an empty string and a
     * negative count throws NegativeArraySizeException.
     */
    public static String pad(int decimalCountForTradingAmount, char c) {
        final char[] array = new char[decimalCountForTradingAmount];
        Arrays.fill(array, c);
        return String.valueOf(array);
    }

    public static BigDecimal fixNull(BigDecimal b) {
        if (b == null) return BigDecimal.ZERO;
        else return b;
    }

    public static String getEmptyIfNull(Object obj) {
        final String result;
        if (obj == null) {
            result = "";
        } else {
            result = obj.toString();
        }
        return result;
    }

    public static String replaceCommas(String input) {
        return CommonUtils.replaceCommas(input);
    }

    /**
     * The diff is client time minus server time, which makes the two conversions inverses: with a
     * diff of 5000, client time 105000 maps to server time 100000 and back.
     */
    public static long convertToServerTime(final long rawClientCurrentTime, long serverToClientTimeDiff) {
        return rawClientCurrentTime - serverToClientTimeDiff;
    }

    public static long convertToClientTime(final long rawServerCurrentTime, long serverToClientTimeDiff) {
        return rawServerCurrentTime + serverToClientTimeDiff;
    }

    /**
     * Double-checked locking on the volatile field computes the name once and publishes the
     * finished string to other threads.
     */
    public static String getVersionName() {
        if (mVersionName == null) {
            synchronized (InternalUtils.class) {
                if (mVersionName == null) {
                    mVersionName = correctVersionName();
                }
            }
        }
        return mVersionName;
    }

    // ensures the version name has at least four dot-separated parts
    private static String correctVersionName() {
        // Counts dots as the length lost by removing them; with fewer than three, ".0" is appended
        // once, so 1.14.40 becomes 1.14.40.0.
        final int count = VERSION_NAME.length() - VERSION_NAME.replace(".", "").length();
        final String result;
        if (count < 3) {
            result = VERSION_NAME.concat(".0");
        } else {
            result = VERSION_NAME;
        }
        return result;
    }
}
