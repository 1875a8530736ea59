/*
 * A GridLayout panel that shows a margin-call or stop-out message and a close button. It inflates
 * v_margin_call, takes its background color from styled attributes, and routes clicks on the X
 * icon and on the message area to one onClick. onClick forwards them to an optional
 * OnMarginCallPanelClickListener. setMarginStatus chooses the message text for the status.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.MarginStatus;
import com.shamanland.fonticon.FontIconView;

public class MarginCallView extends GridLayout implements View.OnClickListener {

    private static final String TAG = MarginCallView.class.getSimpleName();

    /**
     * TextView for status's message
     */
    private TextView mMessageTextView;
    /**
     * Click handler, could be null
     */
    private OnMarginCallPanelClickListener mOnMarginCallPanelClickListener;

    private final Object finalizeGuardian = new Object() {
        @Override
        protected void finalize() throws Throwable {
        }
    };

    public MarginCallView(Context context) {
        this(context, null);
    }

    /**
     * marginCallStyle is used only for the attribute lookup in init; super receives no default
     * style.
     */
    public MarginCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.marginCallStyle);
    }

    public MarginCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Init views
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor nothing is inflated, so mMessageTextView stays null.
        if (!isInEditMode()) {
            inflate(getContext(), R.layout.v_margin_call, this);

            // Index 0 of the MarginCallView styleable is the background color, which defaults to
            // black.
            final TypedArray a = context.getTheme()
                    .obtainStyledAttributes(attrs
                            , R.styleable.MarginCallView
                            , defStyle
                            , 0);

            try {
                setBackgroundColor(a.getColor(0
                        , Color.BLACK));
            } finally {
                a.recycle();
            }

            final FontIconView xButton = (FontIconView) findViewById(R.id.margin_call_panel_x_button);
            // Both the X icon and the clickable area use this view as their listener, and onClick
            // tells them apart by view id.
            xButton.setOnClickListener(this);

            mMessageTextView = (TextView) findViewById(R.id.margin_call_panel_text_message);

            findViewById(R.id.margin_call_clickable_area).setOnClickListener(this);
        }
    }

    /**
     * Set message's text depends on margin status
     */
    public void setMarginStatus(MarginStatus marginStatus) {
        // Only MARGIN_CALL and STOP_OUT have messages; any other status throws
        // IllegalStateException, and a null status throws NullPointerException when the enum is
        // switched on.
        switch (marginStatus) {
            case MARGIN_CALL:
                mMessageTextView.setText(getContext().getString(R.string.margin_call_please_deposit));
                break;
            case STOP_OUT:
                mMessageTextView.setText(getContext()
                        .getString(R.string.stop_out_level_reached_your_positions_will_be_closed_automatically));
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch checks for a listener, so clicks are ignored while none is set.
        switch (v.getId()) {
            case R.id.margin_call_clickable_area:
                if (mOnMarginCallPanelClickListener != null) {
                    mOnMarginCallPanelClickListener.onClickMarginCallTextMessage();
                }
                break;
            case R.id.margin_call_panel_x_button:
                if (mOnMarginCallPanelClickListener != null) {
                    mOnMarginCallPanelClickListener.onHideButtonClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set OnMarginCallPanelClickListener for handling text's and X icon's click
     *
     * @param onMarginCallPanelClickListener Can be null to remove listener
     */
    public void setOnMarginCallClickListener(OnMarginCallPanelClickListener onMarginCallPanelClickListener) {
        mOnMarginCallPanelClickListener = onMarginCallPanelClickListener;
    }

    public interface OnMarginCallPanelClickListener {
        /**
         * Called when user clicks on X icon
         */
        void onHideButtonClick();

        /**
         * Called when user clicks on text message
         */
        void onClickMarginCallTextMessage();
    }
}
