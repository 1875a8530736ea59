/*
 * Caches time, date and combined date-time formatters built from the current locale patterns and
 * the CommonUtils time zone. Each is rebuilt when its pattern no longer matches the one it was
 * built from. The time and date getters set an updated flag when they rebuild, and
 * getDateTimeFormatter consumes those flags to rebuild the combined one.
 */
package com.zenredor.sirix.model.frontend.utils;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LocaleUtils;

import java.text.SimpleDateFormat;

public class TimeDateFormatter {
    private SimpleDateFormat mTimeFormatter;
    private SimpleDateFormat mDateFormatter;
    private SimpleDateFormat mDateTimeFormatter;
    private boolean mIsDateFormatterUpdated;
    private boolean mIsTimeFormatterUpdated;
    private String mLastTimePattern;
    private String mLastDatePattern;

    public String getCurrentTimePattern() {
        return LocaleUtils.newSimpleTimeFormat().toPattern();
    }

    /**
     * A null last pattern counts as unchanged, because the first build is triggered by the null
     * formatter instead. Each check builds a fresh formatter just to read its pattern.
     */
    private boolean isTimePatternWasChanged(String lastPattern) {
        return lastPattern != null && !lastPattern.equals(getCurrentTimePattern());
    }

    public SimpleDateFormat getTimeFormatter() {
        if (mTimeFormatter == null || isTimePatternWasChanged(mLastTimePattern)) {
            mIsTimeFormatterUpdated = true;
            mTimeFormatter = LocaleUtils.newSimpleTimeFormat();
            mTimeFormatter.setTimeZone(CommonUtils.getTimeZone());
            mLastTimePattern = mTimeFormatter.toPattern();
        }

        return mTimeFormatter;
    }

    public String getCurrentDatePattern() {
        return LocaleUtils.newSimpleDateFormat().toPattern();
    }

    private boolean isDatePatternWasChanged(String lastPattern) {
        return lastPattern != null && !lastPattern.equals(getCurrentDatePattern());
    }

    public SimpleDateFormat getDateFormatter() {
        if (mDateFormatter == null || isDatePatternWasChanged(mLastDatePattern)) {
            mIsDateFormatterUpdated = true;
            mDateFormatter = LocaleUtils.newSimpleDateFormat();
            mDateFormatter.setTimeZone(CommonUtils.getTimeZone());
            mLastDatePattern = mDateFormatter.toPattern();
        }

        return mDateFormatter;
    }

    public SimpleDateFormat getDateTimeFormatter() {
        // The flags catch a date or time rebuild made by an earlier direct getter call. The
        // pattern checks alone would miss it, since that getter already stored the new pattern.
        if (mDateTimeFormatter == null || mIsDateFormatterUpdated || mIsTimeFormatterUpdated ||
                isTimePatternWasChanged(mLastTimePattern) || isDatePatternWasChanged(mLastDatePattern)) {
            SimpleDateFormat dateFormatter = getDateFormatter();
            SimpleDateFormat timeFormatter = getTimeFormatter();

            // Cleared only after both getters ran, since either may set its flag again while
            // rebuilding.
            mIsTimeFormatterUpdated = false;
            mIsDateFormatterUpdated = false;

            // A date pattern of dd/MM/yyyy and a time pattern of HH:mm give dd/MM/yyyy HH:mm.
            String pattern = dateFormatter.toPattern() + " " + timeFormatter.toPattern();
            mDateTimeFormatter = LocaleUtils.newDateTimeFormat(pattern);
            mDateTimeFormatter.setTimeZone(CommonUtils.getTimeZone());
        }

        return mDateTimeFormatter;
    }

    /**
     * Last patterns and flags are kept; the null formatters alone force a rebuild on the next get.
     */
    void clear() {
        mTimeFormatter = null;
        mDateFormatter = null;
        mDateTimeFormatter = null;
    }
}
