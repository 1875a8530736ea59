/*
 * Static helpers used across the app, with no shared state beyond constant tables. The parsing
 * helpers accept a comma as decimal separator by rewriting it to a point, and md5 pairs with toHex
 * for hex digests. The keyboard helpers build on one another: setupUI installs touch listeners
 * that call the window form of hideSoftKeyboard, which picks a view and calls the view form.
 */
package com.zenredor.sirix.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;

import veldedor.core.Global;

/**
 * Helpers shared by every module: text and number parsing, hex and MD5, calendars in the app's
 * time zone, order side tests, layout direction and soft keyboard handling.
 */
public class CommonUtils {

    /**
     * Shown wherever a value is missing.
     */
    private static final String NO_VALUE_TEXT = "-";

    /**
     * Indexed by a four-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Action type code of a buy; any other code is a sell.
     */
    private static final int ACTION_TYPE_BUY = 0;

    public static String getNoValueText() {
        return NO_VALUE_TEXT;
    }

    /**
     * Null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Decimal commas become points, e.g. "1,25" gives "1.25"; null stays null.
     */
    public static String replaceCommas(String input) {
        return input == null ? null : input.replace(',', '.');
    }

    /**
     * Number of digits after the decimal separator (point or comma), e.g. "1.2345" gives 4 and
     * "12" gives 0.
     */
    public static int decimalDigitsCount(String text) {
        if (isEmpty(text)) {
            return 0;
        }
        int separator = replaceCommas(text).lastIndexOf('.');
        // The index comes from the comma-replaced text but applies to text, because the
        // replacement keeps its length. For example, "1,25" has its separator at 1 and gives 4 - 1
        // - 1 = 2.
        return separator < 0 ? 0 : text.length() - separator - 1;
    }

    /**
     * Reads typed text with a point or a comma as decimal separator; empty or unreadable text
     * gives zero, so callers always get a number.
     */
    public static BigDecimal parseDecimal(String text) {
        BigDecimal result = BigDecimal.ZERO;
        if (!isEmpty(text)) {
            String value = replaceCommas(text.trim());
            // A trailing separator is dropped, so "12," reads as 12.
            if (value.endsWith(".")) {
                value = value.substring(0, value.length() - 1);
            }
            try {
                // Text with more than one separator, such as "1,234.5", which becomes "1.234.5",
                // fails here and yields zero.
                result = new BigDecimal(value);
            } catch (NumberFormatException e) {
                result = BigDecimal.ZERO;
            }
        }
        return result;
    }

    public static boolean isBuy(int actionType) {
        return actionType == ACTION_TYPE_BUY;
    }

    /**
     * Tells which of two limits of the same kind (stop loss or take profit) is shown as the
     * primary one: the own limit is primary unless the master's limit lies further out, i.e. below
     * it for a buy stop loss or a sell take profit, above it for a buy take profit or a sell stop
     * loss. A missing master value is passed as Integer.MAX_VALUE for a buy stop loss and a sell
     * take profit and as 0 otherwise, so the own limit is then primary.
     */
    public static boolean isMyLimitPrimary(int actionType, boolean isStopLoss, BigDecimal myLimit, BigDecimal masterLimit) {
        int compare = myLimit.compareTo(masterLimit);
        // True for a buy stop loss and a sell take profit. Example: a buy stop loss of 1.10
        // against a master's 1.20 compares below, so it is primary; against a master's 1.05 it is
        // not. A sell stop loss has lowerIsPrimary false, and with a missing master passed as 0,
        // any non-negative limit is primary.
        boolean lowerIsPrimary = isBuy(actionType) == isStopLoss;
        return lowerIsPrimary ? compare <= 0 : compare >= 0;
    }

    /**
     * Order-independent sum of the element hash codes, so an equal set of elements gives the same
     * checksum; null or empty gives 0.
     */
    public static long computeChecksum(Collection<?> collection) {
        long checksum = 0;
        if (collection != null) {
            for (Object item : collection) {
                if (item != null) {
                    // Int hash codes are added into a long, so the sum does not wrap for any
                    // realistic count; different sets can still share a checksum.
                    checksum += item.hashCode();
                }
            }
        }
        return checksum;
    }

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * A new calendar set to now, in the time zone that getTimeZone gives.
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(getTimeZone());
    }

    /**
     * MD5 digest of the UTF-8 bytes of the text.
     */
    public static byte[] md5(String text) {
        try {
            // Every Java platform must offer MD5, so the wrapped exception is not expected; a null
            // text throws NullPointerException.
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two digits per byte; fromHex reverses it.
     */
    public static String toHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes, which the mask undoes. For example, 0xAB is
            // -85, shifts to -6 and masks to 10, giving 'a', and its low half gives 'b'.
            result[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            result[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(result);
    }

    public static byte[] fromHex(String hex) {
        // An odd last character is ignored. A pair that is not hex makes Integer.parseInt throw
        // NumberFormatException, and "ff" gives 255, which the cast turns into the byte -1.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * Colour of the list for the disabled state, or defaultColor when it has none.
     */
    public static int getDisabledColor(ColorStateList colors, int defaultColor) {
        // A negated attribute in the state set matches states that are not enabled.
        return colors.getColorForState(new int[] {-android.R.attr.state_enabled}, defaultColor);
    }

    /**
     * Full resource name of the id, e.g. "com.zenredor.sirix:id/name", or the id in hex when no
     * resource has it.
     */
    public static String getResourceName(int id) {
        try {
            return Global.getResources().getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    /**
     * True when the app's current configuration lays out right to left.
     */
    public static boolean isRtl() {
        return Global.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Hides the soft keyboard shown for the focused view of the window.
     */
    public static void hideSoftKeyboard(Context context, Window window) {
        View focused = window.getCurrentFocus();
        // The decor view stands in when nothing has focus, since it still carries the window
        // token.
        hideSoftKeyboard(context, focused != null ? focused : window.getDecorView());
    }

    /**
     * Hides the soft keyboard shown for the window the view is in.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without the service or a view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes a touch on any view of the tree except the text fields hide the soft keyboard.
     */
    public static void setupUI(View view, final FragmentActivity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity, activity.getWindow());
                    // Returning false leaves the touch unconsumed, so the view still clicks and
                    // scrolls as before.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only views in the tree at call time get a listener; views added later do not.
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), activity);
            }
        }
    }
}
