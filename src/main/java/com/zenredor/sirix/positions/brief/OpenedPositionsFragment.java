/*
 * Shows the user's open positions as an expandable list, fed by a cursor loader that reads all
 * open positions sorted by open time. Each finished load becomes a list of positions and goes to
 * onNewOpenedPositions. That method either passes the list to the base list or, while a finger is
 * on the list, keeps only the latest list until touch up. Touch state comes from a wrapper that
 * onCreate installs around the fragment's EventDispatcher service. The host activity must
 * implement OpenPositionsFragmentListener, and avatar clicks from the row binder reach it only
 * while the fragment is attached.
 */
package com.zenredor.sirix.positions.brief;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.viewmodels.positions.ListPositionsViewModel;
import com.zenredor.sirix.model.frontend.viewmodels.positions.PositionsHelper;
import com.zenredor.sirix.utils.AppUtils;

import veldedor.collections.Indexed;
import veldedor.core.BundleBuilder;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

public class OpenedPositionsFragment extends ListPositionsFragment<Position>
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Callback the host activity implements to receive the nickname on a tapped position avatar.
     */
    public interface OpenPositionsFragmentListener {

        void onOpenPositionAvatarClicked(String nickname);
    }

    public static final String SCREEN_NAME = "Open Positions";

    public static final int TYPE = 1;
    protected static final int LOADER_ID = 0;

    /**
     * True between a touch down event and a touch up event; onNewOpenedPositions reads it to
     * decide whether to hold an update back.
     */
    private boolean mTouching;

    /**
     * Latest update received during a touch, or null when nothing is waiting. Each new update
     * replaces the previous one, so only the newest is applied on touch up.
     */
    private Indexed<Position> mPendingOpenedPositions;

    private OpenPositionsFragmentListener mOpenPositionsFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement the listener, so
        // every host activity must implement it.
        mOpenPositionsFragmentListener = (OpenPositionsFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        // Cleared so that the binder's avatar callback no longer reaches a detached activity.
        mOpenPositionsFragmentListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dispatcher registered so far is read after super.onCreate and before it is replaced,
        // so the wrapper can forward events to it.
        final EventDispatcher base = (EventDispatcher) getCustomService(EventDispatcher.class.getName());
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {

            @Override
            public boolean onNewEvent(int event, Bundle parameters) {
                switch (event) {
                    case R.id.ev_touch_down:
                        // While this is true, onNewOpenedPositions holds back updates, so the rows
                        // do not move under the user's finger.
                        mTouching = true;
                        break;
                    case R.id.ev_touch_up:
                        mTouching = false;
                        if (mPendingOpenedPositions != null) {
                            // The field is cleared before the call, and mTouching is already
                            // false, so onNewOpenedPositions applies the held list once instead of
                            // holding it again.
                            Indexed<Position> pending = mPendingOpenedPositions;
                            mPendingOpenedPositions = null;
                            onNewOpenedPositions(pending);
                        }
                        break;
                }
                // Every event, touch or not, is forwarded, and the base dispatcher's result is
                // returned.
                return base.onNewEvent(event, parameters);
            }
        });
    }

    @Override
    protected ListPositionsViewModel getViewModel() {
        return null;
    }

    @Override
    protected int getPositionType() {
        return TYPE;
    }

    @Override
    protected int getSortColumnByIndex(int i) {
        // Maps a header column index to a sort constant, and getColumnIndexBySort is its exact
        // inverse, so the two switches must change together. Example: index 1 gives
        // POSITION_SORT_BY_PROFIT, which maps back to 1. Indices outside 0 to 4 throw
        // IllegalArgumentException.
        final int sort;
        switch (i) {
            case 0:
                sort = PositionsHelper.POSITION_SORT_BY_NAME;
                break;
            case 1:
                sort = PositionsHelper.POSITION_SORT_BY_PROFIT;
                break;
            case 2:
                sort = PositionsHelper.POSITION_SORT_BY_ACTION;

                break;
            case 3:
                sort = PositionsHelper.POSITION_SORT_BY_AMOUNT;

                break;
            case 4:
                sort = PositionsHelper.POSITION_SORT_BY_OPEN_TIME;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return sort;
    }

    @Override
    protected int getColumnIndexBySort(int columnSort) {
        // An unknown sort constant throws instead of falling back to a default column.
        final int i;
        switch (columnSort) {
            case PositionsHelper.POSITION_SORT_BY_NAME:
                i = 0;
                break;
            case PositionsHelper.POSITION_SORT_BY_PROFIT:
                i = 1;
                break;
            case PositionsHelper.POSITION_SORT_BY_ACTION:
                i = 2;
                break;
            case PositionsHelper.POSITION_SORT_BY_AMOUNT:
                i = 3;
                break;
            case PositionsHelper.POSITION_SORT_BY_OPEN_TIME:
                i = 4;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return i;
    }

    @Override
    protected PositionExpandableBinder<Position> getBinder() {
        return new OpenPositionBinder(new OpenPositionBinder.OpenPositionBinderListener() {
            @Override
            public void onAvatarClicked(String nickname) {
                // The listener is null after onDetach, so clicks that arrive then are dropped.
                if (mOpenPositionsFragmentListener != null)
                    mOpenPositionsFragmentListener.onOpenPositionAvatarClicked(nickname);
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.v_positions_opened_item_even;
    }

    @Override
    protected int getItemChildrenLayoutArrayId() {
        return R.array.expandable_position_opened_ids;
    }

    @Override
    protected ViewTypeResolver<Position> getChildTypeResolver() {
        return new CycleNumberTypes<Position>(3);
    }

    @Override
    protected int getListHeaderLayoutId() {
        return R.layout.v_positions_opened_header;
    }

    @Override
    protected void onItemClicked(AdapterView parent, int position) {
        // Null items are ignored; any other position is sent on the event bus under the key data.
        Position data = (Position) parent.getAdapter().getItem(position);
        if (data != null)
            EventBus.send(getContext(), R.id.ev_show_position_details, new BundleBuilder("data", data).get());
    }

    @Override
    protected boolean onItemLongClicked(AdapterView parent, View view, int position) {
        return true;
    }

    @Override
    protected int getUniqueId() {
        return R.id.opened_positions;
    }

    @Override
    protected int getNoItemsStringId() {
        return R.string.no_open_positions;
    }

    protected String restoreLastInstrument() {
        return AppUtils.getLastInstrumentName();
    }

    @Override
    protected boolean isSocial(PositionsAdapter<Position> adapter, int groupIndex) {
        Position data = adapter.getGroup(groupIndex);
        // A position counts as social only when it exists and carries a trade link.
        return data != null && data.getTradeLink() != null;
    }

    @Override
    protected int findGroupPositionById(PositionsAdapter<Position> adapter, long positionId) {
        // Linear scan that compares ids by value and returns the first matching group index. It
        // returns -1 when nothing matches; for example, id 42 missing from every group gives -1.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Position data = adapter.getGroup(i);
            if (Long.valueOf(data.getId()).compareTo(positionId) == 0)
                return i;
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // LoaderManager.initLoader reuses an existing loader with this id instead of restarting
        // it, so calling it on every resume does not repeat the query.
        initLoader();

    }

    protected void initLoader() {
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return ContentFacade.getPositionsContentFacade().loadAllOpenedPositionsSortedByOpenTime(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The check passes when the cursor has rows (now on the first one) or has none, so an
        // empty result still reaches the list and can clear it.
        if (cursor.moveToFirst() || cursor.getCount() == 0) {
            Indexed<Position> newOpenedPositions = ContentFacade.getPositionsContentFacade().getPositionsFromCursor(cursor);
            onNewOpenedPositions(newOpenedPositions);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    protected void onNewOpenedPositions(Indexed<Position> newOpenedPositions) {
        // Hold back updates while the user is touching the list; the latest is applied on touch up
        if (mTouching) {
            mPendingOpenedPositions = newOpenedPositions;
        } else {
            notifyPositionListener(newOpenedPositions);
            onNewData(newOpenedPositions);
            // An mId of -1 skips expansion. Any other value asks the list to expand that id again
            // after the new data is set; for example, mId 42 expands the group whose id is 42.
            if (Long.valueOf(mId).compareTo(-1L) != 0)
                expandPositionById(mId);
        }
    }

    @Override
    protected void trackGAEvent() {
        SirixAnalytics.getEventTracker().openPositions();
    }
}
