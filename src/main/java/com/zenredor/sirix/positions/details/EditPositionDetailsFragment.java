/*
 * Lets the user change the stop loss and take profit of an open position, using the position data,
 * execution-type label and done button inherited from BasePositionFragment. onCreate restores the
 * submitted order and any carried SL/TP values. onViewCreated wires the StopLossTakeProfitView,
 * onResume attaches rate, validity and live-rate listeners, and onPause detaches them.
 * notifyDataChanged pushes the position's instrument, side and SL/TP into the view model and the
 * SL/TP view. A done click builds a NewOrder from the validated values, hands it to the update
 * executor and finishes the activity, while onSuccess copies the order's values back into the
 * position and returns it as the activity result.
 */
package com.zenredor.sirix.positions.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.data.StopLossTakeProfit;
import com.zenredor.sirix.executorlistener.position.EditOpenPositionExecutorListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.NewOrder;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;
import com.zenredor.sirix.model.frontend.providers.order.INewOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IUpdateOpenPositionExecutor;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.ActionButton;
import com.zenredor.sirix.view.BaseRateStepperView;
import com.zenredor.sirix.view.ScrollViewWithFading;
import com.zenredor.sirix.view.StopLossTakeProfitView;

import java.math.BigDecimal;

import veldedor.core.BundleBuilder;
import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventBus;

/**
 * The fragment is its own listener for edit results, done-button jumps, checkbox toggles and rate
 * edits, and also the Runnable that performs deferred scrolling.
 */
public class EditPositionDetailsFragment extends BasePositionFragment implements EditOpenPositionExecutorListener.CallBackListener, ActionButton.OnButtonJumpUpListener, Runnable, CompoundButton.OnCheckedChangeListener, BaseRateStepperView.OnRateChangedListener {

    /**
     * Reported to analytics in onResume and returned by getScreenName.
     */
    private static final String SCREEN_NAME = "Edit Position";
    private ScrollViewWithFading mScrollViewWithFading;
    private StopLossTakeProfitView mStopLossTakeProfitView;
    /**
     * Latest validity reported by the stop-loss stepper. It starts true so no error shows until
     * the stepper reports otherwise, and it changes only while mExecutionType is non-null.
     */
    private boolean mIsStopLossValid = true;
    private boolean mIsTakeProfitValid = true;
    /**
     * Created lazily, so always read it through getViewModel.
     */
    private NewOrderViewModel mViewModel;
    /**
     * Original label colour, captured in onViewCreated before any error colour is applied and
     * restored once both legs are valid again.
     */
    private int mColorNormal;
    /**
     * Taken from the theme's errorColor attribute, falling back to 0 if the attribute holds no
     * colour.
     */
    private int mColorError;
    /**
     * Pixel distance handed from scrollScrollViewBy to run(), which applies it when the posted
     * Runnable executes.
     */
    private int mScrollBy;
    /**
     * SL/TP values taken from the bundle in onCreate and replaced by validateData on every done
     * click. They only fill the view when the position itself has no value for that leg.
     */
    protected StopLossTakeProfit mStopLossTakeProfit;
    /**
     * Bundle key under which onCreate looks for mStopLossTakeProfit.
     */
    public static final String STOP_LOSS_TAKE_PROFIT = "stop_loss_take_profit";

    protected IUpdateOpenPositionExecutor getExecutor() {
        return getSingleton(IUpdateOpenPositionExecutor.class);
    }

    @Override
    protected int getPositionPanelLayoutId() {
        return R.layout.v_edit_position_details_panel;
    }


    /**
     * Order submitted by onDoneClicked. It is kept across recreation under the "processing" key
     * and is read by onSuccess to copy the new values back into the position.
     */
    private NewOrder mProcessingOrder;

