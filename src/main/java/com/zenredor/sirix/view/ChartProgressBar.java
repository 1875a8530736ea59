/*
 * ImageView whose background is a frame animation that starts as soon as the view is built from
 * XML; the first styleable attribute chooses between a mono and a full-colour animation list.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenredor.sirix.R;

/**
 * Alternative to progress bar with support for mono colour animation.
 */
public class ChartProgressBar extends ImageView {
    public ChartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ChartProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ChartProgressBar, defStyleAttr, 0);
        // Index 0 of the ChartProgressBar styleable; false, which is also the value when the
        // attribute is unset, selects the full-colour list.
        final boolean isMono = a.getBoolean(0, false);
        if (isMono) {
            this.setBackgroundResource(R.drawable.progress_bar_mono_anim_list);
        } else {
            this.setBackgroundResource(R.drawable.progress_bar_anim_list);
        }
        // The cast requires both drawable resources to be animation lists; starting here makes the
        // view animate from construction.
        AnimationDrawable progressAnimation = (AnimationDrawable) getBackground();
        progressAnimation.start();
    }
}
