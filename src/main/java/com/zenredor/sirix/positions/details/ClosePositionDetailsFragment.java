/*
 * Lets the user close all or part of an open position. An amount widget is bounded by the
 * instrument's trading minimum, its step and the position size, and the screen shows own versus
 * master stop loss and take profit plus a profit estimate for the chosen part. A
 * PositionDetailsViewModel built on the close-order executor sends the close request and reports
 * back through PositionDetailsListener and the executor listener callbacks. The model's state
 * travels in a "model" sub-bundle from onSaveInstanceState to onCreate, and setData rebuilds the
 * model when an update turns the position open. Amount changes and position updates both end in
 * notifyDataChanged, which redraws all derived text.
 */
package com.zenredor.sirix.positions.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.executorlistener.position.ClosePositionExecutorListener;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.viewmodels.positions.OpenedPositionDetailsViewModel;
import com.zenredor.sirix.model.frontend.viewmodels.positions.PositionDetailsListener;
import com.zenredor.sirix.model.frontend.viewmodels.positions.PositionDetailsViewModel;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.AmountControlWidget;

import java.math.BigDecimal;
import java.math.MathContext;

import veldedor.core.ObjectUtils;

public class ClosePositionDetailsFragment extends BasePositionFragment implements PositionDetailsListener,
        ClosePositionExecutorListener.CallBackListener {

    /**
     * Key for a preselected BigDecimal close amount, read from saved state or fragment arguments
     * by restoreSelectAmountWidgetPosition.
     */
    public static final String SELECTED_AMOUNT = "selected_position";
    private static final String SCREEN_NAME = "Close Position";
    private TextView mStopLossTextView;
    private TextView mTakeProfitTextView;
    private TextView mTakeProfitTextViewLinked;
    private TextView mStopLossTextViewLinked;
    private TextView mProfitEstimated;
    private TextView mPartialClosureUnlinks;
    private AmountControlWidget mAmountControlWidget;
    private PositionDetailsViewModel mModel;
    /**
     * Theme text colours resolved once in onCreate; the stop-loss and take-profit rows swap them
     * between own and master values according to CommonUtils.isMyLimitPrimary.
     */
    private int mColorPrimary;
    private int mColorSecondary;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parameters;
        // Saved state takes precedence over arguments, so after recreation the model restores from
        // its own saved bundle rather than from the launch arguments.
        if (savedInstanceState != null) {
            parameters = savedInstanceState;
        } else {
            parameters = ObjectUtils.notNull(getArguments());
        }
        // mPositionData must already be set at this point, because createModel dereferences it and
        // rejects a position that is not open.
        mModel = createModel(mPositionData);
        mModel.onCreate(parameters.getBundle("model"), mPositionData);

        mColorPrimary = AppUtils.getColorFromAttribute(getContext(), android.R.attr.textColorPrimary);
        mColorSecondary = AppUtils.getColorFromAttribute(getContext(), android.R.attr.textColorSecondary);
    }

    /**
     * Only open positions are accepted; any other state fails at once with AssertionError. The
     * view model gets null as its first argument, plus the close-order executor and instruments
     * provider singletons.
     */
    private PositionDetailsViewModel createModel(final Position data) {
        if (!data.isOpened()) {
            throw new AssertionError();
        }
        return new OpenedPositionDetailsViewModel(null, AppSingletons.getCloseOrderExecutor(),
                AppSingletons.getInstrumentsProvider());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        mModel.onSaveInstanceState(bundle);
        // Stored under the same "model" key that onCreate reads back.
        outState.putBundle("model", bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mModel.setListener(this);
        mModel.onResume();
    }

    @Override
    public void onPause() {
        mModel.setListener(this);
        mModel.onPause();
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_order_edit;
    }

    @Override
    protected int getPositionPanelLayoutId() {
        return R.layout.v_close_position_details;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // The amount widget with its header is inflated into the stop-loss/take-profit block and
        // the profit estimate into the scroll content, both attached at once so onViewCreated can
        // find their views.
        final View result = super.onCreateView(inflater, container, savedInstanceState);
        manageLinkTypeIcon(result);
        inflater.inflate(R.layout.v_amount_control_widget_with_header,
                (ViewGroup) result.findViewById(R.id.info_sltp_block), true);
        inflater.inflate(R.layout.v_close_position_estimate_profit,
                (ViewGroup) result.findViewById(R.id.scroll_view_content_in_unlink_fragment), true);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStopLossTextView = (TextView) view.findViewById(R.id.stop_loss);
        mTakeProfitTextView = (TextView) view.findViewById(R.id.take_profit);
        mStopLossTextViewLinked = (TextView) view.findViewById(R.id.stop_loss_link);
        mTakeProfitTextViewLinked = (TextView) view.findViewById(R.id.take_profit_link);
        mProfitEstimated = (TextView) view.findViewById(R.id.profit_estimated);
        mAmountControlWidget = (AmountControlWidget) view.findViewById(R.id.amount_control_widget);
        mPartialClosureUnlinks = (TextView) view.findViewById(R.id.partial_closure_unlinks);
        // This divider exists only in some inflated layouts, so it is shown only when found.
        final View horizontalLineUnderSocialRow = view.findViewById(R.id.link_social_row_horizontal_line);
        if (horizontalLineUnderSocialRow != null) {
            horizontalLineUnderSocialRow.setVisibility(View.VISIBLE);
        }
        // The restore happens before the amount listener is installed, so setting the restored
        // amount cannot trigger notifyDataChanged.
        restoreSelectAmountWidgetPosition(savedInstanceState);
        mAmountControlWidget.setAmountControlListener(new AmountControlWidget.AmountControlListener() {
            @Override
            public void onAmountChanged(BigDecimal amount) {
                notifyDataChanged();
            }
        });
        // Position data and the view can arrive in either order; whichever comes second (here or
        // setPositionData) configures the widget.
        if (mPositionData != null) {
            initSelectAmountWidget();
        }
    }

    @Override
    protected void setPositionData(final Position data) {
        super.setPositionData(data);
        // Before onViewCreated the widget is still null, and setup is left to onViewCreated.
        if (mAmountControlWidget != null) {
            initSelectAmountWidget();
        }
    }

    private void restoreSelectAmountWidgetPosition(Bundle savedInstanceState) {
        Bundle parameters;
        if (savedInstanceState != null) {
            parameters = savedInstanceState;
        } else {
            parameters = ObjectUtils.notNull(getArguments());
        }
        // Without the key, the widget's amount is left unchanged here.
        if (parameters.containsKey(SELECTED_AMOUNT)) {
            mAmountControlWidget.setAmount((BigDecimal) parameters.getSerializable(SELECTED_AMOUNT));
        }
    }

    @Override
    protected void notifyDataChanged() {
        super.notifyDataChanged();
        setExecutionType();
        setStopLoss();
        setTakeProfit();
        setProfitEstimated();
    }

    private void setExecutionType() {
        if (getInstrument() != null) {
            mExecutionType.setText(getExecutionType(getInstrument()));
        }
    }

    /**
     * The lower bound is the larger of the trading minimum and the step, unless the whole position
     * is smaller, in which case the position amount itself becomes the minimum. Example: minimum
     * 0.01, step 0.1 and position 2 give min 0.1, max 2, step 0.1 and amount 2; a position of 0.05
     * gives min and max 0.05. An unknown instrument clears all bounds, which onDoneClicked then
     * treats as invalid.
     */
    private void initSelectAmountWidget() {
        Instrument instrument = null;
        if (mPositionData != null) instrument = AppSingletons.getInstrumentsProvider().getInstrument(mPositionData.getInstrumentName());
        if (instrument != null) {
            mAmountControlWidget.setFormat(AppSingletons.getNumberFormatter(instrument.getName()));
            BigDecimal tradingMin;
            // Compared as doubles; on a tie the step is taken, which is the same value.
            if (instrument.getTradingAmountMinimum().doubleValue() >
                    instrument.getTradingAmountStep().doubleValue()) {
                tradingMin = instrument.getTradingAmountMinimum();
            } else {
                tradingMin = instrument.getTradingAmountStep();
            }
            if (mPositionData.getAmount().doubleValue() < tradingMin.doubleValue()) {
                mAmountControlWidget.setMin(mPositionData.getAmount());
            } else {
                mAmountControlWidget.setMin(tradingMin);
            }
            mAmountControlWidget.setMax(mPositionData.getAmount());
            mAmountControlWidget.setStep(instrument.getTradingAmountStep());
            mAmountControlWidget.setAmount(mPositionData.getAmount());
        } else {
            mAmountControlWidget.setFormat(AppSingletons.getIntegerNumberFormatter());
            mAmountControlWidget.setMin(null);
            mAmountControlWidget.setMax(null);
            mAmountControlWidget.setStep(null);
        }
    }

    /**
     * Shows own and trade-link master stop loss. When both exist, isMyLimitPrimary (true for the
     * stop-loss side) decides which gets the primary colour and which the secondary. If either is
     * null, the colours are left as they were.
     */
    private void setStopLoss() {
        BigDecimal stopLoss = mPositionData.getStopLoss();
        if (mStopLossTextView != null) {
            AppUtils.setValue(mStopLossTextView, mPositionData.getInstrumentName(), stopLoss, getDataFormatter().getRatesFormatter(), true);
        }
        //Set master stop loss
        BigDecimal masterStopLoss = getMasterStopLoss(mPositionData.getTradeLink());
        if (mStopLossTextViewLinked != null) {
            AppUtils.setValue(mStopLossTextViewLinked, mPositionData.getInstrumentName(), masterStopLoss, getDataFormatter().getRatesFormatter(), true);
        }
        //setManagementStatus
        if (stopLoss != null && masterStopLoss != null) {
            boolean isMyLimitPrimary = CommonUtils.isMyLimitPrimary(mPositionData.getActionType(), true, stopLoss, masterStopLoss);
            if (isMyLimitPrimary) {
                setPrimaryTextColor(mStopLossTextView);
                setSecondaryTextColor(mStopLossTextViewLinked);
            } else {
                setPrimaryTextColor(mStopLossTextViewLinked);
                setSecondaryTextColor(mStopLossTextView);
            }
        }
    }

    /**
     * Accepts null, since any of the four limit views may be missing from the inflated layout.
     */
    private void setPrimaryTextColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(mColorPrimary);
        }
    }

    private void setSecondaryTextColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(mColorSecondary);
        }
    }

    /**
     * Same as setStopLoss but for take profit, passing false to isMyLimitPrimary for the
     * take-profit side.
     */
    private void setTakeProfit() {
        BigDecimal takeProfit = mPositionData.getTakeProfit();
        if (mTakeProfitTextView != null) {
            AppUtils.setValue(mTakeProfitTextView, mPositionData.getInstrumentName(), takeProfit, getDataFormatter().getRatesFormatter(), true);
        }
        //setMasterTakeProfit
        final BigDecimal masterTakeProfit = getMasterTakeProfit(mPositionData.getTradeLink());
        if (mTakeProfitTextViewLinked != null) {
            AppUtils.setValue(mTakeProfitTextViewLinked, mPositionData.getInstrumentName(), masterTakeProfit, getDataFormatter().getRatesFormatter(), true);
        }
        //setManagementStatus
        if (takeProfit != null && masterTakeProfit != null) {
            boolean isMyLimitPrimary = CommonUtils.isMyLimitPrimary(mPositionData.getActionType(), false, takeProfit, masterTakeProfit);
            if (isMyLimitPrimary) {
                setPrimaryTextColor(mTakeProfitTextView);
                setSecondaryTextColor(mTakeProfitTextViewLinked);
            } else {
                setPrimaryTextColor(mTakeProfitTextViewLinked);
                setSecondaryTextColor(mTakeProfitTextView);
            }
        }
    }

    /**
     * Scales the profit by the fraction being closed. Example: position 10 and selected 4 give a
     * fraction of 0.4 (computed with DECIMAL128), so a profit of 50 shows as 20. With no widget,
     * or a null or non-positive position amount, the fraction stays 1 and the whole profit is
     * shown.
     */
    private void setProfitEstimated() {
        if (mProfitEstimated != null) {
            BigDecimal profit;
            BigDecimal closedFraction = new BigDecimal(1);
            if (mAmountControlWidget != null) {
                BigDecimal fullAmount = mPositionData.getAmount();
                if (fullAmount != null && fullAmount.compareTo(BigDecimal.ZERO) > 0) {
                    closedFraction = mAmountControlWidget.getAmount().divide(fullAmount, MathContext.DECIMAL128);
                    profit = mPositionData.getProfit().multiply(closedFraction);
                } else {
                    profit = mPositionData.getProfit();
                }
                // The partial-closure notice appears only for a linked position whose selected
                // amount differs from the position amount. compareTo ignores scale, so 2.0 and
                // 2.00 count as equal, and nulls count as zero.
                if (mPartialClosureUnlinks != null) {
                    boolean isLinked = (mPositionData != null)
                            && (mPositionData.getTradeLink() != null)
                            && (mPositionData.getTradeLink().getTradeLinkType() == TradeLinkType.LINKED);

                    BigDecimal selectedAmount = mAmountControlWidget.getAmount();
                    BigDecimal positionAmount = mPositionData.getAmount();

                    if (selectedAmount == null) selectedAmount = BigDecimal.ZERO;
                    if (positionAmount == null) positionAmount = BigDecimal.ZERO;

                    mPartialClosureUnlinks.setVisibility((selectedAmount.compareTo(positionAmount) != 0) && isLinked ? View.VISIBLE : View.GONE);
                }
            } else {
                profit = mPositionData.getProfit();
            }
            // Commission and swap are added, scaled by the same fraction: commission -2 and swap
            // -1 with a fraction of 0.4 add -1.2, turning 20 into 18.8.
            if (Brand.HIDE_COMMISSIONS_ENABLED) {
                profit = profit.add(mPositionData.getCommission().add(mPositionData.getSwap()).multiply(closedFraction));
            }
            AppUtils.setMoneyValue(mProfitEstimated, getDataFormatter().setProfitScale(profit));
        }
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    protected int getAdditionalLayoutId() {
        // Linked positions get the social line layout, unlinked ones the unlink icon layout, and
        // any other position gets -1.
        return AppUtils.isLinked(mPositionData) ? R.layout.v_close_position_social_line
                : AppUtils.isUnLinked(mPositionData) ? R.layout.v_unlink_icon_name_from_fragment : -1;
    }

    @Override
    protected void manageLinkTypeIcon(final View view) {
        // The base icon handling runs only for unlinked positions.
        if (AppUtils.isUnLinked(mPositionData)) {
            super.manageLinkTypeIcon(view);
        }
    }

    @Override
    protected String getButtonText() {
        return getString(R.string.close_position);
    }

    @Override
    protected void onDoneClicked() {
        // A position that is already closed only gets a toast.
        if (mPositionData.isClosed()) {
            AppUtils.toast(R.string.position_is_closed);
        } else {
            // Without bounds the instrument is unknown, and a close order needs it.
            if (mAmountControlWidget == null || mAmountControlWidget.getMin() == null || mAmountControlWidget.getMax() == null) {
                AppUtils.toast(R.string.invalid_amount);
            } else {
                BigDecimal amount = mAmountControlWidget.getAmount();
                // Bounds are inclusive and compared as doubles; an amount outside them does
                // nothing and shows no message.
                if (amount.doubleValue() >= mAmountControlWidget.getMin().doubleValue()
                        && amount.doubleValue() <= mAmountControlWidget.getMax().doubleValue()) {
                    // The close runs through the model with an executor listener that holds this
                    // fragment, the amount and the position. The model listener is then detached
                    // and the activity finished at once, so the outcome is not awaited here.
                    mModel.closePosition(mAmountControlWidget.getAmount(),
                            new ClosePositionExecutorListener<>(this, amount, mPositionData));
                    mModel.setListener(null);
                    getActivity().supportInvalidateOptionsMenu();
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onPositionClosed() {
        // Callbacks that arrive after the fragment is hidden are ignored; otherwise the listener
        // is dropped and the processing flag cleared, the same for success and failure.
        if (isVisible()) {
            mModel.setListener(null);
            mModel.setProcessing(false);
        }
    }

    @Override
    public void onFailedToClosePosition() {
        if (isVisible()) {
            mModel.setListener(null);
            mModel.setProcessing(false);
        }
    }

    @Override
    public void onPositionUpdated(final Position data) {
        // Updates apply only while the fragment is visible.
        if (isVisible()) {
            setData(data);
        }
    }

    /**
     * When the open/closed state flips to opened, the model is rebuilt, carrying its saved state
     * across the swap.
     */
    private void setData(final Position data) {
        // The old state is captured before the position is replaced so a flip can be detected. The
        // condition also guarantees that createModel's open-only check holds.
        boolean oldState = mPositionData.isClosed();
        mPositionData = ObjectUtils.notNull(data);
        if (mPositionData.isClosed() != oldState && mPositionData.isOpened()) {
            Bundle bundle = new Bundle();
            // The old model is paused and detached before its state is saved. The new one is then
            // created from that bundle, resumed and attached, following the normal lifecycle
            // order.
            mModel.onPause();
            mModel.setListener(null);
            mModel.onSaveInstanceState(bundle);
            mModel = createModel(mPositionData);
            mModel.onCreate(bundle, mPositionData);
            mModel.onResume();
            mModel.setListener(this);
        }
        // Before the view exists there are no views to redraw.
        if (getView() != null) {
            notifyDataChanged();
        }
    }

    @Override
    public void onPositionNoLongerExists() {
        // Only while visible: the model is detached, a failure popup shown and the screen closed.
        if (isVisible()) {
            mModel.setListener(null);
            AppUtils.showFailurePopup(
                    getString(R.string.position_no_longer_exists_contact_support),
                    null, null, null);
            getActivity().finish();
        }
    }
}
