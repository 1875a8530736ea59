/*
 * Five toggle buttons under a title, three on the top row and two below, where the fifth button
 * (index 4) means none and excludes the others. The buttons are built in code, separated by
 * equal-weight spacers, and added in reverse order for right-to-left layouts. Their labels come
 * from six styleable strings. All buttons start disabled until enableView, or a setSelectionValue
 * call that matches an index, turns them on. buttonClicked applies the selection rules through
 * setButtonSelected, which notifies the listener on each call, and getViewState reports the
 * selection by index.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;

import java.util.ArrayList;

public class FiveButtonsMultiSelectionView extends LinearLayout {
    /**
     * Array order 0 to 4 is the index order used by setSelectionValue and getViewState, whatever
     * order the buttons appear in on screen.
     */
    private Button[] buttons;
    private TextView titleTV;
    private OnValueSelectedListener<Integer> valueSelectedListener;

    public FiveButtonsMultiSelectionView(Context context) {
        super(context);
        init(null);
    }

    public FiveButtonsMultiSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FiveButtonsMultiSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.five_button_multiselection_layout, this, true);
        titleTV = (TextView) findViewById(R.id.fiveButtonMultiselectionTitleTV);
        LinearLayout topContainer = (LinearLayout) findViewById(R.id.fiveButtonMultiSelectionTopContainer);
        LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.fiveButtonMultiSelectionBottomContainer);
        Button button1 = createButton(0, 0);
        // Only the middle top button gets 10dp side margins; applyDimension converts them to
        // pixels for the current density.
        Button button2 = createButton(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        Button button3 = createButton(0, 0);
        Button button4 = createButton(0, 0);
        Button noneBtn = createButton(0, 0);
        // Each button sits between spacers of weight 1, which share the leftover row width evenly;
        // in right-to-left mode the buttons are added in reverse order within each row.
        if(!CommonUtils.isRtl()) {
            topContainer.addView(createPlaceHolder());
            topContainer.addView(button1);
            topContainer.addView(createPlaceHolder());
            topContainer.addView(button2);
            topContainer.addView(createPlaceHolder());
            topContainer.addView(button3);
            topContainer.addView(createPlaceHolder());
            bottomContainer.addView(createPlaceHolder());
            bottomContainer.addView(button4);
            bottomContainer.addView(createPlaceHolder());
            bottomContainer.addView(noneBtn);
            bottomContainer.addView(createPlaceHolder());
        } else {
            topContainer.addView(createPlaceHolder());
            topContainer.addView(button3);
            topContainer.addView(createPlaceHolder());
            topContainer.addView(button2);
            topContainer.addView(createPlaceHolder());
            topContainer.addView(button1);
            topContainer.addView(createPlaceHolder());
            bottomContainer.addView(createPlaceHolder());
            bottomContainer.addView(noneBtn);
            bottomContainer.addView(createPlaceHolder());
            bottomContainer.addView(button4);
            bottomContainer.addView(createPlaceHolder());
        }

        if(attrs != null) {
            // Index 0 is the title and indexes 1 to 5 follow the button array order; an unset
            // string leaves the existing text.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FiveButtonsMultiSelectionView);
            if (typedArray != null) {
                setText(titleTV, typedArray, 0);
                setText(button1, typedArray, 1);
                setText(button2, typedArray, 2);
                setText(button3, typedArray, 3);
                setText(button4, typedArray, 4);
                setText(noneBtn, typedArray, 5);
                typedArray.recycle();
            }
        }
        buttons = new Button[]{button1, button2, button3, button4, noneBtn};
        for(final Button button : buttons) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClicked((Button) v);
                }
            });
        }
    }

    private Button createButton(float marginLeft, float marginRight) {
        Button button = new Button(new ContextThemeWrapper(getContext(),
                R.style.Button_Action_JoinRegulated), null, 0);
        // Every button starts disabled; enableView is what turns them on.
        button.setEnabled(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int)marginLeft, 0, (int)marginRight, 0);
        button.setLayoutParams(params);
        return button;
    }

    private View createPlaceHolder() {
        View placeHolder = new View(getContext());
        placeHolder.setLayoutParams(new LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1f));
        return placeHolder;
    }

    private void setText(View view, TypedArray typedArray, int stringID) {
        String text = typedArray.getString(stringID);
        if(text != null) {
            if(view instanceof Button) {
                ((Button) view).setText(text);
            } else if(view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    public void buttonClicked(Button currentBtn) {
        // Index 4 is the none button.
        Button nonBtn = buttons[4];
        if(currentBtn != nonBtn) {
            setButtonSelected(nonBtn, false);
            boolean otherIsSelected = false;
            for(Button button : buttons) {
                if(currentBtn != button && button.isSelected()) {
                    otherIsSelected = true;
                    break;
                }
            }
            // None is cleared first, so it never counts as another selection. With no other button
            // selected, the clicked one ends selected, so clicking the last remaining choice
            // cannot clear it; otherwise the click toggles it. E.g. with only button 0 selected,
            // clicking 0 keeps it, clicking 1 selects 1 as well, and clicking 1 again clears it.
            setButtonSelected(currentBtn, !otherIsSelected || !currentBtn.isSelected());
        } else {
            for(Button button : buttons) {
                // Choosing none selects it alone; this notifies the listener once per button, five
                // times in all.
                setButtonSelected(button, (button == nonBtn));
            }
        }
    }

    public void enableView() {
        titleTV.setTextColor(Color.WHITE);
        for (Button button : buttons) {
            button.setEnabled(true);
        }
    }

    public void setOnValueSelectedListener(OnValueSelectedListener<Integer> listener) {
        this.valueSelectedListener = listener;
    }

    public void setSelectionValue(ArrayList<Integer> value) {
        boolean shouldEnableView = false;
        if (buttons != null) {
            for (int buttIndex = 0; buttIndex < buttons.length; buttIndex++) {
                // Only selects: unlisted buttons keep their state and the listener is not
                // notified. One matching index enables all buttons, while a null or non-matching
                // list changes nothing.
                if (value != null && value.contains(buttIndex)) {
                    buttons[buttIndex].setSelected(true);
                    shouldEnableView = true;
                }
            }
        }
        if (shouldEnableView) {
            enableView();
        }
    }

    public void setButtonSelected(Button button, boolean isSelected) {
        button.setSelected(isSelected);
        if(valueSelectedListener != null) {
            // Passes null instead of a value, and does so for every call, deselections included.
            valueSelectedListener.valueSelected(null);
        }
    }

    public ArrayList<Boolean> getViewState() {
        ArrayList<Boolean> state = new ArrayList<>();
        for(Button button : buttons) {
            // One flag per button in array order, with index 4 standing for none.
            state.add(button.isSelected());
        }
        return state;
    }
}
