/*
 * A compound view that lays out a title and five clickable rows and lets the user pick one of them
 * as a value from 0 to 4. Clicking a row marks it as selected, turns its labels white and the
 * other labels gray, and then passes the row's index to an optional OnValueSelectedListener. The
 * view starts disabled and swallows all touches until enableView is called. The layouts array and
 * the position field of each RadioButtonText share the same indexing, so a value maps both to a
 * row and to its labels.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.MainUtils;

public class FiveRadioButtonsView extends LinearLayout {

    private TextView titleTV;
    /**
     * The index in this array is the value reported to the listener and accepted by
     * setSelectionValue, so valid values run from 0 to 4.
     */
    private LinearLayout[] layouts;
    /**
     * Seven labels to recolor: the first and fifth rows each carry two labels, so the positions
     * run 0, 0, 1, 2, 3, 4, 4.
     */
    private RadioButtonText[] radioButtonTexts;
    /**
     * May be null; it is notified only after a row click, after the labels have been recolored.
     */
    private OnValueSelectedListener<Integer> valueSelectedListener;

    public FiveRadioButtonsView(Context context) {
        super(context);
        init(null);
    }

    public FiveRadioButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FiveRadioButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With attachToRoot set to true, the inflated children are added directly to this
        // LinearLayout, which is why the findViewById calls below work on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.five_radio_buttons_layout, this,
                true);

        titleTV = (TextView) findViewById(R.id.fiveRadioButtonsTitleTV);

        LinearLayout fiveRadioButtonsFirstLayout = (LinearLayout) findViewById
                (R.id.fiveRadioButtonsFirstLayout);
        // Each listener passes the clicked row itself, and radioLayoutSelected matches that row by
        // identity against the layouts array.
        fiveRadioButtonsFirstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayoutSelected((LinearLayout) v);
            }
        });
        LinearLayout fiveRadioButtonsSecondLayout = (LinearLayout) findViewById
                (R.id.fiveRadioButtonsSecondLayout);
        fiveRadioButtonsSecondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayoutSelected((LinearLayout) v);
            }
        });
        LinearLayout fiveRadioButtonsThirdLayout = (LinearLayout) findViewById
                (R.id.fiveRadioButtonsThirdLayout);
        fiveRadioButtonsThirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayoutSelected((LinearLayout) v);
            }
        });
        LinearLayout fiveRadioButtonsFourthLayout = (LinearLayout) findViewById
                (R.id.fiveRadioButtonsFourthLayout);
        fiveRadioButtonsFourthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayoutSelected((LinearLayout) v);
            }
        });
        LinearLayout fiveRadioButtonsFifthLayout = (LinearLayout) findViewById
                (R.id.fiveRadioButtonsFifthLayout);
        fiveRadioButtonsFifthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayoutSelected((LinearLayout) v);
            }
        });

        // The second argument ties the label to its row index; firstNumber shares index 0, so both
        // labels of the first row highlight together.
        RadioButtonText firstText = new RadioButtonText((TextView) findViewById(R.id
                .fiveRadioButtonsFirstText), 0);
        RadioButtonText firstNumber = new RadioButtonText((TextView) findViewById(R.id.fiveRadioButtonsFirstNumber), 0);
        RadioButtonText secondText = new RadioButtonText((TextView) findViewById(R.id
                .fiveRadioButtonsSecondText), 1);
        RadioButtonText thirdText = new RadioButtonText((TextView) findViewById(R.id
                .fiveRadioButtonsThirdText), 2);
        RadioButtonText fourthText = new RadioButtonText((TextView) findViewById(R.id
                .fiveRadioButtonsFourthText), 3);
        RadioButtonText fifthText = new RadioButtonText((TextView) findViewById(R.id
                .fiveRadioButtonsFifthText), 4);
        RadioButtonText fifthNumber = new RadioButtonText((TextView) findViewById(R.id.fiveRadioButtonsFifthNumber), 4);

        layouts = new LinearLayout[]{fiveRadioButtonsFirstLayout, fiveRadioButtonsSecondLayout,
                fiveRadioButtonsThirdLayout, fiveRadioButtonsFourthLayout,
                fiveRadioButtonsFifthLayout};

        radioButtonTexts = new RadioButtonText[]{firstText, firstNumber, secondText, thirdText, fourthText, fifthText, fifthNumber};

        // Disabling the parent does not disable the rows; it is onInterceptTouchEvent that keeps
        // taps away from them until enableView runs.
        setEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the view is disabled this returns true and intercepts every gesture, so no row
        // sees a tap; once the view is enabled it returns false and touches pass through.
        return !isEnabled();
    }

    /**
     * The loop marks only the row that matches as selected and clears all the others, and records
     * that row's index. Example: tapping the third row selects it, gives selectionValue 2, turns
     * the label at position 2 white, and the listener receives 2.
     */
    private void radioLayoutSelected(LinearLayout selectedLayout) {
        int selectionValue = -1;
        for (int i = 0; i < layouts.length; i++) {
            LinearLayout linearLayout = layouts[i];
            linearLayout.setSelected(linearLayout == selectedLayout);
            if (linearLayout == selectedLayout) {
                selectionValue = i;
            }
        }
        setSelectionValue(selectionValue);
        if (valueSelectedListener != null) {
            valueSelectedListener.valueSelected(selectionValue);
        }
    }

    public void setOnValueSelectedListener(OnValueSelectedListener<Integer> valueSelectedListener) {
        this.valueSelectedListener = valueSelectedListener;
    }

    /**
     * Enables this view, so touches pass through, and each row; the title also turns white.
     */
    public void enableView() {
        setEnabled(true);
        titleTV.setTextColor(Color.WHITE);
        for (LinearLayout linearLayout : layouts) {
            linearLayout.setEnabled(true);
        }
    }

    /**
     * Expects a value from 0 to 4, which indexes the layouts array directly. A call from code
     * recolors the labels but does not notify the listener.
     */
    public void setSelectionValue(int selectionValue) {
        View view = layouts[selectionValue];
        view.setSelected(true);
        setTextViewsSelection(selectionValue);
    }

    /**
     * Every label gets the gray color resource unless its position equals selectionValue, in which
     * case it turns white. Example: value 4 turns fifthText and fifthNumber white and the other
     * five labels gray.
     */
    private void setTextViewsSelection(int selectionValue) {
        for (RadioButtonText radioButtonText : radioButtonTexts) {
            int textColor = MainUtils.getColor(getContext(), R.color.join_regulated_gray_color);
            if (selectionValue == radioButtonText.position) {
                textColor = Color.WHITE;
            }
            radioButtonText.textView.setTextColor(textColor);
        }
    }

    /**
     * Pairs a label with the index of the row it belongs to.
     */
    public class RadioButtonText {

        public TextView textView;
        public int position;

        public RadioButtonText(TextView textView, int position) {
            this.textView = textView;
            this.position = position;
        }
    }
}
