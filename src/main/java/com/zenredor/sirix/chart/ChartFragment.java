/*
 * Shows a candlestick chart for one instrument and period, fed by a listener registered with the
 * chart-bars provider. onResume calls onSelected, which calls bind to subscribe, and onPause calls
 * onDeselected, which calls unbind, so updates arrive only between those calls. Listener callbacks
 * pass bars to the shared ChartAdapter and live rates to the ChartView. The instrument, period,
 * adapter, X-axis range and reset flag survive recreation through the saved-state Bundle. X-axis
 * changes from the renderer are stored and passed to an outside listener, and an instrument-name
 * filter runs through messages on a UI Handler.
 */
package com.zenredor.sirix.chart;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.domain.ChartBar;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.providers.ChartBarsProvider;
import com.zenredor.sirix.model.frontend.utils.TimeDateFormatter;
import com.zenredor.sirix.model.techservices.tradingserver.SessionHolder;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.ChartProgressBar;
import com.zenredor.sirix.widgets.SelectableFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import org.achartengine.XYRendererListener;
import org.achartengine.util.Direction;

import veldedor.adapter.CursorAdapterExt;
import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;
import veldedor.collections.Prototypes;
import veldedor.core.ObjectUtils;
import veldedor.core.ThreadUtils;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ChartFragment extends BaseFragment implements SelectableFragment, Handler.Callback,
		SessionHolder.OnSessionListener {

	/**
	 * Key used both in saved state and inside the CHART_BUNDLE arguments bundle that
	 * getXFromBundle reads.
	 */
	public static final String MAX_X = "maximum_x_axis_value";

	public static final String MIN_X = "minimum_x_axis_value";

	/**
	 * Key of a nested arguments Bundle that holds MIN_X and MAX_X for a fresh fragment.
	 */
	public static final String CHART_BUNDLE = "chart_max_x";

	private static final String LOG_TAG = ChartFragment.class.getSimpleName();

	/**
	 * Message code whose obj is an Object[] of the query string and an Iterable of instruments.
	 */
	private static final int FILTER_INSTRUMENTS = 1;

	/**
	 * Message code whose obj is the sorted list of matching names.
	 */
	private static final int ON_FILTERED = 2;

	private String mInstrument;

	/**
	 * The current provider subscription; it is non-null only between bind and unbind.
	 */
	private ChartBarsProvider.OnChartBarsListener mOnChartListener;

	private ChartPeriod mPeriod;

	private ChartAdapter mAdapter;

	private ChartView mChartView;

	private TextView mDateXLabel;

	private TextView mNoDataText;

	private Handler mUi;

	private OnXAxisMaxChangedListener mMaxChangedListener;

	/**
	 * True only after a fresh creation; the first setPeriod call with an instrument clears it, so
	 * the cached-data shortcut runs once.
	 */
	private boolean mIsCreated;

	/**
	 * Set when the view is rebuilt from saved state, so callbacks update the chart before it is
	 * visible; update, add and failure callbacks clear it, but onNewData does not.
	 */
	private boolean mIsRestored;

	/**
	 * Tells the next setData call to replace the adapter content; instrument or period changes set
	 * it, and handleNewData clears it after use.
	 */
	private boolean mResetAdapter;

	private double mXAxisMax;

	private double mXAxisMin;

	/**
	 * Once the renderer has reported a maximum, onPause keeps that value instead of reading it
	 * back from the view.
	 */
	private boolean mIsMaxXChanged;

	private boolean mIsMinXChanged;

	private ChartProgressBar mChartProgressBar;

	private String mLastDatePattern;

	private String mLastTimePattern;

	private boolean mProcessing;

	@Override protected int getLayoutId() {
		return R.layout.f_chart;
	}

	protected ChartPeriod getPeriod() {
		return ObjectUtils.notNull(mPeriod);
	}

	/**
	 * True enters the loading state: the chart is cleared, the no-data text is hidden and the
	 * progress bar is shown. False only hides the progress bar. Null checks cover calls made
	 * before onViewCreated.
	 */
	protected void setProcessing(boolean value) {
		mProcessing = value;
		if (mProcessing) {
			hideChart();
			if (mNoDataText != null) {
				mNoDataText.setVisibility(GONE);
			}
			if (mChartProgressBar != null) {
				mChartProgressBar.setVisibility(VISIBLE);
			}
		} else {
			hideProgressBar();
		}
	}

	/**
	 * Changes only the flag, and hides the progress bar only when asked; the chart and the no-data
	 * text are left as they are.
	 */
	private void setProcessing(boolean value, boolean isHideProgress) {
		mProcessing = value;
		if (isHideProgress) {
			hideProgressBar();
		}
	}

	@Override public void onCreate(Bundle state) {
		super.onCreate(state);

		mUi = ThreadUtils.newHandler(getUiHandler(), this);
		mIsCreated = state == null;
		if (state != null) {
			mInstrument = state.getString("instrument");
			mAdapter = (ChartAdapter) state.getParcelable("adapter");
			// A missing key defaults to true, so the restored adapter is replaced by the first
			// data.
			mResetAdapter = state.getBoolean("reset.adapter", true);
			mPeriod = (ChartPeriod) state.getSerializable("period");
			mXAxisMax = state.getDouble(MAX_X);
			mXAxisMin = state.getDouble(MIN_X);
		} else {
			Bundle bundle = getArguments();
			if (bundle != null) {
				mInstrument = bundle.getString("instrument");
			}
			// A fresh fragment starts on the one-minute period with an empty adapter.
			mPeriod = ChartPeriod.MINUTES_1;
			mAdapter = new ChartAdapter();
			mResetAdapter = true;
		}
	}

	@Override public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putString("instrument", mInstrument);
		state.putSerializable("period", mPeriod);
		state.putParcelable("adapter", mAdapter);
		state.putDouble(MAX_X, mXAxisMax);
		state.putDouble(MIN_X, mXAxisMin);
		state.putBoolean("reset.adapter", mResetAdapter);
	}

	/**
	 * A new period drops the subscription, swaps the period and subscribes again with history.
	 * Independently, the first call after a fresh creation shows the provider's cached bars at
	 * once. Example: onResume passes the same period, so changed is false and only the cache
	 * branch can run.
	 */
	private void setPeriod(ChartPeriod period) {
		// Identity comparison is enough for enum constants.
		boolean changed = !(mPeriod == period);
		if (changed) {
			mResetAdapter = true;

			unbind();
			mPeriod = period;
			bind(true);
		}

		if (mIsCreated && mInstrument != null) {
			mIsCreated = false;
			Indexed<ChartBar> chartBarIndexed = AppSingletons.getChartBarsProvider()
					.getAllData(mInstrument, mPeriod);
			if (chartBarIndexed != null && chartBarIndexed.size() > 0) {
				setProcessing(false);
				mNoDataText.setVisibility(View.GONE);
				onNewChartData(chartBarIndexed);
				// The bar at the end of the cached data supplies the live rate and the adapter's
				// last bar.
				ChartBar chartBar = chartBarIndexed.get(chartBarIndexed.size() - 1);
				Direction direction = AppUtils.changesToDirection(chartBar.getChanges());
				mChartView.setLiveRateValue(chartBar.getClose(), chartBar.getCloseFormatted(),
						direction);
				mAdapter.setLast(chartBar);
			}

		}
	}

	@Override public void onNewSession(TradingSession session) {
		// The session holder keeps this fragment until the next session, also after it is gone;
		// only a fragment still added binds.
		if (isAdded()) {
			bind(true);
		}
	}

	/**
	 * Does nothing while no instrument is set. withLoadingHistory both turns on the loading state
	 * and asks the provider for history. Any earlier listener is removed first, so at most one is
	 * registered.
	 */
	private void bind(final boolean withLoadingHistory) {
		if (mInstrument != null) {

			setProcessing(withLoadingHistory);
			if (mOnChartListener != null) {
				unbind();
			}
			mOnChartListener = new ChartBarsProvider.OnChartBarsListener() {

				@Override public void lastChartBarUpdated(ChartBar chartBar) {
					// Callbacks act only when restored, or when visible and not being removed.
					if (mIsRestored || (isVisible() && !isRemoving())) {
						mIsRestored = false;
						// The progress bar is hidden only if the adapter already holds bars, so a
						// live tick that arrives before history keeps the spinner.
						setProcessing(false, mAdapter != null && mAdapter.getCount() > 0);
						Direction direction = AppUtils.changesToDirection(chartBar.getChanges());
						mChartView.setLiveRateValue(chartBar.getClose(),
								chartBar.getCloseFormatted(), direction);
						mAdapter.setLast(chartBar);
					}
				}

				@Override public void lastChartBarAdded(ChartBar chartBar) {
					if (mIsRestored || (isVisible() && !isRemoving())) {
						mIsRestored = false;
						mAdapter.add(chartBar);
					}
				}

				@Override public void onNewData(Indexed<ChartBar> newData, boolean isUpdate) {
					// Unless restored, data is also ignored while trading is locked.
					if (mIsRestored || (isVisible() && !isRemoving() && !AppSingletons.getTradeabilityProvider().isTradingLocked())) {
						setProcessing(false);
						mNoDataText.setVisibility(View.GONE);
						onNewChartData(newData);
					}
				}

				@Override public void onFailed(RequestFailedInfo info) {
					// When the fragment is visible, a failure that maps to HTTP 401 shows no error
					// text; a restored fragment shows it for any reason.
					if (mIsRestored || (isVisible() && !isRemoving()
							&& info.getFailReason() != RequestFailReason.httpStatusToReason(401))) {
						mIsRestored = false;
						hideChart();
						setProcessing(false);
						mNoDataText.setText(R.string.failed_to_retrieve_chart_contact_support);
						mNoDataText.setVisibility(VISIBLE);
					}
				}
			};

			AppSingletons.getChartBarsProvider()
					.addOnChartBarsListener(mInstrument, getPeriod(), withLoadingHistory,
							mOnChartListener);
		}
	}

	private void unbind() {
		if (mOnChartListener != null) {
			AppSingletons.getChartBarsProvider().removeOnChartBarsListener(mOnChartListener);
			mOnChartListener = null;
		}
	}

	/**
	 * periodIndex is an ordinal of ChartPeriod; an index outside 0 to values().length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void onPeriodChanged(int periodIndex) {
		setPeriod(ChartPeriod.values()[periodIndex]);
	}

	public void setMaxChangedListener(OnXAxisMaxChangedListener maxChangedListener) {
		mMaxChangedListener = maxChangedListener;
	}

	/**
	 * Ignored until the view exists.
	 */
	public void updateChartView(double minX, double maxX) {
		if (mChartView != null) {
			mChartView.updateChartView(minX, maxX);
		}
	}

	/**
	 * The initial X range comes from saved state, then from the CHART_BUNDLE arguments, and
	 * otherwise is 0.
	 */
	@Override public void onViewCreated(View view, Bundle state) {

		super.onViewCreated(view, state);
		mIsRestored = state != null;
		mChartView = (ChartView) view.findViewById(R.id.chart);
		mDateXLabel = (TextView) view.findViewById(R.id.chart_x_label);
		setDateFormat();
		mChartView.setAdapter(mAdapter);
		mChartView.setInitialXRange(getXFromBundle(state, MIN_X), getXFromBundle(state, MAX_X));
		mChartView.setDoubleTapListener(new ShowMessageOnDoubleClick());
		mChartView.setXYRendererListener(new XYRendererListener() {
			// The value is always recorded, but it is passed to the outside listener only while
			// the chart reports a touch.
			@Override public void onXAxisMinChanged(double value, int newSpan) {
				mIsMinXChanged = true;
				mXAxisMin = value;
				if (mMaxChangedListener != null && mChartView.isTouched()) {
					mMaxChangedListener.onXAxisMinChanged(value);
				}				
			}

			@Override public void onXAxisMaxChanged(double value, int newSpan) {
				mIsMaxXChanged = true;
				mXAxisMax = value;
				if (mMaxChangedListener != null && mChartView.isTouched()) {
					mMaxChangedListener.onXAxisMaxChanged(value);
				}				
			}

			@Override public void onYAxisMinChanged(double value, int newSpan) {
			}

			@Override public void onYAxisMaxChanged(double value, int newSpan) {
			}			
		});
		// The stored range is applied again only when its minimum is positive, since 0 means
		// nothing was recorded.
		if (mXAxisMin > 0) {
			updateChartView(mXAxisMin, mXAxisMax);
		}
		mNoDataText = (TextView) view.findViewById(R.id.no_data);
		mChartProgressBar = (ChartProgressBar) view.findViewById(R.id.chart_progress_bar);
		// Without an instrument the loading state stays until setInstrument supplies one.
		if (mInstrument == null) {
			setProcessing(true);
		}
		// restored without a session: show the failure and wait for a new session
		if (state != null && AppSingletons.getChartBarsProvider().isSessionNull()) {
			hideChart();
			mNoDataText.setText(R.string.failed_to_retrieve_chart_contact_support);
			mNoDataText.setVisibility(VISIBLE);
			AppSingletons.getChartBarsProvider().subscribeForNewSession(this);
		}
	}

	/**
	 * Example: with a null state and arguments whose CHART_BUNDLE holds MAX_X=120.0, the result is
	 * 120.0. A missing key gives 0.0 from Bundle.getDouble.
	 */
	private double getXFromBundle(Bundle state, String key) {
		if (state == null) {
			state = getArguments();
			if (state != null) {
				state = state.getBundle(CHART_BUNDLE);
			}
		}
		return state != null ? state.getDouble(key) : 0;
	}

	/**
	 * Returns 0 before the view exists.
	 */
	public double getMaxX() {
		return mChartView != null ? mChartView.getMaxX() : 0;
	}

	public double getMinX() {
		return mChartView != null ? mChartView.getMinX() : 0;
	}

	@Override public void onResume() {
		super.onResume();

		onSelected();

		TimeDateFormatter tdf = AppSingletons.getDataFormatter().getTimeDateFormatter();
		// The patterns start null, so the first resume always refreshes the label; a change in
		// each pattern refreshes it once.
		if (mLastDatePattern == null || !mLastDatePattern.equals(tdf.getCurrentDatePattern())) {
			mLastDatePattern = tdf.getCurrentDatePattern();
			updateChartTimeLabel();
		}
		if (mLastTimePattern == null || !mLastTimePattern.equals(tdf.getCurrentTimePattern())) {
			mLastTimePattern = tdf.getCurrentTimePattern();
			updateChartTimeLabel();
		}

		// Passes the same period again, so only the first-creation cache branch in setPeriod can
		// act.
		if (mPeriod != null) {
			setPeriod(mPeriod);
		}
	}

	private void updateChartTimeLabel() {
		setDateFormat();
		mChartView.onDataChanged(false);
	}

	/**
	 * Day, week and month frames show a date only, and shorter frames show date and time. The
	 * label shows the current time so its laid-out width can be measured; available width divided
	 * by that width gives the X label count. Example: screen 1080, margin 80, label 200 gives 5
	 * labels. The listener removes itself only after a non-zero width.
	 */
	private void setDateFormat() {
		SimpleDateFormat dateFormat;

		if (mChartView.getPeriod() == TimeFrame.DAY_1 || mChartView.getPeriod() == TimeFrame.WEEK_1
				|| mChartView.getPeriod() == TimeFrame.MONTH_1) {
			dateFormat = AppSingletons.getDataFormatter().getTimeDateFormatter().getDateFormatter();
		} else {
			dateFormat = AppSingletons.getDataFormatter().getTimeDateFormatter().getDateTimeFormatter();
		}

		mChartView.setDateFormat(dateFormat);

		Calendar calendar = CommonUtils.getCalendar();
		calendar.setTimeInMillis(System.currentTimeMillis());

		mDateXLabel.setText(dateFormat.format(calendar.getTime()));
		mDateXLabel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int length = Math.abs(right - left);
				if (length != 0) {
					int space = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.chart_margin_right);
					mChartView.setXLabels(space / length);
					mDateXLabel.removeOnLayoutChangeListener(this);
				}
			}
		});
	}

	/**
	 * Saves the view's range, except for a side the renderer already reported.
	 */
	@Override public void onPause() {
		super.onPause();

		onDeselected();

		if (!mIsMaxXChanged) {
			mXAxisMax = getMaxX();
		}
		if (!mIsMinXChanged) {
			mXAxisMin = getMinX();
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();

		if (mChartView != null) {
			mChartView.setXYRendererListener(null);
			mMaxChangedListener = null;
		}
	}

	/**
	 * History is requested only while the adapter is empty.
	 */
	@Override public void onSelected() {
		Monitoring.fragmentSelected(this);
		bind(mAdapter.getCount() < 1);
	}

	@Override public void onDeselected() {
		Monitoring.fragmentDeselected(this);
		unbind();
	}

	@Override public void onDetach() {
		unbind();
		super.onDetach();
	}

	/**
	 * Clears the adapter's data as well as the overlays.
	 */
	protected void hideChart() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		if (mChartView != null) {
			mChartView.hideLiveRateValue();
			mChartView.hideOhlc();
		}
	}

	/**
	 * The tutorial event is sent only when the bar goes from visible to gone, so repeated calls
	 * send it once.
	 */
	protected void hideProgressBar() {
		if (mChartProgressBar.getVisibility() != GONE) {
			mChartProgressBar.setVisibility(GONE);
			TutorialManager.sendTutorialMessage(getActivity(), R.id.ev_show_next_tutorial, 1000);
		}
	}

	/**
	 * An OutOfMemoryError while applying the data shows a toast, and the chart keeps what it had.
	 */
	protected void onNewChartData(final Indexed<ChartBar> newData) {
		try {
			handleNewData(newData);
		} catch (OutOfMemoryError e) {
			AppUtils.toast(R.string.could_not_update_chart);
		}
	}

	/**
	 * While the fragment is not added, this retries itself every 100 ms. The no-data text is set
	 * even when hidden, so it is ready if the data is empty. mResetAdapter is consumed here: the
	 * first data after a change replaces the content and later data passes false.
	 */
	private void handleNewData(final Indexed<ChartBar> newData) {
		if (!isAdded()) {
			postDelayed(new Runnable() {
				@Override public void run() {
					handleNewData(newData);
				}
			}, 100L);
		} else {
			int count = newData.size();
			mNoDataText.setVisibility(count == 0 ? VISIBLE : GONE);
			hideProgressBar();
			if (isUnknownInstrument()) {
				mNoDataText.setText(R.string.there_are_no_available_instruments_contact_your_broker);
			} else {
				mNoDataText.setText(
						getString(R.string.no_chart_for_instrument_contact_support, mInstrument));
			}

			mChartView.setPeriod(AppUtils.convert(mPeriod));
			setDateFormat();
			mChartView.setValuesFormat(
					AppSingletons.getDataFormatter().getRatesFormatter().getFormatterByInstrumentName(mInstrument));
			mAdapter.setData(newData, mResetAdapter);
			mResetAdapter = false;
		}
	}

	private boolean isUnknownInstrument() {
		return AppSingletons.getInstrumentsProvider().getInstrument(mInstrument) == null;
	}

	public interface OnXAxisMaxChangedListener {

		void onXAxisMaxChanged(double maxValue);

		void onXAxisMinChanged(double minValue);
	}

	/**
	 * Returns false and does nothing once the fragment is detached.
	 */
	@SuppressWarnings("unchecked")
	@Override public boolean handleMessage(Message msg) {
		if (!isAdded()) {
			return false;
		}
		switch (msg.what) {
			case FILTER_INSTRUMENTS:
				Object[] args = (Object[]) msg.obj;
				performQuery((String) args[0], (Iterable<Instrument>) args[1]);
				break;
			case ON_FILTERED:
				onFiltered((Indexed<String>) msg.obj);
				break;
		}
		return true;
	}

	/**
	 * Matching is a case-insensitive substring test, and the result is sorted by name. Removing
	 * pending ON_FILTERED messages means only the newest result is delivered.
	 */
	private void performQuery(String query, Iterable<Instrument> data) {
		query = query.toLowerCase();
		ArrayListExt<String> result = Prototypes.newArrayList();
		for (Instrument i : data) {
			if (i.getName().toLowerCase().contains(query)) {
				result.add(i.getName());
			}
		}
		Collections.sort(result);
		mUi.removeMessages(ON_FILTERED);
		Message.obtain(mUi, ON_FILTERED, result).sendToTarget();
	}

	/**
	 * Each row holds its index as _id and the name in column 1, which ChartInstrumentBinder reads.
	 */
	private void onFiltered(Indexed<String> instruments) {
		MatrixCursor cursor = new MatrixCursor(ObjectUtils.asArrayOf("_id", "_name"));
		int count = instruments.size();
		for (int i = 0; i < count; i++) {
			cursor.addRow(ObjectUtils.asArrayOf((Serializable) i, instruments.get(i)));
		}
		CursorAdapterExt<TextView> adapter = new CursorAdapterExt<>(getContext(), cursor, true);
		adapter.setLayoutId(android.R.layout.simple_list_item_1);
		adapter.setBinder(new ChartInstrumentBinder());
	}

	/**
	 * The comparison handles null. Example: "A" to null counts as a change, and bind then does
	 * nothing with a null instrument, so the chart is left unsubscribed.
	 */
	public void setInstrument(String instrument) {
		boolean changed;
		if (mInstrument == null) {
			changed = instrument != null;
		} else {
			changed = !mInstrument.equals(instrument);
		}

		if (changed) {
			mResetAdapter = true;

			unbind();
			mInstrument = instrument;
			bind(true);
		}
	}

	/**
	 * Given to the chart as its double-tap listener; it returns false for every double-tap event.
	 */
	protected class ShowMessageOnDoubleClick
			extends GestureDetector.SimpleOnGestureListener {

		@Override public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}
}
