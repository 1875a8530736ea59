/*
 * Abstract order-entry view that connects child views from a builder (amount widget, buy/sell
 * radio group, execution-type label, action button and fading scroll view) to an order tool that
 * the subclass creates, which holds the at-price, stop loss, take profit and expiry controls.
 * setLayoutBuilder must run first: it fetches the views, creates the tool, registers this layout
 * for the tool's toggle changes and hooks the amount widget. Validity callbacks from the tool set
 * four flags, and those flags decide which error, if any, the execution-type label shows. The
 * layout also records how the user changed the amount, scrolls the content when the keyboard opens
 * or a tool is switched on, and refreshes the expiry display on resume when the date or time
 * pattern has changed.
 */
package com.zenredor.sirix.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.ActionButton;
import com.zenredor.sirix.view.AmountControlWidget;
import com.zenredor.sirix.view.BaseRateStepperView;
import com.zenredor.sirix.view.ExpiryTimeView;
import com.zenredor.sirix.view.ScrollViewWithFading;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import veldedor.core.Global;

/**
 * Subclasses supply the price, the radio button id, the order tool and radio-button restoring.
 * Everything else is shared here.
 */
public abstract class BaseOrderParentLayout extends FrameLayout implements OrderLayout, CompoundButton.OnCheckedChangeListener {

    private static final String LOG_TAG = BaseOrderParentLayout.class.getSimpleName();
    /**
     * Labels that getAmountBehaviorDescription joins with BEHAVIOR_SEPARATOR. BEHAVIOR_NOTHING is
     * returned when nothing was recorded.
     */
    private static final String BEHAVIOR_KEYBOARD = "keyboard";
    private static final String BEHAVIOR_PLUS_MINUS = "+/- buttons";
    private static final String BEHAVIOR_SEEK_BAR_CLICK = "slider tap";
    private static final String BEHAVIOR_SEEK_BAR_DRAG = "slider slide";
    private static final String BEHAVIOR_NOTHING = "no change";
    private static final String BEHAVIOR_SEPARATOR = ", ";

    /**
     * One runnable is reused for every scroll. If it is posted twice before it runs, both runs use
     * whichever mode and offset were set last.
     */
    private ScrollRunnable mScrollRunnable;

    private LayoutBuilder mLayoutBuilder;
    protected AmountControlWidget mAmountControlWidget;
    private TextView mExecutionTypeText;
    protected boolean mIsReCreating;

    /**
     * The normal colour is read from the label in init. The error colour is read from the theme in
     * the three-argument constructor.
     */
    private int mColorNormal;
    private int mColorError;

    /**
     * String resource id of the execution-type text, where 0 means an empty label.
     * setInstantExecutionText shows it again once no error applies.
     */
    private int mExecutionType;

    /**
     * Only while this is true does onMeasure react to the keyboard; scrollContentDown scrolls to
     * the top only while it is false.
     */
    private boolean mIsVisible;

    /**
     * These amount-interaction flags and counters only ever grow or turn true. Nothing in this
     * class clears them.
     */
    private boolean mAmountKeyboardUsed;
    private boolean mAmountSeekBarDragged;
    private boolean mAmountSeekBarClicked;
    private int mAmountPlusClicked;
    private int mAmountMinusClicked;
    /**
     * These start as null, so the first onResume always refreshes the expiry display and stores
     * the current patterns.
     */
    private String mLastDatePattern;
    private String mLastTimePattern;
    /**
     * All four flags start true, so no error appears before the order tool reports one.
     */
    private boolean mIsPriceValid = true;
    private boolean mIsExpiryTimeValid = true;
    private boolean mIsStopLossValid = true;
    private boolean mIsTakeProfitValid = true;

    /**
     * Finalizer guardian object tied to the lifetime of this layout.
     */
    private final Object finalizeGuardian = new Object() {
        @Override
        protected void finalize() throws Throwable {
        }
    };

