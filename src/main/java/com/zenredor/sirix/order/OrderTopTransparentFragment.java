/*
 * Drives an order-entry screen by binding a lazily built NewOrderViewModel to an OrderLayout
 * supplied by the subclass, then passing instrument changes, rate updates and submit clicks
 * between them. Subclasses choose market or pending mode through isOrder and supply the validator,
 * the restore keys and the submit call. An instrument arrives through setInstrument, either from
 * the "instrument" argument on the first resume or from outside. An order restored from the
 * arguments is handed to the first load and then cleared. onResume subscribes the layout, the rate
 * listener and the tradeability registration, and onPause undoes them.
 */
package com.zenredor.sirix.order;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.common.HitTestable;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.data.NewPendingOrder;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.data.OrderInfo;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.providers.TradingElement;
import com.zenredor.sirix.model.frontend.viewmodels.order.NewOrderViewModel;
import com.zenredor.sirix.model.frontend.viewmodels.order.OrderValidator;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.math.BigDecimal;

public abstract class OrderTopTransparentFragment extends BaseFragment
		implements HitTestable, OrderFragment.OnSlidingTabListener, TradingElement {

	/**
	 * Written as true in onSaveInstanceState and read in onViewCreated so the layout knows it is
	 * being rebuilt from saved state; onResume sets the layout flag back to false.
	 */
	private final static String IS_RECREATED = "is_fragment_recreated";

	protected Instrument mSelectedInstrument;
	private View mCover;
	private Rect mRect;
	private OrderLayout mLayout;
	/**
	 * Mirrors the value passed to setMenuVisibility. While it is false, submit clicks are ignored,
	 * and so are instrument changes once an instrument has been selected.
	 */
	private boolean mIsVisible;
	/**
	 * Set true the first time loadSentInstrument runs, so the "instrument" argument is applied on
	 * the first resume only.
	 */
	private boolean mIsFirstResume;
	private NewOrderViewModel mViewModel;
	/**
	 * Order and amount taken from the arguments and passed into loadInstrument; clearRestoredOrder
	 * nulls the order after the first load, but the amount stays.
	 */
	private OrderInfo mRestoredOrder;
	private BigDecimal mRestoredAmount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRect = new Rect();

		restoreOrderFromPopup();
	}

	private void restoreOrderFromPopup() {
		final Bundle bundle = getArguments();

		// The amount is read only when the restore-order key holds a value, and it can still be
		// null.
		if (bundle != null && bundle.getSerializable(getRestoreOrderBundleKey()) != null) {
			mRestoredOrder = restoreOrder(bundle);
			mRestoredAmount = (BigDecimal) bundle.getSerializable(getRestoreSelectAmountBundleKey());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs before the layout is initialised below, so initWithViewModel sees the view model
		// with its saved state already restored.
		onRestoreInstanceState(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
		mCover = view.findViewById(R.id.rates_carousel_cover);
		mLayout = getLayout(view);
		mLayout.setRecreating(savedInstanceState != null && savedInstanceState.getBoolean(IS_RECREATED, false));
		mLayout.initWithViewModel(getViewModel());
		mLayout.setOnActionButtonClickListener(mOnSubmitClickListener);
		// setMenuVisibility may have run before the view existed, when setLayoutVisibility skipped
		// the null layout, so the stored value is applied now.
		setLayoutVisibility(mIsVisible);

		final View executionTypeContainer = view.findViewById(R.id.execution_type_container);
		if (executionTypeContainer != null) {
			// Asks for focus from touch and returns true, so the container consumes every touch
			// event it receives.
			executionTypeContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.requestFocusFromTouch();
					return true;
				}
			});
		}
	}

	public void setInstrument(Instrument instrument) {
		// Accepts changes only while the page is visible, or when nothing is selected yet, so the
		// first instrument always loads. With A selected on a hidden page, a call with B does
		// nothing.
		if (isPageVisible() || mSelectedInstrument == null) {
			// Runs even when the instrument is unchanged; it passes true when this is the first
			// instrument or the same one.
			checkRadioBtn(instrument);
			if (mSelectedInstrument == null || !mSelectedInstrument.equals(instrument)) {
				loadInstrument(instrument);
				// Must follow loadInstrument, which hands mRestoredOrder to the layout; it also
				// nulls the argument so a later onCreate with the same arguments restores nothing.
				clearRestoredOrder();
				mSelectedInstrument = instrument;
			}
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			getViewModel().onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Every caller goes through this getter, so the view model is built on first use and isOrder
	 * is applied only then.
	 */
	protected NewOrderViewModel getViewModel() {
		if (mViewModel == null) {
			mViewModel = new NewOrderViewModel(AppSingletons.getRatesProvider(),
					AppSingletons.getInstrumentsProvider(), AppSingletons.getDataFormatter(),
					AppSingletons.getNewOrderExecutor(), AppSingletons.getNewPendingOrderExecutor());
			mViewModel.setIsOrder(isOrder());
		}
		return mViewModel;
	}

	/**
	 * A null validator fails, and all three layout and amount checks must pass.
	 */
	private boolean isValidate(OrderValidator validator) {
		return validator != null && mLayout.isStopLossTakeProfitValid() && !validator.isAmountOutOfBounds()
				&& !validator.isIncorrectAmountStep();
	}

	protected abstract OrderLayout getLayout(View view);

	protected abstract boolean isOrder();

	@Override
	public boolean hitTest(float x, float y) {
		// Returns true when there is no cover, when it has no visible area, or when y exceeds the
		// visible height of the cover. A cover visible from 100 to 300 gives 200, so a touch at y
		// = 250 counts as a hit.
		return mCover == null || !mCover.getGlobalVisibleRect(mRect) || mRect.bottom - mRect.top < y;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		mIsVisible = menuVisible;
		setLayoutVisibility(mIsVisible);
	}

	private void setLayoutVisibility(boolean menuVisible) {
		if (mLayout != null) {
			mLayout.setVisibilityStatus(menuVisible);
		}
	}

	protected void loadInstrument(Instrument instrument) {
		getViewModel().setCurrentInstrument(instrument.getName());
		mLayout.onNewInstrument(instrument, getViewModel(), mRestoredOrder, mRestoredAmount);
	}

	private boolean isPageVisible() {
		return mIsVisible;
	}

	private void checkRadioBtn(Instrument instrument) {
		// When an order was restored, the sell/buy choice is left as the restored order set it.
		if (mRestoredOrder == null) {
			mLayout.checkSellBuyRadioBtn(mSelectedInstrument == null || mSelectedInstrument.equals(instrument),
					getViewModel());
		}
	}

	private void clearRestoredOrder() {
		final Bundle bundle = getArguments();

		if (bundle != null) {
			bundle.putSerializable(getRestoreOrderBundleKey(), null);
		}

		mRestoredOrder = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// These registrations are removed in onPause; mLayout is not null-checked here, so the
		// view must already exist.
		mLayout.subscribeListeners(getViewModel());
		AppSingletons.getTradeabilityProvider().addTradingElement(this);
		getViewModel().setNewRateListener(new IDataProvider.OnNewDataListener<InstrumentRate>() {
			@Override
			public void onNewData(InstrumentRate instrumentRate) {
				// On each rate the layout refreshes first, then updateSelectAmountWidget checks
				// whether the provider now holds a changed instrument object.
				mLayout.update(getViewModel());
				updateSelectAmountWidget();
			}

			@Override
			public void onFailed(RequestFailedInfo info) {
				AppUtils.toast(info.getMessage(getResources()));
			}
		});
		mLayout.setRecreating(false);
		mLayout.onResume();

		// Runs after the subscriptions above, so the layout is already listening when the argument
		// instrument loads.
		loadSentInstrument();
	}

	protected abstract void onSubmit(OrderInfo info, OnSuccessExtendedListener<OrderExecutionResult> listener);

	private void updateSelectAmountWidget() {
		if (mSelectedInstrument != null) {
			final String name = mSelectedInstrument.getName();
			final Instrument instrument = AppSingletons.getInstrumentsProvider().getInstrument(name);

			// Acts only when the provider returns an instrument with the same name that is not
			// equal to the selected one. It then swaps in the new object, resets the view model
			// and the layout, and sets the amount selection back to zero.
			if ((instrument != null) && (name.equals(instrument.getName()))) {
				if (!mSelectedInstrument.equals(instrument)) {
					mLayout.setInstrument(instrument);
					mSelectedInstrument = instrument;
					getViewModel().setCurrentInstrument(mSelectedInstrument.getName());
					mLayout.setAmountWidgetSelection(BigDecimal.ZERO);
				}
			}
		}
	}

	private void loadSentInstrument() {
		if (!mIsFirstResume) {
			mIsFirstResume = true;
			Instrument instrument = null;
			if (getArguments() != null) {
				instrument = (Instrument) getArguments().getSerializable("instrument");
			}
			if (instrument != null) {
				setInstrument(instrument);
			}
		}
	}

	protected BigDecimal getPendingPriceRate() {
		return mLayout.getPendingPriceRate();
	}

	@Override
	public void onPause() {
		// The rate listener is removed before super.onPause. Unlike in onResume, mLayout is
		// null-checked here.
		getViewModel().removeNewRateListener();
		super.onPause();
		AppSingletons.getTradeabilityProvider().removeTradingElement(this);
		if (mLayout != null) {
			mLayout.unSubscribeListeners();
			mLayout.hideKeyboard();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getViewModel().onSaveInstanceState(outState);
		outState.putBoolean(IS_RECREATED, true);
	}

	protected final View.OnClickListener mOnSubmitClickListener = new LockableClickListener() {
		@Override
		public void onClickFiltered(View v) {
			// Any failed check (visibility, layout validity, validator, trading lock) returns
			// silently, leaving the button enabled and the activity open.
			if (!isPageVisible() || !mLayout.isValidToSubmit(getViewModel())) {
				return;
			}

			final OrderInfo newOrderInfo = mLayout.createOrder(getViewModel());
			boolean isValidate;
			if (!(isValidate = isValidate(getOrderValidator(newOrderInfo)))) {
				return;
			}

			if (AppSingletons.getTradeabilityProvider().isTradingLocked()) {
				return;
			}

			// The listener captures the checked sell/buy button id and the amount before the
			// button is disabled and the activity finished.
			onSubmit(newOrderInfo, getSuccessExtendedListener(newOrderInfo,
					mLayout.getIdOfCheckedSellBuyRadioButton(), mLayout.getSelectedAmount()));

			// The activity is finished straight after the hand-off without waiting for the result;
			// analytics are sent afterwards.
			mLayout.setSubmitEnabled(false);
			getActivity().finish();
			SirixAnalytics.getEventTracker().amountChange(mLayout.getAmountBehaviorDescription(),
					mLayout.getPlusMinusClickCount());
			// Market orders are tracked by side; pending orders are tracked by their type label,
			// and only when the order is a NewPendingOrder.
			if (isOrder()) {
				SirixAnalytics.getEventTracker().newOrderSubmission(newOrderInfo.isBuy() ? "Buy" : "Sell");
			} else {
				if (newOrderInfo instanceof NewPendingOrder) {
					NewPendingOrder newPendingOrder = (NewPendingOrder) newOrderInfo;
					SirixAnalytics.getEventTracker()
							.pendingOrderSubmission(getString(newPendingOrder.getPendingOrderType().getStringId()));
				}
			}
		}

	};

	protected abstract OnSuccessExtendedListener<OrderExecutionResult> getSuccessExtendedListener(
			OrderInfo orderInfo, int checkedButtonId, BigDecimal amount);

	protected abstract String getRestoreOrderBundleKey();

	protected abstract OrderInfo restoreOrder(Bundle bundle);

	protected abstract String getRestoreSelectAmountBundleKey();

	protected abstract OrderValidator getOrderValidator(OrderInfo orderInfo);

	@Override
	public void onNewTabShown() {
		if (mLayout != null) {
			mLayout.scrollContentDown();
		}
	}

	@Override
	public void lockTrading() {
		if (mLayout != null) {
			mLayout.setActionButtonEnabled(false);
		}
	}

	@Override
	public void unlockTrading() {
		if (mLayout != null) {
			mLayout.setActionButtonEnabled(true);
		}
	}

}
