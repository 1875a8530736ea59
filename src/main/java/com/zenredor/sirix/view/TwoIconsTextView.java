/*
 * A FontIconTextView that swaps the glyph of its first FontIconDrawable between an ascending and a
 * descending string. Each glyph has an optional tint. Glyphs and colours come from attributes at
 * construction or from the setters, and take effect only when a show method runs. Unlike
 * TwoColorsTextView, the tint here does not depend on the enabled state.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.zenredor.sirix.R;
import com.shamanland.fonticon.FontIconDrawable;
import com.shamanland.fonticon.FontIconTextView;

/**
 * Two icons text view, which can hold drawable and tint drawable, like FontIconTextView does
 *
 */
public class TwoIconsTextView extends FontIconTextView {
    private int mColorAsc;
    private int mColorDesc;

    private FontIconDrawable mIcon;
    private String mIconAsc;
    private String mIconDesc;

    public TwoIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TwoIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs after the superclass constructor, so the search below covers the compound drawables
     * already set up by then.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoIconsTextView);

        try {
            mIconAsc = typedArray.getString(0);
            mIconDesc = typedArray.getString(1);
            // TRANSPARENT is the default and means "no tint": showIconAsc and showIconDesc then
            // keep the icon's current colour.
            mColorAsc = typedArray.getColor(2, Color.TRANSPARENT);
            mColorDesc = typedArray.getColor(3, Color.TRANSPARENT);
        } finally {
            typedArray.recycle();
        }

        final Drawable[] drawables;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawables = getCompoundDrawables();
        } else {
            drawables = getCompoundDrawablesRelative();
        }
        // Keeps the first FontIconDrawable found; with none, mIcon stays null and the show and
        // hide methods do nothing.
        for (Drawable drawable : drawables) {
            if (drawable instanceof FontIconDrawable) {
                mIcon = (FontIconDrawable) drawable;
                break;
            }
        }

    }
    /**
     * Only stores the glyph; it appears at the next showIconDesc call.
     */
    public void setIconDesc(String iconDesc) {
        mIconDesc = iconDesc;
    }
    public void setIconAsc(String iconAsc) {
        mIconAsc = iconAsc;
    }
    public void showIconAsc() {
        if (mIcon != null) {
            mIcon.setText(mIconAsc);
            if (mColorAsc != Color.TRANSPARENT) {
                mIcon.setTextColor(mColorAsc);
            }
            updateIcon();
        }
    }

    public void showIconDesc() {
        if (mIcon != null) {
            mIcon.setText(mIconDesc);
            if (mColorDesc != Color.TRANSPARENT) {
                mIcon.setTextColor(mColorDesc);
            }
            updateIcon();
        }
    }

    public void hideIcon() {
        if (mIcon != null) {
            // Clears the glyph but keeps the drawable, so a later show call can reuse it.
            mIcon.setText(null);
            updateIcon();
        }
    }

    /**
     * Calls the update methods inherited from FontIconTextView, choosing absolute or relative
     * drawables by API level as init did.
     */
    private void updateIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            updateCompoundDrawables();
        } else {
            updateCompoundDrawablesRelative();
        }
    }

}
