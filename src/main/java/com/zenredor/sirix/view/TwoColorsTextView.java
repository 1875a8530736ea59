/*
 * A text view that switches between ascending, descending and stale text colours and shows one of
 * two font icon glyphs in a compound drawable. init reads the three colour lists from its own
 * styleable and the glyphs and icon colours from the TwoIconsTextView styleable. It then keeps the
 * first FontIconDrawable found among the compound drawables. The icon methods change that
 * drawable's text and colour, then refresh the compound drawables. When the view is disabled, the
 * stale colour takes priority: setEnabled(false) applies it, and the ascending and descending
 * methods fall back to it.
 */
package com.zenredor.sirix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.shamanland.fonticon.CompoundDrawables;
import com.shamanland.fonticon.FontIconDrawable;

/**
 * Two colored text view, which can hold drawable and tint drawable, like FontIconTextView does
 *
 */
public class TwoColorsTextView extends TextView {

    /**
     * These lists are null when their attribute is absent; the matching use method then leaves the
     * text colour unchanged.
     */
    private ColorStateList mColorAsc;
    private ColorStateList mColorDesc;
    private ColorStateList mColorStale;

    private FontIconDrawable mIcon;
    private int mIconColorAsc;
    private int mIconColorDesc;
    private String mIconAsc;
    private String mIconDesc;
    /**
     * Passes the theme attribute as the default style, so values set in the theme's style apply
     * when the layout omits them.
     */
    public TwoColorsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.twoColorsTextViewStyle);
    }

    public TwoColorsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Skipped in the layout editor's edit mode.
        if (!isInEditMode()) {
            CompoundDrawables.init(context, attrs, this);
        }

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TwoColorsTextView,
                defStyle,
                0);

        try {
            mColorAsc = typedArray.getColorStateList(0);
            mColorDesc = typedArray.getColorStateList(1);
            mColorStale = typedArray.getColorStateList(2);
        } finally {
            typedArray.recycle();
        }

        // Icon attributes are read by position from the same styleable that TwoIconsTextView uses:
        // 0 and 1 are the glyphs, 2 and 3 their colours.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoIconsTextView);
        try {
            mIconAsc = typedArray.getString(0);
            mIconDesc = typedArray.getString(1);
            // TRANSPARENT is the default and serves as "no colour": the show methods skip tinting
            // when the colour equals it.
            mIconColorAsc = typedArray.getColor(2, Color.TRANSPARENT);
            mIconColorDesc = typedArray.getColor(3, Color.TRANSPARENT);
        } finally {
            typedArray.recycle();
        }

        final Drawable[] drawables;
        // Before API 17 the absolute drawables are searched, from 17 on the relative ones;
        // updateIcon uses the same split so the refresh matches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawables = getCompoundDrawables();
        } else {
            drawables = getCompoundDrawablesRelative();
        }
        // Keeps the first FontIconDrawable in slot order; if there is none, mIcon stays null and
        // every icon method does nothing.
        for (Drawable drawable : drawables) {
            if (drawable instanceof FontIconDrawable) {
                mIcon = (FontIconDrawable) drawable;
                break;
            }
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling again does not restore the ascending or descending colour; the caller has to
        // call useColorAsc or useColorDesc again.
        if (!enabled) {
            useColorStale();
        }
    }

    /**
     * Applies the ascending text color, or the stale color when the view is disabled.
     */
    public void useColorAsc() {
        // When enabled but the ascending list is null, the text colour is left as it is.
        if (isEnabled() && mColorAsc != null) {
            setTextColor(mColorAsc);
        } else if (!isEnabled()) {
            useColorStale();
        }
    }

    /**
     * Applies the descending text color, or the stale color when the view is disabled.
     */
    public void useColorDesc() {
        if (isEnabled() && mColorDesc != null) {
            setTextColor(mColorDesc);
        } else if (!isEnabled()) {
            useColorStale();
        }
    }

    /**
     * Applies the stale text color.
     */
    public void useColorStale() {
        if (mColorStale != null) {
            setTextColor(mColorStale);
        }
    }

    /**
     * Shows the ascending glyph. If an ascending icon colour is set, the icon gets that colour
     * while enabled, or the colour CommonUtils.getDisabledColor derives from the stale list while
     * disabled. With no stale list, or a TRANSPARENT icon colour, the icon keeps its current
     * colour.
     */
    public void showIconAsc() {
        if (mIcon != null) {
            mIcon.setText(mIconAsc);
            if (mIconColorAsc != Color.TRANSPARENT) {
                if (isEnabled()) {
                    mIcon.setTextColor(mIconColorAsc);
                } else if (mColorStale != null) {
                    int dsbColor = CommonUtils.getDisabledColor(mColorStale, Color.TRANSPARENT);
                    mIcon.setTextColor(dsbColor);
                }
            }
            updateIcon();
        }
    }

    /**
     * Works like showIconAsc but uses the descending glyph and colour.
     */
    public void showIconDesc() {
        if (mIcon != null) {
            mIcon.setText(mIconDesc);
            if (mIconColorDesc != Color.TRANSPARENT) {
                if (isEnabled()) {
                    mIcon.setTextColor(mIconColorDesc);
                } else if (mColorStale != null) {
                    int dsbColor = CommonUtils.getDisabledColor(mColorStale, Color.TRANSPARENT);
                    mIcon.setTextColor(dsbColor);
                }
            }
            updateIcon();
        }
    }

    public void hideIcon() {
        if (mIcon != null) {
            // A null text clears the glyph; the drawable itself stays in place.
            mIcon.setText(null);
            updateIcon();
        }
    }

    private void updateIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            updateCompoundDrawables();
        } else {
            updateCompoundDrawablesRelative();
        }
    }

    /**
     * See {@link #updateCompoundDrawablesRelative()}
     */
    public void updateCompoundDrawables() {
        CompoundDrawables.update(this);
    }

    /**
     * Used to refresh the icon when the drawable of the font icon changed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateCompoundDrawablesRelative() {
        CompoundDrawables.updateRelative(this);
    }
}
