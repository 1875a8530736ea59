/*
 * Renders a rate string with one run of characters enlarged and bolded and the characters after it
 * shrunk and raised as superscript. setText keeps the raw string and settings, then makeText wraps
 * the string and passes its whole range to setSpans, which turns the UpperDigitsSettings position
 * into a clamped start and count before applying both span groups. Styling comes from XML
 * attributes read once in init; the public static setSpans styles a slice of another
 * SpannableString with default values.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;

public class RateTextView extends TwoColorsTextView {


    //1.1111112 = 10.0 / 9.0
    private static final float DEFAULT_MAGNITUDE_PROPORTION = 1.1111112F;
    /**
     * Size factor for the characters after the enlarged run, which render at five sixths of normal
     * size.
     */
    private static final float SUPER_SCRIPT_PROPORTION = 5.0f / 6.0f;


    /**
     * Raw string and settings from the last setText call, so callers can read back what was shown
     * without parsing spans.
     */
    private String mSource;
    private UpperDigitsSettings mUpperDigitsSettings;

    private float mProportion;
    private String mFontFamily;
    private boolean mIsSuperScript;

    public RateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Unset attributes fall back to a 10/9 enlargement, the sans-serif family and superscript on;
     * the TypedArray is recycled in finally even if a read throws.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RateTextView, 0, 0);
        try {
            mProportion = a.getFloat(R.styleable.RateTextView_proportion, DEFAULT_MAGNITUDE_PROPORTION);
            mFontFamily = a.getString(R.styleable.RateTextView_fontFamily);
            if (mFontFamily == null) {
                mFontFamily = "sans-serif";
            }
            mIsSuperScript = a.getBoolean(R.styleable.RateTextView_isSuperScript, true);
        } finally {
            a.recycle();
        }
    }

    public void setText(String source, UpperDigitsSettings upperDigitsSettings) {
        mSource = source;
        mUpperDigitsSettings = upperDigitsSettings;
        setText(makeText(source, upperDigitsSettings, mProportion, mFontFamily, mIsSuperScript));
    }

    public String getSource() {
        return mSource;
    }

    public UpperDigitsSettings getUpperDigitsSettings() {
        return mUpperDigitsSettings;
    }

    private static SpannableString makeText(String source, UpperDigitsSettings upperDigitsSettings,
                                            float proportion, String fontFamily, boolean isSuperScript) {
        if (source == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(source);
        setSpans(spannableString, 0, source.length(), upperDigitsSettings, proportion, fontFamily, isSuperScript);
        return spannableString;
    }

    /**
     * Styles the slice starting at startIndex with the default enlargement, no font family and
     * superscript on, and returns whether any span was set.
     */
    public static boolean setSpans(SpannableString spannableString, int startIndex, int length,
                                            UpperDigitsSettings upperDigitsSettings) {
        return setSpans(spannableString, startIndex, length, upperDigitsSettings, DEFAULT_MAGNITUDE_PROPORTION,
                null, true);
    }

    private static boolean setSpans(SpannableString spannableString, int startIndex, int length,
                                            UpperDigitsSettings upperDigitsSettings, float proportion, String fontFamily,
                                            boolean isSuperScript) {
        if (spannableString == null || length < 1 || upperDigitsSettings == null) {
            return false; // nothing to do for incorrect arguments
        }
        int index;
        int count;
        boolean fromEnd;

        index = upperDigitsSettings.startIndex;
        count = upperDigitsSettings.count;
        fromEnd = upperDigitsSettings.fromEnd;

        // Negative counts become 0 and counts longer than the range are cut to it; with nothing to
        // enlarge the method returns false and sets no spans.
        int len = Math.max(0, count);
        count = Math.min(length, len);
        if (count < 1) {
            return false;
        }
        // With fromEnd, the settings' startIndex counts back from the end of the range: for length
        // 7, startIndex 1 and count 2, index becomes 7 - 1 - 2 = 4, so characters 4 and 5 are
        // enlarged and character 6 becomes superscript.
        if (fromEnd) {
            index = Math.max(0, length - index - count);
        } else {
            index = Math.max(0, index);
        }
        // Keeps the start inside the range, then trims the count so the run ends within it.
        index = Math.min(index, length - 1);
        count = Math.min(count, length - index);
        changeHeightOfDigits(spannableString, startIndex + index, startIndex + index + count, fontFamily, proportion);

        // The superscript covers everything from the end of the enlarged run to the end of the
        // range; when the run reaches the end this range is empty.
        if (isSuperScript) {
            makeSuperScript(spannableString, startIndex + index + count, startIndex + length);
        }

        return true;
    }


    private static void changeHeightOfDigits(SpannableString spannableString, int startIndex, int endIndex,
                                             String fontFamily, float proportion) {
        spannableString.setSpan(new RelativeSizeSpan(proportion), startIndex, endIndex, 0);
        // A size of -1 and null colors leave size to the RelativeSizeSpan and keep the existing
        // colors, so this span only changes family and weight.
        spannableString.setSpan(new TextAppearanceSpan(fontFamily, Typeface.BOLD, -1, null, null),
                startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private static void makeSuperScript(SpannableString spannableString, int startIndex, int endIndex) {
        spannableString.setSpan(new RelativeSizeSpan(SUPER_SCRIPT_PROPORTION), startIndex, endIndex, 0);
        spannableString.setSpan(new SuperscriptSpan(), startIndex, endIndex, 0);
    }

}