    /**
     * Besides storing the order, asks the activity to rebuild its options menu so the menu
     * reflects whether an update is in flight.
     */
    public void setProcessing(NewOrder order) {
        mProcessingOrder = order;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_order_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state wins, and on first creation the fragment arguments are
        // used.
        Bundle b = savedInstanceState != null ? savedInstanceState : ObjectUtils.notNull(getArguments());
        mProcessingOrder = (NewOrder) b.getSerializable("processing");
        mStopLossTakeProfit = (StopLossTakeProfit) b.getSerializable(STOP_LOSS_TAKE_PROFIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        manageLinkTypeIcon(view);
        // The SL/TP controls are attached to info_sltp_block here, before onViewCreated runs its
        // lookups.
        inflater.inflate(R.layout.v_sltp, (ViewGroup) view.findViewById(R.id.info_sltp_block), true);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("processing", mProcessingOrder);
    }

    @Override
    protected int getAdditionalLayoutId() {
        // Adds the unlink icon only for positions that are linked or unlinked, and -1 is returned
        // for any other position.
        return (AppUtils.isLinked(mPositionData) || AppUtils.isUnLinked(mPositionData)) ? R.layout.v_unlink_icon_name_from_fragment : -1;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onResume() {
        SirixAnalytics.setScreenName(SCREEN_NAME);
        super.onResume();
        mStopLossTakeProfitView.setOnRateChangedListener(this);

        if (mDone != null) {
            mDone.setJumpUpListener(this);
        }

        // Both validity listeners ignore callbacks until mExecutionType exists, because
        // setInstantExecutionText writes to that label.
        mStopLossTakeProfitView.setStopLossValidListener(new BaseRateStepperView.RateStepperValidListener() {
            @Override
            public void onValid(boolean isValid) {
                if(mExecutionType != null) {
                    mIsStopLossValid = isValid;
                    setInstantExecutionText();
                }
            }
        });

        mStopLossTakeProfitView.setTakeProfitValidListener(new BaseRateStepperView.RateStepperValidListener() {
            @Override
            public void onValid(boolean isValid) {
                if(mExecutionType != null) {
                    mIsTakeProfitValid = isValid;
                    setInstantExecutionText();
                }
            }
        });

        // Each live rate recomputes the validation hint. The guards skip it once the fragment is
        // detached or while the instrument is still unknown, and a failure is shown as a toast
        // only while attached.
        getViewModel().setNewRateListener(new IDataProvider.OnNewDataListener<InstrumentRate>() {
            @Override
            public void onNewData(InstrumentRate data) {
                if (isAdded() && mStopLossTakeProfitView != null && getInstrument() != null) {
                    mStopLossTakeProfitView.updateValidationHint(mPositionData.getAmount(), mPositionData.isBuy(), mPositionData.getOpenRate(), getInstrument(), mPositionData.getStopLossRateLimit());
                }
            }

            @Override
            public void onFailed(RequestFailedInfo info) {
                if (isAdded()) {
                    AppUtils.toast(info.getMessage(getResources()));
                }
            }
        });


        // For a linked position the master's stop loss and take profit are shown next to the
        // user's own values.
        if (mPositionData.getTradeLink() != null) {
            mStopLossTakeProfitView.setMasterStopLoss(mPositionData.getTradeLink().getMasterStopLossRate(), mPositionData.getInstrumentName());
            mStopLossTakeProfitView.setMasterTakeProfit(mPositionData.getTradeLink().getMasterTakeProfitRate(), mPositionData.getInstrumentName());
        }

        // The forced stop loss is applied only when the instrument requires one and the position
        // carries a limit rate.
        if (AppUtils.isForcedStopLoss(getInstrument()) && mPositionData.getStopLossRateLimit() != null) {
            mStopLossTakeProfitView.setForcedSL(getInstrument(), getViewModel().isBuy(),
                    mPositionData.getStopLossRateLimit(), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume attached so no callbacks reach a paused fragment. Rate listeners
        // are cleared on each stepper individually.
        mStopLossTakeProfitView.getStopLossStepper().setOnRateChangedListener(null);
        mStopLossTakeProfitView.getTakeProfitStepper().setOnRateChangedListener(null);
        hideKeyboard(getContext());
        if (mDone != null) {
            mDone.setJumpUpListener(null);
        }
        if (mStopLossTakeProfitView != null) {
            mStopLossTakeProfitView.setTakeProfitValidListener(null);
            mStopLossTakeProfitView.setStopLossValidListener(null);
        }
        getViewModel().removeNewRateListener();
    }

    /**
     * Checks the stop-loss field first, then the take-profit field, and returns the stepper whose
     * edit text has focus, or null when neither has it.
     */
    public View getFocusedView() {
        return mStopLossTakeProfitView != null && mStopLossTakeProfitView.getStopLossStepper().isEditTextFocused() ? mStopLossTakeProfitView.getStopLossStepper() : (mStopLossTakeProfitView != null && mStopLossTakeProfitView.getTakeProfitStepper().isEditTextFocused() ? mStopLossTakeProfitView.getTakeProfitStepper() : null);
    }

    /**
     * Acts only when one of the two rate fields holds focus. In that case it hides the soft
     * keyboard for that field and drops its focus, and otherwise it does nothing.
     */
    public void hideKeyboard(Context context) {
        View focusedView = getFocusedView();
        EditText editText = null;
        if (focusedView != null) {
            if (focusedView == mStopLossTakeProfitView.getStopLossStepper()) {
                editText = mStopLossTakeProfitView.getStopLossStepper().getRateValue();
            } else if (focusedView == mStopLossTakeProfitView.getTakeProfitStepper()) {
                editText = mStopLossTakeProfitView.getTakeProfitStepper().getRateValue();
            }
        }
        if (editText != null) {
            CommonUtils.hideSoftKeyboard(context, editText);
            editText.clearFocus();
        }
    }

    @Override
    protected String getButtonText() {
        return getString(R.string.update_position);
    }

    @Override
    protected void notifyDataChanged() {
        // Runs in a fixed order: execution-type text first, then the view model's instrument and
        // side, then the instrument on the SL/TP view, then the SL and TP values, and the
        // validation hint last.
        super.notifyDataChanged();

        if (getInstrument() != null) {
            mExecutionType.setText(getExecutionType(getInstrument()));
        }

        modifyViewModel();

        setSlTpInstrument();

        setStopLoss();

        setTakeProfit();

        updateHintUnderSlTp();
    }

    private void setSlTpInstrument() {
        if (mStopLossTakeProfitView != null && getInstrument() != null) {
            mStopLossTakeProfitView.setInstrument(getInstrument());
            if (AppUtils.isForcedStopLoss(getInstrument()) && mPositionData.getStopLossRateLimit() != null) {
                mStopLossTakeProfitView.setForcedSLTooltipVisibility(true);
            } else {
                mStopLossTakeProfitView.setForcedSLTooltipVisibility(false);
            }
        }
    }

    /**
     * The position's own stop loss takes precedence, and the carried value is used only when the
     * position has none. If neither exists, the view keeps what it already shows.
     */
    private void setStopLoss() {
        if (mStopLossTakeProfitView != null) {
            if (mPositionData.getStopLoss() != null) {
                mStopLossTakeProfitView.setStopLoss(formatRate(mPositionData.getStopLoss()));
            } else if (mStopLossTakeProfit != null && mStopLossTakeProfit.hasStopLoss()) {
                mStopLossTakeProfitView.setStopLoss(formatRate(mStopLossTakeProfit.getStopLoss()));
            }
        }
    }

    /**
     * Same precedence as setStopLoss, applied to take profit.
     */
    private void setTakeProfit() {
        if (mStopLossTakeProfitView != null) {
            if (mPositionData.getTakeProfit() != null) {
                mStopLossTakeProfitView.setTakeProfit(formatRate(mPositionData.getTakeProfit()));
            } else if (mStopLossTakeProfit != null && mStopLossTakeProfit.hasTakeProfit()) {
                mStopLossTakeProfitView.setTakeProfit(formatRate(mStopLossTakeProfit.getTakeProfit()));
            }
        }
    }

    /**
     * Same hint computation as the live-rate and rate-edit callbacks, using amount, side, open
     * rate, instrument and stop-loss limit.
     */
    private void updateHintUnderSlTp() {
        if (mStopLossTakeProfitView != null && getInstrument() != null) {
            mStopLossTakeProfitView.updateValidationHint(mPositionData.getAmount(), mPositionData.isBuy(), mPositionData.getOpenRate(), getInstrument(), mPositionData.getStopLossRateLimit());
        }
    }

    private void modifyViewModel() {
        getViewModel().setCurrentInstrument(mPositionData.getInstrumentName());
        getViewModel().setBuy(mPositionData.isBuy());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStopLossTakeProfitView = (StopLossTakeProfitView) view.findViewById(R.id.stop_loss_take_profit_container);
        mStopLossTakeProfitView.setActionType(mPositionData.getActionType());
        mStopLossTakeProfitView.setOrderInfo(getViewModel());
        mStopLossTakeProfitView.setStopLossCheckedListener(this);
        mStopLossTakeProfitView.setTakeProfitCheckedListener(this);

        // Read before any error colour can be set, so it holds the label's original colour.
        mColorNormal = mExecutionType.getCurrentTextColor();
        mScrollViewWithFading = (ScrollViewWithFading) view.findViewById(R.id.scroll_view);

        // The TypedArray is recycled in finally even if getColor throws.
        TypedArray ta = AppUtils.obtainStyledAttributeResource(getContext(), R.attr.errorColor);

        try {
            mColorError = ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

    /**
     * An invalid stop loss is reported first and an invalid take profit second, and each counts
     * only if its leg is enabled. For example, an invalid but unchecked stop loss plus an invalid
     * checked take profit shows invalid_take_profit in the error colour. Otherwise the
     * execution-type text and normal colour return.
     */
    private void setInstantExecutionText() {
        if (!mIsStopLossValid && mStopLossTakeProfitView.withStopLoss()) {
            mExecutionType.setText(getString(R.string.invalid_stop_loss));
            mExecutionType.setTextColor(mColorError);

        } else if (!mIsTakeProfitValid && mStopLossTakeProfitView.withTakeProfit()) {
            mExecutionType.setText(getString(R.string.invalid_take_profit));
            mExecutionType.setTextColor(mColorError);

        } else {
            if (getInstrument() != null) {
                mExecutionType.setText(getExecutionType(getInstrument()));
            }
            mExecutionType.setTextColor(mColorNormal);
        }
    }

    @Override
    protected void onDoneClicked() {
        // A null result from validateData stops here and also clears mStopLossTakeProfit.
        mStopLossTakeProfit = mStopLossTakeProfitView.validateData();
        if (mStopLossTakeProfit != null) {
            // The new order carries the position's id and side, and SL or TP is set only for legs
            // present in the validated result.
            NewOrder order = new NewOrder(getInstrumentProvider().getInstrument(mPositionData.getInstrumentName()));
            order.setOrderId(mPositionData.getId());
            order.setBuy(mPositionData.isBuy());

            if (mStopLossTakeProfit.hasStopLoss()) {
                order.setStopLoss(mStopLossTakeProfit.getStopLoss());
            }
            if (mStopLossTakeProfit.hasTakeProfit()) {
                order.setTakeProfit(mStopLossTakeProfit.getTakeProfit());
            }

            // Submission also requires the view to be valid. The order is recorded as processing
            // and the activity is finished right after handing it to the executor.
            if (mStopLossTakeProfitView.isValid()) {
                getExecutor().execute(order,
                        new EditOpenPositionExecutorListener<>(this, mPositionData, mStopLossTakeProfit));
                setProcessing(order);
                getActivity().finish();
                SirixAnalytics.getEventTracker().updatePositionButtonClick();
            }
        }
    }

    @Override
    public void onSuccess() {
        // Acts only while visible. A leg missing from the processing order is set to null on the
        // position, which clears it there.
        if (isVisible()) {
            if (mProcessingOrder != null && isAdded()) {
                if (mProcessingOrder.hasStopLoss()) {
                    mPositionData.setStopLoss(mProcessingOrder.getStopLoss());
                } else {
                    mPositionData.setStopLoss(null);
                }
                if (mProcessingOrder.hasTakeProfit()) {
                    mPositionData.setTakeProfit(mProcessingOrder.getTakeProfit());
                } else {
                    mPositionData.setTakeProfit(null);
                }
                notifyDataChanged();

                // The updated position travels back under "data" in an
                // ev_edit_position_details_result event intent.
                Intent i = EventBus.prepare(null, R.id.ev_edit_position_details_result, new BundleBuilder("data", mPositionData).get());

                // the result has to be set before finishing to be delivered
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();

                // Cleared only after the result is set, so the order stays available until its
                // values have been copied.
                setProcessing(null);
            }
            // Runs whenever visible, even if no processing order was found.
            getViewModel().removeNewRateListener();
        }
    }

    @Override
    public void onFailed() {
        if (isVisible()) {
            getViewModel().removeNewRateListener();
        }
    }

    @Override
    public void onJumpUp(int bottom) {
        // Scrolls by half the reported bottom, so a bottom of 400 px scrolls 200 px.
        scrollScrollViewBy(bottom / 2);
    }

    /**
     * Posts this Runnable instead of scrolling at once, so the scroll runs after the current UI
     * work. Without a scroll view the stored amount is never applied.
     */
    private void scrollScrollViewBy(int value) {
        mScrollBy = value;
        if (mScrollViewWithFading != null) {
            mScrollViewWithFading.post(this);
        }
    }

    @Override
    public void run() {
        if (mScrollViewWithFading != null) {
            mScrollViewWithFading.scrollBy(0, mScrollBy);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking either box also scrolls by a fixed dimension so the hint below it comes into
        // view.
        enableTool(buttonView, isChecked);
        if(isChecked) {
            scrollScrollViewBy(getResources().getDimensionPixelSize(R.dimen.scroll_by_to_show_hint_in_take_profit));
        }
    }

    /**
     * Only the two label ids are handled, and a toggle from any other view is ignored.
     */
    private void enableTool(View view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.stop_loss_label:
                mStopLossTakeProfitView.setStopLossEnabled(isChecked);
                setInstantExecutionText();
                break;
            case R.id.take_profit_label:
                mStopLossTakeProfitView.setTakeProfitEnabled(isChecked);
                setInstantExecutionText();
                break;
        }
    }

    @Override
    public void onRateChanged(BigDecimal newValue) {
        if (getInstrument() != null) {
            mStopLossTakeProfitView.updateValidationHint(mPositionData.getAmount(), mPositionData.isBuy(), mPositionData.getOpenRate(), getInstrument(), mPositionData.getStopLossRateLimit());
        }
    }

    @Override
    public void onAllDigitDeleted(boolean isAllDigitsDeleted) {

    }

    /**
     * Built once per fragment instance from the shared singleton providers, and every later call
     * returns the same instance.
     */
    private NewOrderViewModel getViewModel() {
        if (mViewModel == null) {
            RatesProvider ratesProvider = getSingleton(RatesProvider.class);
            InstrumentsProvider instrumentsProvider = getSingleton(InstrumentsProvider.class);
            DataFormatter dataFormatter = getSingleton(DataFormatter.class);
            INewOrderExecutor executor = getSingleton(INewOrderExecutor.class);
            INewPendingOrderExecutor pendingOrderExecutor = getSingleton(INewPendingOrderExecutor.class);
            mViewModel = new NewOrderViewModel(ratesProvider, instrumentsProvider, dataFormatter, executor, pendingOrderExecutor);
        }
        return mViewModel;
    }
}
