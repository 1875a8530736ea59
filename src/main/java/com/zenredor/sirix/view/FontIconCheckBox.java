/*
 * A CheckBox whose look is drawn from font-icon glyphs rather than the stock button drawable. It
 * reads the checked and unchecked glyphs and their colors from styled attributes, with white
 * glyphs as the defaults. It builds a FontIconDrawable for each state and installs them as a
 * state-list background.
 */
package com.zenredor.sirix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zenredor.sirix.R;
import com.shamanland.fonticon.FontIconDrawable;

public class FontIconCheckBox extends CheckBox {
    /**
     * These defaults apply when no attributes are given or an attribute is missing; with them,
     * both states are white and differ only by glyph.
     */
    private static final int DEFAULT_CHECKED_ICON_COLOR = Color.WHITE;

    private static final int DEFAULT_UNCHECKED_ICON_COLOR = Color.WHITE;

    /**
     * String resources whose text is the glyph the icon font draws.
     */
    private static final int DEFAULT_CHECKED_ICON = R.string.ic_checked3;

    private static final int DEFAULT_UNCHECKED_ICON = R.string.ic_unchecked3;

    /**
     * Passes null attributes, so init keeps every default and never reads the theme.
     */
    public FontIconCheckBox(Context context) {
        this(context, null, 0);
    }

    /**
     * Uses fontIconCheckBoxStyle as the default style attribute, so a theme can supply the icons
     * and colors.
     */
    public FontIconCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fontIconCheckBoxStyle);
    }

    public FontIconCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * This constructor is for API 21 and up; defStyleRes only reaches super, because init reads
     * the attributes with a style resource of 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontIconCheckBox(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor the icons are skipped, so the preview shows a plain CheckBox.
        if (!isInEditMode()) {
            int checkedIcon = DEFAULT_CHECKED_ICON;
            int unCheckedIcon = DEFAULT_UNCHECKED_ICON;

            int checkedIconColor = DEFAULT_CHECKED_ICON_COLOR;
            int unCheckedIconColor = DEFAULT_UNCHECKED_ICON_COLOR;

            if (attrs != null) {
                // The styleable indexes are positional: 0 is the checked icon, 1 the checked
                // color, 2 the unchecked icon and 3 the unchecked color.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontIconCheckBox, defStyle, 0);
                try {
                    checkedIcon = a.getResourceId(0, checkedIcon);
                    unCheckedIcon = a.getResourceId(2, unCheckedIcon);

                    checkedIconColor = a.getColor(1,
                            checkedIconColor);
                    unCheckedIconColor = a.getColor(3,
                            unCheckedIconColor);
                } finally {
                    // Recycling sits in finally, so the TypedArray is released even if a read
                    // throws.
                    a.recycle();
                }
            }

            final FontIconDrawable checked = getIcon(checkedIcon);
            final FontIconDrawable unChecked = getIcon(unCheckedIcon);

            checked.setTextColor(checkedIconColor);
            unChecked.setTextColor(unCheckedIconColor);

            setBackground(createDrawableStates(checked, unChecked));
        }
    }

    private static StateListDrawable createDrawableStates(final FontIconDrawable checked, final FontIconDrawable unChecked) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // The first matching state wins: pressed comes before checked, so pressing an unchecked
        // box shows the checked icon. The empty state set matches everything, so it must come
        // last.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, checked);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        stateListDrawable.addState(new int[]{}, unChecked);

        return stateListDrawable;
    }

    private FontIconDrawable getIcon(int icon) {
        // Each call inflates its own drawable from ic_actionbar, sizes it from checkbox_size, and
        // sets the glyph text from the string resource.
        FontIconDrawable drawable = FontIconDrawable.inflate(getContext(), R.xml.ic_actionbar);
        drawable.setTextSize(getContext().getResources()
                .getDimension(R.dimen.checkbox_size));
        drawable.setText(getContext().getString(icon));

        return drawable;
    }
}
