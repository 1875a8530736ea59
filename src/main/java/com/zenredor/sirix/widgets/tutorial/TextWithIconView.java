/*
 * TextView that shows a line of text with a drawable set inline between two strings and sized to
 * the text.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextWithIconView extends TextView {

    public TextWithIconView(Context context) {
        super(context);
    }

    public TextWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextWithIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextWithIcon(String leftStr, Drawable icon, String rightStr) {
        // Convert plaintext to spannable and insert spans.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Two spaces are appended and the image span covers only the last one, so one plain space
        // stays between leftStr and the icon. Example: "Tap", icon, "here" gives "Tap", space,
        // icon, space, "here".
        ssb.append(leftStr).append("  ");
        // Sets the bounds on the caller's own drawable, as a square with sides of getTextSize()
        // pixels.
        icon.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        ssb.setSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE),
                ssb.length() - 1, ssb.length(), 0);
        ssb.append(" ").append(rightStr);

        setText(ssb);
    }
}
