/*
 * Replaces the input field's error popup with a background tint. setError stores the message and
 * tints or clears the background, and getError returns whatever was stored.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppUtils;

/**
 * Input field of the login and account forms. An error is shown by tinting the field's
 * background with the theme's error colour instead of the platform's error popup, so the message
 * given to setError only tells whether the field is in error.
 */
public class LoginEditText extends EditText {

    /**
     * Last value given to setError; getError returns it, but it is never drawn.
     */
    private CharSequence mError;

    public LoginEditText(Context context) {
        super(context);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null error clears the error state.
     */
    @Override
    public void setError(CharSequence error) {
        mError = error;
        Drawable background = getBackground();
        if (background != null) {
            // mutate gives this field its own drawable state, so the tint does not spread to other
            // views that share the same background drawable.
            background = background.mutate();
            if (error != null) {
                background.setColorFilter(AppUtils.getColorFromAttribute(getContext(), R.attr.errorColor), PorterDuff.Mode.SRC_IN);
            } else {
                background.clearColorFilter();
            }
        }
        // Redraws so the changed filter shows at once.
        invalidate();
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // The icon is ignored; both forms go through the same tinting.
        setError(error);
    }

    @Override
    public CharSequence getError() {
        return mError;
    }
}
