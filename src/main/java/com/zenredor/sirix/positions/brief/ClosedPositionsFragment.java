/*
 * Lists closed trading positions for a chosen period through a cursor loader whose query start
 * time is derived from the period and server time. Picking a period in the radio group stores it,
 * starts the history download if it isn't loaded yet, restarts the loader and pulses the selected
 * button with a cross-fade while disabling the group; onLoadFinished stops the pulse and
 * re-enables the group once positions arrive. The period survives recreation as an ordinal in
 * saved state. Avatar taps from ClosedPositionBinder are forwarded to the hosting activity, which
 * must implement ClosedPositionsFragmentListener.
 */
package com.zenredor.sirix.positions.brief;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.data.ClosedPositionPeriod;
import com.zenredor.sirix.model.frontend.viewmodels.positions.ListPositionsViewModel;
import com.zenredor.sirix.model.frontend.viewmodels.positions.PositionsHelper;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

import veldedor.collections.Indexed;
import veldedor.core.BundleBuilder;
import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventBus;

public class ClosedPositionsFragment extends ListPositionsFragment<Position> implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface ClosedPositionsFragmentListener {
        void onClosedPositionAvatarClicked(String nickname);
    }

    public static final String SCREEN_NAME = "Closed Positions";

    public static final int TYPE = 3;	

    private static final int LOADER_ID = 0;

    /**
     * Milliseconds for one fade, also used as the timer period, so each tick flips the fade
     * direction and a full glow in and out takes 500 ms.
     */
    private static final int ANIMATION_LENGTH = 250;

	private static final ClosedPositionPeriod DEFAULT_PERIOD = ClosedPositionPeriod.DAYS_7;

    private boolean mIsSelected;
    /**
     * Written on the UI thread in setMenuVisibility and read from the timer thread, hence
     * volatile; it gates both period changes and the pulse.
     */
    private volatile boolean mIsVisible;

    /**
     * Set in onCreate, before any loader query or state save reads it.
     */
    private ClosedPositionPeriod mPeriod;

    private RadioGroup mPeriodRadioGroup;
    /**
     * The pulsing button's own background, kept so stopPeriodAnimation can put it back; non-null
     * only while a pulse has replaced it.
     */
    private Drawable mPeriodBackground;
    private Timer mPeriodAnimation;
    private ClosedPositionsFragmentListener mClosedPositionsFragmentListener;

    @Override
    protected ListPositionsViewModel getViewModel() {
        return null;
    }

    @Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Menu visibility serves as this fragment's visibility flag: while it is false, radio
		// checks don't reload and no pulse starts.
		mIsVisible = menuVisible;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity doesn't implement the listener.
        mClosedPositionsFragmentListener = (ClosedPositionsFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        // Clearing the listener turns later avatar taps into no-ops, and cancelling the timer
        // stops pulse ticks after detach.
        mClosedPositionsFragmentListener = null;
        cancelTimer();
        super.onDetach();
    }

    private void cancelTimer() {
        if (mPeriodAnimation != null) {
            mPeriodAnimation.cancel();
            // A cancelled Timer can't be scheduled again, so startPeriodAnimation always creates a
            // new one; purge drops the cancelled tasks from its queue.
            mPeriodAnimation.purge();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            // The period is rebuilt from its saved ordinal, with the seven-day default when the
            // key is absent.
            mPeriod = ClosedPositionPeriod.valueOf(savedInstanceState.getInt(STATE_KEY_PERIOD, DEFAULT_PERIOD.ordinal()));
        } else {
            mPeriod = DEFAULT_PERIOD;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		// The loader and the first pulse start only when no loader exists yet, so a recreated view
		// reattaches to the running query instead of restarting it.
		final Loader<Cursor> loaderClosedPositions = getLoaderManager().getLoader(LOADER_ID);

		if (loaderClosedPositions == null) {
			getLoaderManager().initLoader(LOADER_ID, null, this);
            startPeriodAnimation();
		}

        mPeriodRadioGroup = (RadioGroup) view.findViewById(R.id.period_group);
        mPeriodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mIsVisible) {
                    final ClosedPositionPeriod period = AppUtils.getPeriodById(checkedId);
                    onPeriodChanged(period);
                }
            }
        });

        // After recreation the saved period's button is checked; otherwise the seven-day button,
        // matching DEFAULT_PERIOD. Checking fires the listener above, which reloads only if the
        // page is visible.
        if(savedInstanceState != null) {
            mPeriodRadioGroup.check(AppUtils.getPeriodId(mPeriod));
        } else {
            mPeriodRadioGroup.check(R.id.days_7);
        }
    }

	@Override
	protected void onItemClicked(AdapterView parent, int position) {
		final Position data = (Position) parent.getAdapter().getItem(position);
		if (data != null) {
            // The details screen is requested through the event bus, with the position under the
            // key "data".
            EventBus.send(getContext(), R.id.ev_show_position_details, new BundleBuilder("data", data).get());
		}
	}

    @Override
    protected int getUniqueId() {
        return R.id.closed_positions;
    }

    @Override
    protected int getPositionType() {
        return TYPE;
    }

    private static final String STATE_KEY_PERIOD = "period";

    /**
     * The period is stored first because both trackGAEvent and onCreateLoader read mPeriod.
     */
    protected void onPeriodChanged(ClosedPositionPeriod timeFrame) {
        setPeriod(timeFrame);
        trackGAEvent();
        if(!ContentFacade.getPositionsContentFacade().isClosedPositionsHistoryLoaded(getContext())) {
            ContentFacade.getPositionsContentFacade().loadClosedPositionsHistory(getContext());
        }
        getLoaderManager().restartLoader(LOADER_ID, null, this);
        startPeriodAnimation();
    }

    public void setPeriod(final ClosedPositionPeriod period) {
        mPeriod = ObjectUtils.notNull(period);
    }

    /**
     * Maps a header column index to a sort key; getColumnIndexBySort is its exact inverse, so the
     * two switches must change together. Unknown values throw IllegalArgumentException.
     */
    @Override
    protected int getSortColumnByIndex(int index) {
        switch (index) {
            case 0:
                return PositionsHelper.POSITION_SORT_BY_ID;
            case 1:
                return PositionsHelper.POSITION_SORT_BY_PROFIT;
            case 2:
                return PositionsHelper.POSITION_SORT_BY_ACTION;
            case 3:
                return PositionsHelper.POSITION_SORT_BY_AMOUNT;
            case 4:
                return PositionsHelper.POSITION_SORT_BY_CLOSE_TIME;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected int getColumnIndexBySort(int sortColumn) {
        switch (sortColumn) {
            case PositionsHelper.POSITION_SORT_BY_ID:
                return 0;
            case PositionsHelper.POSITION_SORT_BY_PROFIT:
                return 1;
            case PositionsHelper.POSITION_SORT_BY_ACTION:
                return 2;
            case PositionsHelper.POSITION_SORT_BY_AMOUNT:
                return 3;
            case PositionsHelper.POSITION_SORT_BY_CLOSE_TIME:
                return 4;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected PositionExpandableBinder<Position> getBinder() {
        return new ClosedPositionBinder(new ClosedPositionBinder.ClosedPositionBinderListener() {
            @Override
            public void onAvatarClicked(String nickname) {
                if(mClosedPositionsFragmentListener != null) {
                    mClosedPositionsFragmentListener.onClosedPositionAvatarClicked(nickname);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.v_positions_closed_item_even;
    }

    @Override
    protected int getItemChildrenLayoutArrayId() {
        return R.array.expandable_position_closed_ids;
    }

    @Override
    protected ViewTypeResolver<Position> getChildTypeResolver() {
        // Child view type cycles with the group position: groups 0, 1, 2, 3 get types 0, 1, 2, 0.
        return new CycleNumberTypes<>(3);
    }

    @Override
    protected int getListHeaderLayoutId() {
        return R.layout.v_positions_closed_header;
    }

    @Override
    protected boolean onItemLongClicked(AdapterView<?> adapterView, View view, int position) {
        return false;
    }

    @Override
    protected int getNoItemsStringId() {
        return R.string.no_closed_positions;
    }


    /**
     * Returns null when there is no view yet or no control carries the period's id.
     */
    private View getPeriodControl(ClosedPositionPeriod period) {
        final int id = AppUtils.getPeriodId(period);
        return getView() != null ? getView().findViewById(id) : null;
    }

    /**
     * A running pulse is stopped first and its button background restored, so at most one timer
     * and one swapped background exist at a time.
     */
    private void startPeriodAnimation() {
        stopPeriodAnimation();
		if (mIsVisible) {
			final View button = getPeriodControl(mPeriod);

			final TransitionDrawable transitionDrawable;

			transitionDrawable = (TransitionDrawable) getActivity().getResources().getDrawable(R.drawable.branded_button_small_light_transition);
			// Cross-fade makes the first layer fade out as the second fades in, instead of the
			// second drawing over the first.
			transitionDrawable.setCrossFadeEnabled(true);

			if (button != null) {
				mPeriodBackground = button.getBackground();
				button.setBackground(transitionDrawable);
			}
			// The timer fires at once and then every ANIMATION_LENGTH ms on a background thread,
			// and the drawable changes are posted to the UI thread. Odd steps fade forward and
			// even steps fade back, so steps 1, 2, 3 give forward, reverse, forward.
			final TimerTask periodAnimationTask = new TimerTask() {

				private int step = 0;

				@Override
				public void run() {
					// Once the page is hidden, the task cancels its later ticks; the current tick
					// still posts its step.
					if (!mIsVisible) {
						cancel();
					}
					runInUiThread(new Runnable() {
						@Override
						public void run() {
							step++;
							if (step % 2 == 1) {
								transitionDrawable.startTransition(ANIMATION_LENGTH);
							} else {
								transitionDrawable.reverseTransition(ANIMATION_LENGTH);
							}
						}
					});
				}
			};

			mPeriodAnimation = new Timer();
			mPeriodAnimation.schedule(periodAnimationTask, 0, ANIMATION_LENGTH);
			
            // The buttons stay disabled while the query runs, so the period can't change mid-load;
            // stopPeriodAnimation re-enables them.
            setPeriodRadioGroupEnabled(false);
			
        }
    }

    private void stopPeriodAnimation() {
        cancelTimer();
        // The saved background goes back onto the control found for the current mPeriod and is
        // then forgotten, so a later stop only re-enables the group.
        if (mPeriodBackground != null) {
            final View button = getPeriodControl(mPeriod);

            if (button != null) {
                button.setBackground(mPeriodBackground);
            }

            mPeriodBackground = null;
        }
        setPeriodRadioGroupEnabled(true);
    }

    @Override
    protected boolean isSocial(final PositionsAdapter<Position> mAdapter, final int groupPosition) {

        final Position position = mAdapter.getGroup(groupPosition);

        final boolean result;

        // A group counts as social when its position came through a trade link; a missing group
        // gives false.
        if (position != null) {
            result = position.getTradeLink() != null;
        } else {
            result = false;
        }

        return result;
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All time queries without a lower bound; any other period passes a start time derived
        // from server time.
        if (mPeriod == ClosedPositionPeriod.ALL_TIME) {
            return ContentFacade.getPositionsContentFacade().loadAllClosedPositionsSortedByCloseTime(getContext());
        } else {
            return ContentFacade.getPositionsContentFacade().loadAllClosedPositionsSortedByCloseTime(getContext(), getStartTime(mPeriod));
        }
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		// Positions are delivered only once the closed history has been downloaded, so an empty
		// local table isn't shown as having no positions too early. The cursor is moved to its
		// first row before conversion, and an empty cursor is still accepted.
		if(ContentFacade.getPositionsContentFacade().isClosedPositionsHistoryLoaded(getContext()) && (data.moveToFirst() || (data.getCount() == 0))) {
			onNewClosedPositions(ContentFacade.getPositionsContentFacade().getPositionsFromCursor(data));
		}
    }

    private void onNewClosedPositions(final Indexed<Position> newData) {
        // Listeners hear of the new data before the list updates; stopping the pulse last
        // re-enables the period buttons.
        notifyPositionListener(newData);
        onNewData(newData);
		stopPeriodAnimation();
    }

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {

	}

    @Override
    public void onSelected() {
        super.onSelected();

        mIsSelected = true;

        // Selecting the tab starts the history download if needed, which onLoadFinished waits for
        // before delivering rows.
        if (!ContentFacade.getPositionsContentFacade().isClosedPositionsHistoryLoaded(getContext())) {
            ContentFacade.getPositionsContentFacade().loadClosedPositionsHistory(getContext());
        }
    }

    @Override
    public void onDeselected() {
        super.onDeselected();

        mIsSelected = false;
    }

    /**
     * The period computes its start from the current time converted to server time, so the window
     * follows the server clock rather than the device's.
     */
    private long getStartTime(ClosedPositionPeriod period){
        final long serverTime = getServerTime();

        return period.calcStartTimeMillis(serverTime);
    }

    private long getServerTime() {
        final long nowClient = System.currentTimeMillis();

        return AppSingletons.getAccountProvider().convertToServerTime(nowClient);
    }

    private long getEndTime() {
        return getServerTime() + DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Saved as an ordinal to match the restore in onCreate, so reordering the
        // ClosedPositionPeriod constants changes what saved values mean.
        bundle.putInt(STATE_KEY_PERIOD, mPeriod.ordinal());
    }

    @Override
    protected void trackGAEvent() {
        SirixAnalytics.getEventTracker().closedPositions(mPeriod.mTimeFrameString);
    }

    /**
     * Each radio button is toggled on its own, because enabling or disabling a ViewGroup doesn't
     * change its children.
     */
    private void setPeriodRadioGroupEnabled(final boolean isEnabled) {
        if (mPeriodRadioGroup != null) {
            for (int i = 0; i < mPeriodRadioGroup.getChildCount(); i++) {
                mPeriodRadioGroup.getChildAt(i).setEnabled(isEnabled);
            }
        }
    }

}