    /**
     * The view holding orders AT and SL&TP.
     */
    protected OrderTool mOrderTool;

    protected RadioGroup mBuyRadioGroup;
    protected ActionButton mActionButton;
    protected ScrollViewWithFading mScrollViewWithFading;

    /**
     * This constructor skips handleAttributeSet, so mColorError stays 0, which is fully
     * transparent when used as a colour.
     */
    public BaseOrderParentLayout(Context context) {
        super(context);
    }

    public BaseOrderParentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The error colour is resolved here because it depends only on the theme, not on the builder
     * views.
     */
    public BaseOrderParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleAttributeSet(context);
    }

    /**
     * Call this method before using the {@link BaseOrderParentLayout}.
     */
    public void setLayoutBuilder(LayoutBuilder layoutBuilder) {
        // Most public methods use mOrderTool, mActionButton or mAmountControlWidget without a null
        // check, so they fail until this has run.
        mLayoutBuilder = layoutBuilder;
        init();
    }

    /**
     * Does nothing if no tool exists yet. Each validity callback is ignored until init has fetched
     * the label; otherwise it stores its flag and recomputes the label. Stop loss and take profit
     * rate changes refresh the validation hint for the given view model.
     */
    @Override
    public void subscribeListeners(final NewOrderViewModel viewModel) {
        if (mOrderTool != null) {

            mOrderTool.setExpiryTimeValidListener(new ExpiryTimeView.ExpiryTimeValidListener() {
                @Override
                public void onExpiryTimeValid(boolean isValid) {
                    if (mExecutionTypeText != null) {
                        mIsExpiryTimeValid = isValid;
                        setInstantExecutionText();
                    }

                }
            });

            mOrderTool.setRateStepperValidListener(new BaseRateStepperView.RateStepperValidListener() {
                @Override
                public void onValid(boolean isValid) {
                    if (mExecutionTypeText != null) {
                        mIsPriceValid = isValid;
                        setInstantExecutionText();
                    }
                }
            });
            mOrderTool.setStopLossValidListener(new BaseRateStepperView.RateStepperValidListener() {
                @Override
                public void onValid(boolean isValid) {
                    if (mExecutionTypeText != null) {
                        mIsStopLossValid = isValid;
                        setInstantExecutionText();
                    }

                }
            });
            mOrderTool.setTakeProfitValidListener(new BaseRateStepperView.RateStepperValidListener() {
                @Override
                public void onValid(boolean isValid) {
                    if (mExecutionTypeText != null) {
                        mIsTakeProfitValid = isValid;
                        setInstantExecutionText();
                    }

                }
            });

            // Only the new rate matters here. Deleting all digits triggers nothing.
            mOrderTool.setStopLossStepperChangedListener(new BaseRateStepperView.OnRateChangedListener() {
                @Override
                public void onRateChanged(BigDecimal rate) {
                    updateValidationHint(viewModel);
                }

                @Override
                public void onAllDigitDeleted(boolean isAllDeleted) {
                }
            });

            mOrderTool.setTakeProfitChangedListener(new BaseRateStepperView.OnRateChangedListener() {
                @Override
                public void onRateChanged(BigDecimal rate) {
                    updateValidationHint(viewModel);
                }

                @Override
                public void onAllDigitDeleted(boolean isAllDeleted) {
                }
            });
        }
    }

    @Override
    public void hideKeyboard() {
        if (mOrderTool != null) {
            mOrderTool.hideKeyboard(getContext());
        }
    }

    /**
     * The tool is created after the amount widget and radio group are fetched, and before any
     * listener is registered on it. The label must be present before its current colour is taken
     * as the normal colour.
     */
    private void init() {
        mAmountControlWidget = mLayoutBuilder.getAmountControlWidget();
        mBuyRadioGroup = mLayoutBuilder.getBuyRadioGroup();
        setOrderTool(createOrderTool());
        mExecutionTypeText = mLayoutBuilder.getExecutionTypeText();

        mOrderTool.setStopLossCheckedListener(this);
        mOrderTool.setTakeProfitCheckedListener(this);
        mOrderTool.setExpiryTimeCheckedListener(this);

        mColorNormal = mExecutionTypeText.getCurrentTextColor();

        mActionButton = mLayoutBuilder.getActionButton();
        // The button stays invisible until a subclass calls showActionButton.
        mActionButton.setVisibility(View.INVISIBLE);

        mScrollViewWithFading = mLayoutBuilder.getScrollViewWithFading();
        mScrollRunnable = new ScrollRunnable(mScrollViewWithFading);

        // This needs both the radio group and the builder, so it runs after they are assigned.
        changeButtonsMargin();
        initViews();
    }

    private void handleAttributeSet(Context context) {
        TypedArray attrArray = AppUtils.obtainStyledAttributeResource(context, R.attr.errorColor);
        try {
            // Index 0 is the only requested attribute. If the theme does not define it, the colour
            // is 0. The array is recycled even if reading fails.
            mColorError = attrArray.getColor(0, 0);
        } finally {
            attrArray.recycle();
        }
    }

    /**
     * The checks run in order: an invalid price always wins, while stop loss, take profit and
     * expiry errors count only when their toggle is checked. Example: price valid, stop loss
     * invalid but unchecked, take profit invalid and checked gives the invalid take profit text in
     * the error colour. When no error applies, the stored execution type (or an empty string)
     * returns in the normal colour.
     */
    private void setInstantExecutionText() {
        if (!mIsPriceValid) {
            mExecutionTypeText.setText(getString(R.string.invalid_price));
            mExecutionTypeText.setTextColor(mColorError);
        } else if (!mIsStopLossValid && mOrderTool.isStopLossChecked()) {
            mExecutionTypeText.setText(getString(R.string.invalid_stop_loss));
            mExecutionTypeText.setTextColor(mColorError);
        } else if (!mIsTakeProfitValid && mOrderTool.isTakeProfitChecked()) {
            mExecutionTypeText.setText(getString(R.string.invalid_take_profit));
            mExecutionTypeText.setTextColor(mColorError);
        } else if (!mIsExpiryTimeValid && mOrderTool.isExpiryTimeChecked()) {
            mExecutionTypeText.setText(getString(R.string.invalid_expiry_time));
            mExecutionTypeText.setTextColor(mColorError);
        } else {
            if (mExecutionType != 0) {
                mExecutionTypeText.setText(mExecutionType);
            } else {
                mExecutionTypeText.setText("");
            }
            mExecutionTypeText.setTextColor(mColorNormal);
        }
    }

    /**
     * Resolves text through the global application context, not this view's own context.
     */
    protected String getString(int stringId) {
        return Global.getContext().getString(stringId);
    }

    /**
     * Subclasses that override this replace the amount listener unless they call super. Each
     * amount interaction records how it happened and then reapplies the forced stop loss when the
     * instrument requires one.
     */
    protected void initViews() {
        mAmountControlWidget.setBehaviourListener(new AmountControlWidget.BehaviourListener() {
            @Override
            public void onPlusClicked(int steps) {
                // Adds the reported step count, so one event that moves several steps counts each
                // step.
                mAmountPlusClicked += steps;
                checkForcedSL(mAmountControlWidget.getExtraWidgetData());
            }

            @Override
            public void onMinusClicked(int steps) {
                mAmountMinusClicked += steps;
                checkForcedSL(mAmountControlWidget.getExtraWidgetData());
            }

            @Override
            public void onKeyboardUsed() {
                mAmountKeyboardUsed = true;
                checkForcedSL(mAmountControlWidget.getExtraWidgetData());
            }

            @Override
            public void onSeekBarDragged() {
                mAmountSeekBarDragged = true;
                checkForcedSL(mAmountControlWidget.getExtraWidgetData());
            }

            @Override
            public void onSeekBarClicked() {
                mAmountSeekBarClicked = true;
                checkForcedSL(mAmountControlWidget.getExtraWidgetData());
            }

            private void checkForcedSL(Object extraData) {
                // The widget's extra data must be the order view model; with any other object or
                // null, nothing happens.
                if (extraData != null && extraData instanceof NewOrderViewModel) {
                    NewOrderViewModel viewModel = (NewOrderViewModel) extraData;
                    if (AppUtils.isForcedStopLoss(viewModel.getInstrument())) {
                        mOrderTool.setForcedSL(viewModel);
                    }
                }
            }
        });
    }

    /**
     * This method calculate margin which select amount layout get. It uses padding of selected radio button.
     */
    private void changeButtonsMargin() {
        // Sets the amount container's top margin to the negative of the selected radio button's
        // bottom padding, pulling it up over that padding; a bottom padding of 12 px gives a
        // topMargin of -12. Nothing changes if the group lacks the subclass's button id, and the
        // container's layout params must be MarginLayoutParams.
        RadioButton rButton = (RadioButton) mBuyRadioGroup.findViewById(getRadioBtnId());
        if (rButton != null) {
            View selectAmountContainer = mLayoutBuilder.getSelectAmountContainer();
            ViewGroup.MarginLayoutParams selectAmountParams = (ViewGroup.MarginLayoutParams) selectAmountContainer.getLayoutParams();
            selectAmountParams.topMargin = -rButton.getPaddingBottom();
            selectAmountContainer.requestLayout();
        }
    }

    @Override
    public void setInstrument(Instrument instrument) {
        // With no instrument, the widget falls back to the integer formatter and clears min, max
        // and step.
        if (instrument != null) {
            mAmountControlWidget.setFormat(AppSingletons.getNumberFormatter(instrument.getName()));
            mAmountControlWidget.setMin(instrument.getTradingAmountMinimum());
            mAmountControlWidget.setMax(instrument.getTradingAmountMaximum());
            mAmountControlWidget.setStep(instrument.getTradingAmountStep());
        } else {
            mAmountControlWidget.setFormat(AppSingletons.getIntegerNumberFormatter());
            mAmountControlWidget.setMin(null);
            mAmountControlWidget.setMax(null);
            mAmountControlWidget.setStep(null);
        }
    }

    @Override
    public void setAmountWidgetSelection(BigDecimal newAmount) {
        mAmountControlWidget.setAmount(newAmount);
    }

    @Override
    public BigDecimal getSelectedAmount() {
        return mAmountControlWidget.getAmount();
    }

    @Override
    public BigDecimal getAmount() {
        return mAmountControlWidget != null ? mAmountControlWidget.getAmount() : null;
    }

    protected abstract BigDecimal getPrice();

    @Override
    public void setRecreating(boolean isRecreating) {
        mIsReCreating = isRecreating;
    }

    protected abstract int getRadioBtnId();

    @Override
    public void initWithViewModel(NewOrderViewModel viewModel) {
        mOrderTool.setSLTPOrderInfo(viewModel);
    }

    protected void showActionButton() {
        mActionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        mActionButton.setEnabled(enabled);
        mOrderTool.setSLTPEnabled(enabled);
    }

    protected void setSubmitRateText(String formattedRate, UpperDigitsSettings upperDigitsSettings) {
        // Both values are required. If either is null, the rate text is cleared.
        if (formattedRate != null && upperDigitsSettings != null) {
            mActionButton.setRateText(formattedRate, upperDigitsSettings);
        } else {
            mActionButton.setRateText(null);
        }
    }

    protected abstract OrderTool createOrderTool();

    /**
     * Subclasses should call this method.
     * Sets text to executionTypeText (instant execution typically)
     */
    protected void setExecutionType(int executionType) {
        // Calls made before the label exists are dropped, and the id is not stored either. The
        // text is written directly without checking the validity flags or changing the colour.
        if (mExecutionTypeText != null) {
            this.mExecutionType = executionType;
            if (executionType != 0)
                mExecutionTypeText.setText(executionType);
            else {
                mExecutionTypeText.setText("");
            }
        }
    }

    /**
     * Set enabled on the action button.
     */
    @Override
    public void setActionButtonEnabled(boolean enabled) {
        mActionButton.setEnabled(enabled);
    }

    @Override
    public void setOnActionButtonClickListener(OnClickListener listener) {
        mActionButton.setOnClickListener(listener);
    }

    /**
     * Passes the current amount (null before init), the side from the view model, the subclass's
     * price and the instrument.
     */
    protected void updateValidationHint(NewOrderViewModel viewModel) {
        mOrderTool.updateSLTPValidationHint(
                getAmount(),
                viewModel.isBuy(),
                getPrice(),
                viewModel.getInstrument());
    }

    protected void setForcedSL(NewOrderViewModel viewModel) {
        mOrderTool.setForcedSL(viewModel);
    }

    @Override
    public boolean isStopLossTakeProfitValid() {
        return mOrderTool.isSLTPValid();
    }

    @Override
    public boolean isValidToSubmit(NewOrderViewModel viewModel) {
        return validateStopLossAndAmount(viewModel);
    }

    protected boolean validateStopLossAndAmount(NewOrderViewModel viewModel) {
        // Returns false when the tool yields no stop loss and take profit data. When data exists
        // but the instrument is null, it shows a market-closed toast and returns false. Otherwise
        // it returns true.
        StopLossTakeProfit stopLossTakeProfit = getStopLossTakeProfit();

        if (stopLossTakeProfit != null) {
            Instrument instrument = viewModel.getInstrument();

            if (instrument == null) {
                AppUtils.toast(R.string.market_is_closed_for_this_instrument);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    protected StopLossTakeProfit getStopLossTakeProfit() {
        return mOrderTool.validateSLTPData();
    }

    /**
     * @return id of the radio button that is used as buy or sell in the subtype.
     */
    @Override
    public int getIdOfCheckedSellBuyRadioButton() {
        return mBuyRadioGroup.getCheckedRadioButtonId();
    }

    protected void resetViews(Instrument instrument) {
        resetStopLossTakeProfit(instrument);
    }

    private void resetStopLossTakeProfit(Instrument instrument) {
        // The instrument is set before the checked states are reset.
        mOrderTool.setSLTPInstrument(instrument);
        mOrderTool.resetSLTPCheckedStates();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The keyboard check runs before super so the scroll is queued during this measure pass,
        // and only while the layout is marked visible.
        if (mIsVisible) {
            manageScrollingOfScrollView(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected abstract void restoreRadioButtons(OrderInfo order);

    /**
     * A null order restores nothing, not even the amount. Radio buttons come first, then amount,
     * stop loss, take profit and the subclass hook.
     */
    protected void restoreAfterTryAgainButtonClick(OrderInfo order, BigDecimal amount) {
        if (order != null) {
            restoreRadioButtons(order);
            restoreAmount(amount);
            restoreStopLoss(order);
            restoreTakeProfit(order);
            moreViewRestore(order);
        }
    }

    private void restoreStopLoss(OrderInfo order) {
        BigDecimal stopLoss = order.getStopLoss();
        if (stopLoss != null) {
            // The decimal is passed in its BigDecimal string form. A null stop loss leaves the
            // current field unchanged.
            mOrderTool.setStopLoss(String.valueOf(stopLoss));
        }
    }

    private void restoreAmount(BigDecimal amount) {
        if (amount != null && mAmountControlWidget != null) {
            mAmountControlWidget.setAmount(amount);
        }
    }

    private void restoreTakeProfit(OrderInfo order) {
        BigDecimal takeProfit = order.getTakeProfit();
        if (takeProfit != null) {
            mOrderTool.setTakeProfit(String.valueOf(takeProfit));
        }
    }

    /**
     * Hook for subclasses to restore additional views. It is empty here.
     */
    protected void moreViewRestore(OrderInfo order) {

    }

    @Override
    public void setVisibilityStatus(boolean visibleStatus) {
        mIsVisible = visibleStatus;

    }

    private void manageScrollingOfScrollView(int heightMeasureSpec) {
        // Example: with a current height of 1800 and a proposed height of 1100, the drop of 700
        // counts as the keyboard opening, so the content scrolls by 550.
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        if (isKeyboardShown(actualHeight, proposedHeight)) {
            scrollScrollViewBy(proposedHeight / 2);
        }

    }

    private boolean isKeyboardShown(int oldHeight, int newHeight) {
        // The height must shrink by more than 100 pixels. Growth or a smaller drop returns false.
        return oldHeight - newHeight > 100;
    }

    /**
     * Scrolls the scrollview holding main content.
     *
     * @param dimDist the amount to scroll.
     */
    private void scrollScrollViewBy(int dimDist) {
        // Posting defers the scroll to a later pass of the UI message queue rather than scrolling
        // during measurement.
        mScrollRunnable.setScrollBy(dimDist);
        mScrollViewWithFading.post(mScrollRunnable);
    }

    /**
     * Registered in init for the stop loss, take profit and expiry toggles. The tool is enabled
     * first, then the view scrolls.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 1. Enable/disable the tool.
        enableTool(compoundButton, isChecked);

        // 2. Scroll the ScrollView.
        scrollWhenToolChecked(isChecked);
    }

    private void scrollWhenToolChecked(boolean isChecked) {
        // When a tool is checked, we want to scroll the
        // ScrollView to make some space for the new view
        // so that the hint is shown:
        if (isChecked) {
            int scrollBy = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.scroll_by_to_show_hint_in_take_profit);
            scrollScrollViewBy(scrollBy);
        }
    }

    private void enableTool(View viewClicked, boolean enable) {
        // Ids other than the three labels do nothing and leave the execution-type text as it is.
        switch (viewClicked.getId()) {
            case R.id.expiry_time_label:
                mOrderTool.enableExpiryTime(enable);
                setInstantExecutionText();
                break;
            case R.id.stop_loss_label:
                mOrderTool.enableStopLoss(enable);
                setInstantExecutionText();
                break;
            case R.id.take_profit_label:
                mOrderTool.enableTakeProfit(enable);
                setInstantExecutionText();
                break;
        }
    }

    @Override
    public void scrollContentDown() {
        if (mScrollViewWithFading != null) {
            mScrollViewWithFading.requestFocusFromTouch();
            if (!mIsVisible) {
                scrollScrollViewTo(0);
            }
        }
    }


    @Override
    public String getAmountBehaviorDescription() {
        StringBuilder sb = new StringBuilder();
        if (mAmountKeyboardUsed) {
            appendBehavior(sb, BEHAVIOR_KEYBOARD);
        }
        if (mAmountSeekBarClicked) {
            appendBehavior(sb, BEHAVIOR_SEEK_BAR_CLICK);
        }
        if (mAmountSeekBarDragged) {
            appendBehavior(sb, BEHAVIOR_SEEK_BAR_DRAG);
        }
        if (getPlusMinusClickCount() > 0) {
            appendBehavior(sb, BEHAVIOR_PLUS_MINUS);
        }
        return sb.length() > 0 ? sb.toString() : BEHAVIOR_NOTHING;
    }

    @Override
    public int getPlusMinusClickCount() {
        return mAmountPlusClicked + mAmountMinusClicked;
    }

    private void appendBehavior(StringBuilder sb, String newStep) {
        // The separator goes only between entries, never before the first.
        if (sb.length() > 0) {
            sb.append(BEHAVIOR_SEPARATOR);
        }
        sb.append(newStep);
    }

    private void scrollScrollViewTo(int value) {
        mScrollRunnable.setScrollTo(value);
        mScrollViewWithFading.post(mScrollRunnable);
    }

    @Override
    public void unSubscribeListeners() {
        if (mOrderTool != null) {
            mOrderTool.setAtPriceStepperChangedListener(null);
            mOrderTool.setStopLossStepperChangedListener(null);
            mOrderTool.setTakeProfitChangedListener(null);
            mOrderTool.setRateStepperValidListener(null);
            mOrderTool.setExpiryTimeValidListener(null);
            mOrderTool.setStopLossValidListener(null);
            mOrderTool.setTakeProfitValidListener(null);
        }
    }

    /**
     * Each pattern is compared with the formatter's current one. If both changed, the expiry
     * display is updated twice in one call.
     */
    @Override
    public void onResume() {
        // Setting of time/date format might have changed while
        // paused. Check if any pattern changed, and if so, update UI
        // in relation to the newly selected pattern:
        if (mLastDatePattern == null ||
                !mLastDatePattern.equals(getDataFormatter().getTimeDateFormatter().getCurrentDatePattern())) {
            updateExpiryDateAndTime();
            mLastDatePattern = getDataFormatter().getTimeDateFormatter().getCurrentDatePattern();
        }

        if (mLastTimePattern == null ||
                !mLastTimePattern.equals(getDataFormatter().getTimeDateFormatter().getCurrentTimePattern())) {
            updateExpiryDateAndTime();
            mLastTimePattern = getDataFormatter().getTimeDateFormatter().getCurrentTimePattern();
        }
    }

    /**
     * @return {@link DataFormatter} for formatting data on defined format
     */
    protected DataFormatter getDataFormatter() {
        // Overridable source of the formatter whose patterns onResume compares.
        return AppSingletons.getDataFormatter();
    }


    private void updateExpiryDateAndTime() {
        if (mOrderTool != null) {
            mOrderTool.updateExpiryDateAndTime();
        }
    }

    @Override
    public void setOrderTool(OrderTool orderTool) {
        mOrderTool = orderTool;
    }

    // Scrolls the weakly held scroll view either by or to an offset.
    private static class ScrollRunnable implements Runnable {
        /**
         * The weak reference lets the queued runnable skip the scroll once the view has been
         * collected, instead of keeping it alive.
         */
        WeakReference<ScrollViewWithFading> mReference;
        int scrollTo;
        int scrollBy;
        /**
         * Set by whichever setter ran last. When true, run scrolls by scrollBy; when false, it
         * scrolls to scrollTo. Only the vertical axis moves.
         */
        boolean isScrollBy;

        private ScrollRunnable(ScrollViewWithFading scrollView) {
            mReference = new WeakReference<>(scrollView);
        }

        public void setScrollBy(int scrollBy) {
            this.scrollBy = scrollBy;
            isScrollBy = true;
        }

        public void setScrollTo(int scrollTo) {
            this.scrollTo = scrollTo;
            isScrollBy = false;
        }

        @Override
        public void run() {
            if (mReference != null) {
                ScrollViewWithFading view = mReference.get();
                if (view != null) {
                    if (isScrollBy) {
                        view.scrollBy(0, scrollBy);
                    } else {
                        view.scrollTo(0, scrollTo);
                    }
                }
            }

        }
    }

    /**
     * Supplies the views that init fetches. getSelectAmountContainer is asked for only when the
     * subclass's radio button is found in the group.
     */
    public interface LayoutBuilder {
        AmountControlWidget getAmountControlWidget();

        View getSelectAmountContainer();

        TextView getExecutionTypeText();

        ActionButton getActionButton();

        ScrollViewWithFading getScrollViewWithFading();

        RadioGroup getBuyRadioGroup();
    }

}
