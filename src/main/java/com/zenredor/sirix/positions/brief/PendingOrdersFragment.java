/*
 * Shows pending orders as an expandable list, fed by a cursor loader that reads them sorted by id.
 * onLoadFinished turns each cursor into orders. It either applies them through onNewPendingOrders
 * or, while a finger is on the list, keeps only the latest until touch up. The touch up event
 * arrives through the EventDispatcher wrapper that onCreate installs. A confirmed deletion goes
 * through onDeleteConfirmed to a shared executor, which reports to mOnOrderDeletedListener, and
 * the outcome is shown as a toast. PendingPositionBinder fills the rows and wires the edit and
 * delete buttons.
 */
package com.zenredor.sirix.positions.brief;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.viewmodels.positions.ListPositionsViewModel;
import com.zenredor.sirix.model.frontend.viewmodels.positions.PendingPositionsListener;
import com.zenredor.sirix.model.frontend.viewmodels.positions.PositionsHelper;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import veldedor.collections.Indexed;
import veldedor.core.BundleBuilder;
import veldedor.core.Global;
import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

public class PendingOrdersFragment extends ListPositionsFragment<PendingOrder>
        implements PendingPositionsListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String SCREEN_NAME = "Pending Orders";

    public static final int TYPE = 2;
    protected static final int LOADER_ID = 0;

    /**
     * Set between touch down and touch up. onLoadFinished checks it; onNewPendingOrders does not.
     */
    private boolean mTouching;

    /**
     * Latest cursor result received during a touch, or null when none is waiting. A later delivery
     * overwrites an earlier one.
     */
    private Indexed<PendingOrder> mPendingOrders;

    /**
     * Receives deletion results. A success toast appears only while the fragment is visible and
     * not being removed; a failure toast appears in every case.
     */
    private OnSuccessExtendedListener<OrderExecutionResult> mOnOrderDeletedListener = new
            OnSuccessExtendedListener<OrderExecutionResult>() {
                @Override
                public void onSuccess(OrderExecutionResult result) {
                    if (isVisible() && !isRemoving()) {
                        // The generic deleted message is shown when there is no pending order and
                        // no new pending order with an instrument. Otherwise a message needs
                        // getPendingOrder to be non-null. Example: instrument EURUSD with a buy
                        // type gives instrument_order_was_deleted with EURUSD and the buy string.
                        // An empty name falls back to the generic message, and a null pending
                        // order next to a non-null new one shows nothing.
                        if ((result.getNewPendingOrder() == null ||
                                result.getNewPendingOrder().getInstrument() == null) && result.getPendingOrder() == null) {
                            AppUtils.toast(R.string.pending_order_was_deleted);
                        } else {
                            PendingOrder pendingOrder = result.getPendingOrder();
                            if (pendingOrder != null) {
                                String instrumentName = pendingOrder.getInstrumentName();
                                // The operation word depends on the type's buy flag: the buy
                                // string when it is true, the sell string when it is false.
                                String operation = pendingOrder.getType().isBuy() ?
                                        Global.getContext().getString(R.string.buy) :
                                        Global.getContext().getString(R.string.sell);
                                if (ObjectUtils.isEmpty(instrumentName))
                                    AppUtils.toast(R.string.pending_order_was_deleted);
                                else
                                    AppUtils.toast(R.string.instrument_order_was_deleted,
                                            new Object[]{instrumentName, operation});
                            }
                        }
                    }
                }

                @Override
                public void onSilentRelogin() {
                }

                @Override
                public void onFailed(RequestFailedInfo error) {
                    AppUtils.toast(error.getMessage(Global.getContext().getResources()));
                }
            };

    @Override
    protected ListPositionsViewModel getViewModel() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the dispatcher that exists after super.onCreate. The wrapper tracks touch state,
        // then forwards every event to that dispatcher and returns its result.
        final EventDispatcher base = (EventDispatcher) getCustomService(EventDispatcher.class.getName());
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {

            @Override
            public boolean onNewEvent(int event, Bundle parameters) {
                switch (event) {
                    case R.id.ev_touch_down:
                        mTouching = true;
                        break;
                    case R.id.ev_touch_up:
                        mTouching = false;
                        if (mPendingOrders != null) {
                            // Cleared before the call, so the held list is applied exactly once.
                            // onNewPendingOrders does not check mTouching, so the list is applied
                            // at once.
                            Indexed<PendingOrder> pending = mPendingOrders;
                            mPendingOrders = null;
                            onNewPendingOrders(pending);
                        }
                        break;
                }
                return base.onNewEvent(event, parameters);
            }
        });
    }

    @Override
    public void onNewPendingPositions(Indexed<PendingOrder> pendingPositions) {
    }

    @Override
    protected int getPositionType() {
        return TYPE;
    }

    @Override
    protected int getSortColumnByIndex(int i) {
        // Inverse of getColumnIndexBySort over indices 0 to 4. Example: index 4 gives
        // PENDING_ORDER_SORT_BY_DIFF, which maps back to 4. Keep both switches in step; any other
        // value throws IllegalArgumentException.
        final int sort;
        switch (i) {
            case 0:
                sort = PositionsHelper.PENDING_ORDER_SORT_BY_ID;
                break;
            case 1:
                sort = PositionsHelper.PENDING_ORDER_SORT_BY_NAME;
                break;
            case 2:
                sort = PositionsHelper.PENDING_ORDER_SORT_BY_ACTION;

                break;
            case 3:
                sort = PositionsHelper.PENDING_ORDER_SORT_BY_AMOUNT;

                break;
            case 4:
                sort = PositionsHelper.PENDING_ORDER_SORT_BY_DIFF;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return sort;
    }

    @Override
    protected int getColumnIndexBySort(int columnSort) {
        final int i;
        switch (columnSort) {
            case PositionsHelper.PENDING_ORDER_SORT_BY_ID:
                i = 0;
                break;
            case PositionsHelper.PENDING_ORDER_SORT_BY_NAME:
                i = 1;
                break;
            case PositionsHelper.PENDING_ORDER_SORT_BY_ACTION:
                i = 2;
                break;
            case PositionsHelper.PENDING_ORDER_SORT_BY_AMOUNT:
                i = 3;
                break;
            case PositionsHelper.PENDING_ORDER_SORT_BY_DIFF:
                i = 4;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return i;
    }

    @Override
    protected PositionExpandableBinder<PendingOrder> getBinder() {
        return new PendingPositionBinder();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.v_positions_pending_item_even;
    }

    @Override
    protected int getItemChildrenLayoutArrayId() {
        return R.array.expandable_position_pending_ids;
    }

    @Override
    protected ViewTypeResolver<PendingOrder> getChildTypeResolver() {
        return new LastItemDifferent<PendingOrder>();
    }

    @Override
    protected int getListHeaderLayoutId() {
        return R.layout.v_positions_pending_header;
    }

    @Override
    protected void onItemClicked(AdapterView parent, int position) {
        PendingOrder data = (PendingOrder) parent.getAdapter().getItem(position);
        // Sends the tapped order on the event bus under the key data.
        EventBus.send(getContext(), R.id.ev_show_pending_order_details, new BundleBuilder("data", data).get());
    }

    @Override
    protected boolean onItemLongClicked(AdapterView parent, View view, int position) {
        return true;
    }

    @Override
    protected int getUniqueId() {
        return R.id.pending_positions;
    }

    @Override
    protected int getNoItemsStringId() {
        return R.string.no_pending_orders;
    }

    protected void onDeleteConfirmed(PendingOrder data) {
        // The executor reports back through mOnOrderDeletedListener, which turns the result or the
        // error into a toast.
        AppSingletons.getDeletePendingOrderExecutor().execute(data, mOnOrderDeletedListener);
    }

    @Override
    protected int findGroupPositionById(PositionsAdapter<PendingOrder> adapter, long positionId) {
        // Linear scan that compares ids by value; returns -1 when no group has the id.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            PendingOrder data = adapter.getGroup(i);
            if (Long.valueOf(data.getId()).compareTo(positionId) == 0)
                return i;
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An existing loader with this id is reused instead of restarted, so repeated resumes do
        // not repeat the query.
        initLoader();

    }

    protected void initLoader() {
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return ContentFacade.getPositionsContentFacade().loadPendingOrdersSortedById(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Deliveries made during a touch are held back and the latest is applied on touch up. An
        // empty cursor still passes, so the list can clear.
        if (cursor.moveToFirst() || cursor.getCount() == 0) {
            Indexed<PendingOrder> pendingOrders = ContentFacade.getPositionsContentFacade().getPendingOrdersFromCursor(cursor);
            if (mTouching) {
                mPendingOrders = pendingOrders;
            } else {
                onNewPendingOrders(pendingOrders);
            }
        }
    }

    private void onNewPendingOrders(Indexed<PendingOrder> pendingOrders) {
        // Applies the list with no touch check, so each caller decides beforehand whether to hold
        // it.
        notifyPositionListener(pendingOrders);
        onNewData(pendingOrders);
        // Any mId other than -1 asks the list to expand that order again after the data changes.
        if (Long.valueOf(mId).compareTo(-1L) != 0)
            expandPositionById(mId);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void trackGAEvent() {
        SirixAnalytics.getEventTracker().pendingPositions();
    }
}
