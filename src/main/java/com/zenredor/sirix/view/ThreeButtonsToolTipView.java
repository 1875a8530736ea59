/*
 * A compound view with a title and three equal-width choice buttons, each with a message text
 * beneath it. init inflates the layout, builds the three items, and adds them in reverse when
 * CommonUtils.isRtl() is true. It then applies sizes and texts from styled attributes and wires
 * every button to buttonSelected, which selects only the clicked button and reports its index (0
 * to 2) to the listener. After the first layout, all buttons are set to the tallest button's
 * height. With the tooltip attribute on, the info icon toggles a background that shows or hides
 * the messages; with it off, the icon and messages are hidden.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;

public class ThreeButtonsToolTipView extends LinearLayout {

    private TextView titleTV;
    /**
     * Both arrays hold the items in logical order 0, 1, 2, the same order as the button tags, even
     * when RTL reverses them on screen.
     */
    private TextView[] texts;
    private Button[] buttons;

    /**
     * Receives the tag of the clicked button, 0 to 2; it may stay null, in which case clicks only
     * change the selection.
     */
    private OnValueSelectedListener<Integer> valueSelectedListener;

    public ThreeButtonsToolTipView(Context context) {
        super(context);
        init(null);
    }

    public ThreeButtonsToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ThreeButtonsToolTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Instance initializers run right after super() and before the constructor body, so this false
     * is in place before init may overwrite it.
     */
    private boolean isTooltipEnabled = false;

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.three_buttons_tooltip_view_layout, this, true);

        titleTV = (TextView)findViewById(R.id.threeButtonsTooltipViewTitleTV);
        LinearLayout containerLayout = (LinearLayout)findViewById(R.id.threeButtonsContainer);

        //inflate the three button items
        LinearLayout item1 = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.three_buttons_view_item, containerLayout, false);
        // Width 0 with weight 1 makes the three items split the container width equally; each item
        // gets its own LayoutParams object.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        item1.setLayoutParams(parms);

        LinearLayout item2 = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.three_buttons_view_item, containerLayout, false);
        parms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        item2.setLayoutParams(parms);

        LinearLayout item3 = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.three_buttons_view_item, containerLayout, false);
        parms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        item3.setLayoutParams(parms);

        // In RTL, item1 (tag 0) is added last so it appears at the right edge; tags and array
        // positions keep the logical order.
        if (CommonUtils.isRtl()) {
            containerLayout.addView(item3);
            containerLayout.addView(item2);
            containerLayout.addView(item1);
        } else {
            containerLayout.addView(item1);
            containerLayout.addView(item2);
            containerLayout.addView(item3);
        }

        TextView text1 =
                (TextView)item1.findViewById(R.id.threeButtonsTooltipViewTV);
        TextView text2 =
                (TextView)item2.findViewById(R.id.threeButtonsTooltipViewTV);
        TextView text3 =
                (TextView)item3.findViewById(R.id.threeButtonsTooltipViewTV);

        ScaledTextSingleLineButton button1 =
                (ScaledTextSingleLineButton)item1.findViewById(R.id.threeButtonsTooltipViewBtn);
        // The tag is the value handed to the listener, and it matches the button's position in the
        // buttons array.
        button1.setTag(0);
        ScaledTextSingleLineButton button2 =
                (ScaledTextSingleLineButton)item2.findViewById(R.id.threeButtonsTooltipViewBtn);
        button2.setTag(1);
        ScaledTextSingleLineButton button3 =
                (ScaledTextSingleLineButton)item3.findViewById(R.id.threeButtonsTooltipViewBtn);
        button3.setTag(2);

        // Without attributes (the one-argument constructor), sizes and texts stay as the layout
        // defines them and isTooltipEnabled stays false, so the icon and messages get hidden
        // below.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ThreeButtonsToolTipView);

            if (a != null) {
                // Attributes are read by position in the styleable: 8 is the button text size in
                // sp (default 15), 9 the message size (default 11), 10 the scale flag for the
                // buttons.
                int buttonsTextSize = a.getInteger(8, 15);
                int messagesTextSize = a.getInteger(9, 11);
                boolean scaleButtonsText = a.getBoolean(10, false);
                button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsTextSize);
                button1.setScaleEnabled(scaleButtonsText);
                button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsTextSize);
                button2.setScaleEnabled(scaleButtonsText);
                button3.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsTextSize);
                button3.setScaleEnabled(scaleButtonsText);
                text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, messagesTextSize);
                text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, messagesTextSize);
                text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, messagesTextSize);

                // Position 1 is the tooltip flag, 0 the title, 2 to 4 the button labels and 5 to 7
                // the messages.
                isTooltipEnabled = a.getBoolean(1, false);
                setText(titleTV, a, 0);
                setText(button1, a, 2);
                setText(button2, a, 3);
                setText(button3, a, 4);
                setText(text1, a, 5);
                setText(text2, a, 6);
                setText(text3, a, 7);

                a.recycle();
            }
        }

        // The arrays are built only after the item views exist, and the layout listener and click
        // handler read the buttons array later.
        texts = new TextView[] {text1, text2, text3};
        buttons = new Button[] {button1, button2, button3};

        setButtonHeights();

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected(v);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected(v);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected(v);
            }
        });

        ImageView infoIV = (ImageView) findViewById(R.id.tooltipViewInfoIV);

        // Only in tooltip mode are the tip arrows rotated and the icon made clickable; otherwise
        // the messages stay GONE and take no space.
        if (isTooltipEnabled) {
            infoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleTooltipBackground();
                }
            });

            setTip();
        } else {
            infoIV.setVisibility(GONE);
            if (texts != null) {
                for (TextView tv : texts) {
                    tv.setVisibility(GONE);
                }
            }
        }
    }


    /**
     * Registers a one-shot global layout listener that removes itself before resizing, so the
     * layout pass triggered by setHeight does not run it again. It then sets every button to the
     * tallest button's height; for example, heights 48, 60 and 52 px all become 60.
     */
    private void setButtonHeights() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int maxHeight = 0;
                for (Button b : buttons) {
                    int h = b.getHeight();
                    if (h > maxHeight) {
                        maxHeight = h;
                    }
                }

                for (Button b : buttons) {
                    b.setHeight(maxHeight);
                }
            }
        });
    }

    /**
     * Reads the string at the given styleable position and leaves the view's current text as it is
     * when the attribute is absent (null). Button is a TextView subclass, so both branches end in
     * the same setText call.
     */
    private void setText(View view, TypedArray a, int resId) {
        String text = a.getString(resId);
        if (text != null) {
            if (view instanceof Button) {
                ((Button) view).setText(text);
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
            }
        }
    }

    /**
     * Clears the selection of every button except the clicked one, then passes the clicked
     * button's tag, 0 to 2, to the listener if one is set.
     */
    private void buttonSelected(View view) {
        for (Button b : buttons) {
            b.setSelected(view == b);
        }
        if (valueSelectedListener != null) {
            valueSelectedListener.valueSelected((Integer) view.getTag());
        }
    }

    /**
     * Removes the background if one is set (resource 0), otherwise sets the tooltip rectangle. The
     * visibility checks below read the background after this change, so the messages and tip show
     * only while the background is present. INVISIBLE rather than GONE keeps their space in the
     * layout.
     */
    private void toggleTooltipBackground() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.tooltipContentLayout);
        rl.setBackgroundResource(rl.getBackground() != null ? 0 : R.drawable.tooltip_rectangle_background);

        for (TextView tv : texts) {
            tv.setVisibility(rl.getBackground() != null ? VISIBLE : INVISIBLE);
        }
        findViewById(R.id.tooltipTipIV).setVisibility(rl.getBackground() != null ? VISIBLE : INVISIBLE);
        findViewById(R.id.tooltipTipBackgroundIV).setVisibility(rl.getBackground() != null ? VISIBLE : INVISIBLE);
    }

    private void setTip() {
        // Converts 12 dp to pixels; the pivot at half of that is the centre of a 12 dp wide view,
        // so the 45 degree rotation turns the tip around its middle.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        ImageView iv = (ImageView) findViewById(R.id.tooltipTipIV);
        iv.setPivotX(width/2);
        iv.setPivotY(width/2);
        iv.setRotation(45.0f);

        ImageView bgIV = (ImageView) findViewById(R.id.tooltipTipBackgroundIV);
        bgIV.setPivotX(width/2);
        bgIV.setPivotY(width/2);
        bgIV.setRotation(45.0f);
    }

    /**
     * Sets the title to white and enables all three buttons; nothing in this class disables them
     * again.
     */
    public void enableView() {
        titleTV.setTextColor(Color.WHITE);
        for (Button b : buttons) {
            b.setEnabled(true);
        }
    }

    public void setOnValueSelectedListener(OnValueSelectedListener<Integer> listener) {
        valueSelectedListener = listener;
    }

    /**
     * Only a value from 0 to 2 selects the matching button and calls enableView. Any other value,
     * for example -1 or 3, leaves the view unchanged.
     */
    public void setSelectionValue(int value) {
        boolean viewEnabled = false;
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (i == value) {
                    buttons[i].setSelected(true);
                    viewEnabled= true;
                }
            }
        }
        if (viewEnabled) {
            enableView();
        }
    }
}
