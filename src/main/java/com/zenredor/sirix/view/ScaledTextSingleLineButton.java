/*
 * Keeps a single-line button's label inside its width by lowering the horizontal text scale. The
 * scale is worked out again on three triggers: a change of the scaling switch, a size change and a
 * text change. Each of them calls updateTextScale with the new or current width.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Single line button that, when scaling is enabled, narrows its text horizontally so that a text
 * wider than the button still fits on the line.
 */
public class ScaledTextSingleLineButton extends Button {

    private boolean mScaleEnabled;

    public ScaledTextSingleLineButton(Context context) {
        super(context);
        init();
    }

    public ScaledTextSingleLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaledTextSingleLineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The width check below treats the whole text as one line, which holds only while wrapping
        // is off.
        setSingleLine(true);
    }

    /**
     * Disabling restores the normal text width.
     */
    public void setScaleEnabled(boolean scaleEnabled) {
        mScaleEnabled = scaleEnabled;
        updateTextScale(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTextScale(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateTextScale(getWidth());
    }

    /**
     * The scale is the available width over the text's natural width, never above 1; before the
     * first layout the width is 0 and nothing is scaled.
     */
    private void updateTextScale(int width) {
        float scale = 1f;
        // Compound padding includes any drawables beside the text, so they are taken out of the
        // room the label gets.
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (mScaleEnabled && available > 0 && text != null && text.length() > 0) {
            // The paint's current scale is set aside so that the natural width is measured. An
            // already narrowed text would otherwise seem to fit, and the scale would jump back to
            // 1 on the next call.
            float oldScale = getPaint().getTextScaleX();
            getPaint().setTextScaleX(1f);
            float textWidth = getPaint().measureText(text, 0, text.length());
            getPaint().setTextScaleX(oldScale);
            if (textWidth > available) {
                // For example, 200 px of room and a 250 px text give a scale of 0.8.
                scale = available / textWidth;
            }
        }
        // setTextScaleX is called only on a real change, because text and size changes can call
        // this often.
        if (getTextScaleX() != scale) {
            setTextScaleX(scale);
        }
    }
}
