package com.zenredor.sirix.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;

import java.math.BigDecimal;

/**
 * use this view when open rate, right arrow, and close rate need to be shown with equal styles
 *
 */
public class OpenCloseRateView extends TextView {
    /**
     * Arrow types
     */
    public static final String ARROW_MORE = " ➚ ";
    /**
     * The arrow shows the direction from the open rate to the close rate. Each arrow is padded
     * with spaces, and its length is used for span offsets.
     */
    public static final String ARROW_SAME = " ➙ ";
    public static final String ARROW_LESS = " ➘ ";

    public OpenCloseRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenCloseRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRates(BigDecimal originalOpenRate, BigDecimal originalClosedRate
            , String openRateStr, String closeRateStr, UpperDigitsSettings upperRateDigitsSettings) {
        setText(makeText(originalOpenRate, originalClosedRate, openRateStr, closeRateStr, upperRateDigitsSettings));
    }

    /**
     * @param originalOpenRate           unformatted open rate
     * @param originalCloseRate          unformatted close rate
     * @param openRateStr                formatted
     * @param closeRateStr               formatted
     * @param upperRateDigitsSettings    if null it will not color digits
     */
    public static SpannableString makeText(BigDecimal originalOpenRate, BigDecimal originalCloseRate
            , String openRateStr, String closeRateStr, UpperDigitsSettings upperRateDigitsSettings) {
        // compareTo ignores scale, so 1.10 and 1.1 count as equal.
        int compareValue = originalCloseRate.compareTo(originalOpenRate);
        String arrow;
        if (compareValue > 0) {
            arrow = ARROW_MORE;
        } else if (compareValue == 0) {
            arrow = ARROW_SAME;
        } else {
            //compareValue < 0
            arrow = ARROW_LESS;
        }
        // Layout: open text, then the arrow, then the close text. For example "1.1" + " ➚ " +
        // "1.2" puts the close text at offset 3 + 3 = 6.
        SpannableString spannableString = new SpannableString(openRateStr + arrow + closeRateStr);
        if (upperRateDigitsSettings != null) {
            RateTextView.setSpans(spannableString, 0, openRateStr.length(), upperRateDigitsSettings);
            // Span offsets begin after the open text and the arrow.
            RateTextView.setSpans(spannableString, openRateStr.length() + arrow.length(), closeRateStr.length(), upperRateDigitsSettings);
        }
        return spannableString;
    }
}
