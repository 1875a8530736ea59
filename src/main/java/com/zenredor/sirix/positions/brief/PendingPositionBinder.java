/*
 * Binds pending orders to expandable list rows: a group row with action, instrument, amount and
 * trigger price, plus two child rows. The non-last child shows stop loss, take profit and expiry
 * through PendingOrderHolder. The last child holds the current price and the edit and delete
 * buttons. onNewChildView wires the shared click listeners into a new view, and onNewChildData
 * tags the buttons with the order on every bind. The listeners read that tag to build their
 * event-bus messages.
 */
package com.zenredor.sirix.positions.brief;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.CalendarPart;
import com.zenredor.sirix.utils.TouchNotifier;
import com.zenredor.sirix.widgets.ViewUtils;

import veldedor.core.BundleBuilder;
import veldedor.eventbus.EventBus;
import veldedor.viewholder.ViewHolder;

public class PendingPositionBinder implements PositionExpandableBinder<PendingOrder> {

    /**
     * One instance serves every edit button. It reads the order from the clicked view's tag, so
     * onNewChildData must have set the tag first.
     */
    static class EditListener extends LockableClickListener {
        static final EditListener INSTANCE = new EditListener();

        @Override
        public void onClickFiltered(View view) {
            EventBus.send(view.getContext(), R.id.ev_edit_pending_order_details,
                    new BundleBuilder("data", (PendingOrder) view.getTag()).get());
        }
    }

    /**
     * Works like EditListener, but sends the tagged order with the delete event.
     */
    static class DeleteListener extends LockableClickListener {
        static final DeleteListener INSTANCE = new DeleteListener();

        @Override
        public void onClickFiltered(View view) {
            EventBus.send(view.getContext(), R.id.ev_delete_order,
                    new BundleBuilder("data", (PendingOrder) view.getTag()).get());
        }
    }

    @Override
    public void onNewChildView(int groupPosition, View view, boolean isLastItem) {
        // Only the last child carries the buttons, and its layout must contain both edit and
        // delete, or these calls throw NullPointerException.
        if (isLastItem) {
            View editView = view.findViewById(R.id.edit);
            editView.setOnTouchListener(TouchNotifier.INSTANCE);
            editView.setOnClickListener(EditListener.INSTANCE);
            View deleteView = view.findViewById(R.id.delete);
            deleteView.setOnTouchListener(TouchNotifier.INSTANCE);
            deleteView.setOnClickListener(DeleteListener.INSTANCE);
        }
    }

    @Override
    public void onNewView(int groupPosition, View view) {

    }

    @Override
    public void onNewData(int groupPosition, View view, PendingOrder data) {
        ViewHolder holder = ViewHolder.obtain(view);
        TextView actionIcon = (TextView) holder.get(R.id.action_icon);
        TextView action = (TextView) holder.get(R.id.action);
        TextView instrumentName = (TextView) holder.get(R.id.instrument_name);
        TextView amount = (TextView) holder.get(R.id.amount);
        // Amount and trigger price align right in a right-to-left layout and left otherwise; a
        // view that is missing is skipped.
        if (amount != null)
            amount.setGravity(CommonUtils.isRtl() ?
                    Gravity.RIGHT : Gravity.LEFT);
        TextView triggerPrice = (TextView) holder.get(R.id.trigger_price);
        if (triggerPrice != null)
            triggerPrice.setGravity(CommonUtils.isRtl() ?
                    Gravity.RIGHT : Gravity.LEFT);

        AppUtils.applyActionType(actionIcon, data.getType().isBuy());
        AppUtils.applyPendingActionType(action, data.getType().isBuy(), data.getType().getLimitStringId());
        AppUtils.setValue(instrumentName, data.getInstrumentName());
        AppUtils.setValue(amount, data.getAmountFormatted());
        AppUtils.setValue(triggerPrice, data.getTriggerRateFormatted());
    }

    @Override
    public void onNewChildData(int groupPosition, View view, PendingOrder data, boolean isLastItem) {
        if (isLastItem) {
            final Instrument instrument = AppSingletons.getInstrumentsProvider().getInstrument(data.getInstrumentName());
            // The buttons are enabled only when the instrument is found, is tradable and trading
            // is not locked. For example, a tradable instrument while trading is locked leaves
            // both buttons disabled.
            boolean tradable = (instrument != null) && instrument.isTradable();

            boolean tlock = AppSingletons.getTradeabilityProvider().isTradingLocked();
            boolean enable = tradable && !tlock;

            View editView = view.findViewById(R.id.edit);
            // The tag is set again on every bind, so the buttons act on the order the row
            // currently shows.
            editView.setTag(data);
            editView.setEnabled(enable);
            View deleteView = view.findViewById(R.id.delete);
            deleteView.setTag(data);
            deleteView.setEnabled(enable);
            TextView currentPrice = (TextView) view.findViewById(R.id.current_price);
            currentPrice.setText(data.getCurrentRateFormatted());
        } else {
            PendingOrderHolder holder = PendingOrderHolder.obtain(view);
            AppUtils.setValue(holder.stopLoss, data.getInstrumentName(), data.getStopLossRateFormatted(), true, null);
            AppUtils.setValue(holder.takeProfit, data.getInstrumentName(), data.getTakeProfitRateFormatted(), true, null);
            AppUtils.setValue(holder.expiryTime1, data.getExpirationTime(), CalendarPart.DATE);
            AppUtils.setValue(holder.expiryTime2, data.getExpirationTime(), CalendarPart.TIME);
            if (holder.stopLoss != null) {
                holder.stopLoss.setGravity(CommonUtils.isRtl() ?
                        Gravity.RIGHT : Gravity.LEFT);
                // The padding goes on the leading side only. With a middle padding of 12,
                // left-to-right gives (12, 0, 0, 0) and right-to-left gives (0, 0, 12, 0).
                int padding = ViewUtils.getMiddlePadding(holder.stopLossTitle, holder.stopLoss);
                holder.stopLoss.setPadding(CommonUtils.isRtl() ? 0 : padding, 0,
                        CommonUtils.isRtl() ? padding : 0, 0);
            }
            if (holder.takeProfit != null) {
                holder.takeProfit.setGravity(CommonUtils.isRtl() ?
                        Gravity.RIGHT : Gravity.LEFT);
                int padding = ViewUtils.getMiddlePadding(holder.takeProfitTitle, holder.takeProfit);
                holder.takeProfit.setPadding(CommonUtils.isRtl() ? 0 : padding, 0,
                        CommonUtils.isRtl() ? padding : 0, 0);
            }
            if (holder.expiryTimeLayout != null) {
                holder.expiryTimeLayout.setGravity(CommonUtils.isRtl() ?
                        Gravity.RIGHT : Gravity.LEFT);
                // The expiry padding is measured from the title and the date view, then applied to
                // the whole layout.
                int padding = ViewUtils.getMiddlePadding(holder.expiryTimeTitle, holder.expiryTime1);
                holder.expiryTimeLayout.setPadding(CommonUtils.isRtl() ? 0 : padding, 0,
                        CommonUtils.isRtl() ? padding : 0, 0);
            }
        }
    }

    @Override
    public int getChildrenCount() {
        // Two child rows per order: the detail row and, last, the action row.
        return 2;
    }
}
