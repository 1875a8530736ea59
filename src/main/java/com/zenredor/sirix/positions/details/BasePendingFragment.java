/*
 * Holds the pending order and the change in flight, restores both across recreation, and wires a
 * subclass-supplied EditOrderViewHolder to a NewOrderViewModel built on first use. The view holder
 * is created in onViewCreated, subscribed and fed live rates between onResume and onPause, and
 * unsubscribed after that. Subclasses handle the done click and call setProcessing when they send
 * a change. handleOnResultOk is called only while such a change is recorded. Services are fetched
 * from the global Container.
 */
package com.zenredor.sirix.positions.details;

import android.os.Bundle;
import android.view.View;

import com.zenredor.sirix.executorlistener.pendingorder.PendingOrderExecutorListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.providers.RatesProvider;
import com.zenredor.sirix.model.frontend.providers.order.INewOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.INewPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IPendingOrderExecutor;
import com.zenredor.sirix.model.frontend.providers.order.IUpdatePendingOrderExecutor;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.positions.BaseDetailsFragment;
import com.zenredor.sirix.positions.details.view.EditOrderViewHolder;
import com.zenredor.sirix.utils.AppUtils;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

/**
 * Details screen of one pending order, shown through the subclass's order view holder over the
 * scrolled layout. The order comes under "data" in the arguments or the saved state; the result of
 * a sent change arrives through the executor listener callbacks.
 */
public abstract class BasePendingFragment extends BaseDetailsFragment<PendingOrder> implements PendingOrderExecutorListener.CallBackListener {

    private static final String DATA_KEY = "data";
    private static final String PROCESSING_KEY = "processing";

    /**
     * Read in onCreate and saved in onSaveInstanceState; it is also what getData gives the base
     * class.
     */
    protected PendingOrder mPendingOrder;
    protected EditOrderViewHolder mEditOrderViewHolder;

    private NewOrderViewModel mViewModel;
    /**
     * Change that was sent and not answered yet.
     */
    private NewPendingOrder mProcessingOrder;

    /**
     * The whole screen: order panel, editing tools and the action button.
     */
    protected abstract int getScrolledLayout();

    protected abstract EditOrderViewHolder getEditOrderViewHolder(View view);

    protected abstract void onDoneClicked();

    /**
     * Called when the sent change succeeded.
     */
    protected abstract void handleOnResultOk();

    @Override
    protected int getLayoutId() {
        return getScrolledLayout();
    }

    @Override
    protected PendingOrder getData() {
        return mPendingOrder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so after recreation the saved order and the saved
        // in-flight change are used.
        Bundle parameters = savedInstanceState != null ? savedInstanceState : ObjectUtils.notNull(getArguments());
        mPendingOrder = (PendingOrder) parameters.getSerializable(DATA_KEY);
        // Null when nothing was in flight.
        mProcessingOrder = (NewPendingOrder) parameters.getSerializable(PROCESSING_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DATA_KEY, mPendingOrder);
        // Kept across recreation, so a recreated screen still treats the sent change as in flight.
        outState.putSerializable(PROCESSING_KEY, mProcessingOrder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the click listener and restore, which both use the holder.
        mEditOrderViewHolder = getEditOrderViewHolder(view);
        mEditOrderViewHolder.initialize(view, getViewModel(), mPendingOrder);
        mEditOrderViewHolder.setOnActionButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        // Called last, so subclasses restore into a holder that is already initialized.
        restore(savedInstanceState);
    }

    /**
     * Subclasses bring back what the user entered before the screen was recreated.
     */
    protected void restore(Bundle savedInstance) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions made here are undone in onPause, so the listeners are active only while
        // the fragment is resumed.
        mEditOrderViewHolder.subscribeListeners(getView(), getViewModel(), mPendingOrder);
        mEditOrderViewHolder.onResume(mPendingOrder);
        getViewModel().setNewRateListener(new IDataProvider.OnNewDataListener<InstrumentRate>() {
            @Override
            public void onNewData(InstrumentRate data) {
                // Rates can arrive after the fragment is detached.
                if (isAdded() && mEditOrderViewHolder != null) {
                    // Each rate update re-renders the holder from the view model and the same
                    // order.
                    mEditOrderViewHolder.updateOnNewData(getViewModel(), mPendingOrder);
                }
            }

            @Override
            public void onFailed(RequestFailedInfo info) {
                if (isAdded()) {
                    AppUtils.toast(info.getMessage(getResources()));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverses onResume: the view listeners, the keyboard and the rate listener are released
        // in that order.
        mEditOrderViewHolder.unSubscribeListeners();
        mEditOrderViewHolder.hideKeyboard(getContext());
        getViewModel().removeNewRateListener();
    }

    protected IPendingOrderExecutor<NewPendingOrder> getExecutor() {
        // Defaults to the update executor from the Container; subclasses may override it.
        return getSingleton(IUpdatePendingOrderExecutor.class);
    }

    /**
     * Created on first use and kept for the fragment's lifetime.
     */
    protected NewOrderViewModel getViewModel() {
        if (mViewModel == null) {
            mViewModel = new NewOrderViewModel(getSingleton(RatesProvider.class), getSingleton(InstrumentsProvider.class),
                    getSingleton(DataFormatter.class), getSingleton(INewOrderExecutor.class),
                    getSingleton(INewPendingOrderExecutor.class));
            // setIsOrder(false) is applied once, right after construction and before any listener
            // is attached.
            mViewModel.setIsOrder(false);
        }
        return mViewModel;
    }

    protected void setProcessing(NewPendingOrder order) {
        // Null means no change is in flight; onFailed and onSilentRelogin reset it to null.
        mProcessingOrder = order;
    }

    @Override
    public void onSuccess() {
        // Only a change sent from this screen is reported as the screen's result.
        if (mProcessingOrder != null) {
            // The recorded change stays set after success; only onFailed, onSilentRelogin or
            // setProcessing clear it.
            handleOnResultOk();
        }
    }

    @Override
    public void onFailed() {
        // Once the change is forgotten, a later onSuccess is not reported as this screen's result.
        setProcessing(null);
    }

    @Override
    public void onSilentRelogin() {
        setProcessing(null);
    }

    private static <T> T getSingleton(Class<T> key) {
        // Looked up on each call rather than cached.
        return Global.getSingleton(Container.class).get(key);
    }
}
