/*
 * Radio button drawn as a tab. Styled attributes give it a two-line label, whose first line is
 * upper-cased, bold and enlarged, plus two colors. init builds the text and removes the check
 * mark. It then installs a state list where the pressed and checked states show a gradient ending
 * in the highlight color, and every other state uses the solid color alone.
 */
package com.zenredor.sirix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class RadioButtonExt extends RadioButton {

    private int highlightColor;
    private int backgroundColor;

    /**
     * Relative size of the first label line; 1.2 makes it 20% larger than the second line.
     */
    private static final float SCALE_PROPORTION = 1.2f;

    public RadioButtonExt(Context context) {
        this(context, null);
    }

    public RadioButtonExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButtonExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RadioButtonExt, 0, 0);

            try {
                String textLineOne = typedArray.getString(R.styleable.RadioButtonExt_textLineOne);
                // When attributes are given, textLineOne must be set, or construction fails with
                // this exception.
                if (textLineOne == null) {
                    throw new NullPointerException("The 'textLineOne' must not be null");
                }
                textLineOne = textLineOne.toUpperCase();

                String textLineTwo = typedArray.getString(R.styleable.RadioButtonExt_textLineTwo);

                // The second line is optional. For example, "pro" and "basic" give "PRO\nbasic",
                // and the spans cover "PRO" only because they end at the first line's length.
                SpannableString s = new SpannableString(textLineOne + (textLineTwo != null ? "\n" + textLineTwo: ""));
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, textLineOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new RelativeSizeSpan(SCALE_PROPORTION), 0, textLineOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(s);

                setGravity(Gravity.CENTER);

                setClickable(true);

                // A null button drawable removes the radio circle, so only the background marks
                // the selection.
                setButtonDrawable(null);

                // Missing colors default to 0. When attrs is null, both fields also stay 0, since
                // init skips this block.
                highlightColor = typedArray.getColor(R.styleable.RadioButtonExt_highlightedColor, 0);
                backgroundColor = typedArray.getColor(R.styleable.RadioButtonExt_solidColor, 0);

            } finally {
                typedArray.recycle();
            }
        }

        Drawable pressedDrawable = getGradientDrawable(backgroundColor, highlightColor);
        Drawable unPressedDrawable = getGradientDrawable(backgroundColor, backgroundColor);

        setStateListDrawable(pressedDrawable, unPressedDrawable);
    }

    /**
     * The first matching state wins, so a pressed or checked button shows the highlight. The empty
     * state set matches everything, so it must be added last.
     */
    private void setStateListDrawable(Drawable pressedDrawable, Drawable unPressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);
        stateListDrawable.addState(new int[0], unPressedDrawable);
        setBackground(stateListDrawable);
    }

    private Drawable getGradientDrawable(final int startColor, final int endColor) {

        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {

                // Take a height of 100 px and a highlight height of 4 px. 1/100 gives a
                // sliderPosition of 0.99, so the stops are 0.5, 0.95, 0.99 and 1. startColor fills
                // the top 95%, then the colors shift to endColor in the bottom strip.
                final float precisionDifferential = 1f / height;
                final float sliderPosition = 1f - precisionDifferential;

                final float itemHighlightHeight = getContext().getResources().getDimension(R.dimen.order_tab_highlight_height);

                float positions[] = new float[] {0.5f, sliderPosition - (itemHighlightHeight / height),
                        sliderPosition, 1f};

                // The gradient spans the button's current getHeight(), while the stop positions
                // come from the height passed to resize.
                return new LinearGradient(0, 0, 0, getHeight(),
                        new int[]{startColor, startColor, 0xB3000000 + endColor,
                                endColor}, positions, Shader.TileMode.REPEAT);
            }
        };

        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(shaderFactory);

        return p;
    }
}
