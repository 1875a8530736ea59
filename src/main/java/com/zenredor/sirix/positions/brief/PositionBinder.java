/*
 * Fills one position row from a Position: the instrument name, buy or sell action, formatted
 * amount, open rate, social trade-link icon and a coloured profit figure. The ViewHolder finds the
 * row's child views once and keeps itself in the view's tag, so a recycled row skips the lookups
 * when it is bound again. Any holder field is null when the row layout lacks that view, and the
 * matching step is then skipped. onNewView does nothing, so all binding happens in onNewData.
 */
package com.zenredor.sirix.positions.brief;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.OpenCloseRateView;
import com.zenredor.sirix.view.TwoColorsTextView;
import com.shamanland.fonticon.FontIconView;

import java.math.BigDecimal;

import veldedor.adapter.ViewBinder;

/**
 * Binder which binds {@link com.zenredor.sirix.model.backend.data.Position}'s
 *  to views.
 */
public class PositionBinder implements ViewBinder<Position, View> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNewView(int position, View view) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNewData(int pos, View view, Position data) {

        // Reuses the holder kept in the view's tag, or builds one, which stores itself there.
        final ViewHolder holder = ViewHolder.obtain(view);
        // The position id is cast to int to serve as the row view's id.
        view.setId((int)data.getId());

        if (holder.instrumentName != null) {
            holder.instrumentName.setText(data.getInstrumentName());
        }

        if (holder.action != null) {
            AppUtils.applyActionType(holder.action, data.isBuy());
        }

        if (holder.amount != null) {
            holder.amount.setText(formatAmount(data.getInstrumentName(), data.getAmount()));
            // Text aligns to the right in right-to-left locales and to the left otherwise.
            holder.amount.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }

        if(holder.openRate != null) {
            holder.openRate.setText(data.getOpenRateFormatted());
        }

        if (holder.linkedIcon != null) {
            // With no trade link the icon is INVISIBLE, not GONE, so it keeps its space and rows
            // stay aligned; the LINKED type shows the link glyph and any other type shows the
            // unlink glyph.
            boolean isVisible = data.getTradeLink() != null;
            boolean isLinked = isVisible && data.getTradeLink().getTradeLinkType() == TradeLinkType.LINKED;
            holder.linkedIcon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            holder.linkedIcon.setText(isLinked ? R.string.ic_social_link : R.string.ic_social_unlink);
        }

        if (holder.profit != null) {

            BigDecimal profit = data.getProfit();

            if(profit != null) {

                // When the brand hides commissions, commission and swap are folded into the shown
                // profit, e.g. profit -5 plus commission 2 plus swap 1 shows -2.
                if(Brand.HIDE_COMMISSIONS_ENABLED) {
                    profit = profit.add(data.getCommission()).add(data.getSwap());
                }

                // The sign is tested after scaling, so the colour follows the figure that is
                // actually shown.
                profit = AppSingletons.getDataFormatter().setProfitScale(profit);

                // Zero counts as a gain and takes the ascending colour.
                if(profit.signum() >= 0) {
                    holder.profit.useColorAsc();
                } else {
                    holder.profit.useColorDesc();
                }
            } else {

                // A missing profit takes the stale colour, and the null value is still passed to
                // formatMoney below.
                holder.profit.useColorStale();
            }
            holder.profit.setText(AppUtils.formatMoney(
                    AppSingletons.getDataFormatter().getProfitFormatter(),
                    profit,
                    AppSingletons.getBaseCurrencySymbol(),
                    AppSingletons.getBaseCurrencyName()));

            holder.profit.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
    }

    /**
     * Returns null when there is no amount; a TextView shows empty text for null.
     */
    private String formatAmount(String instrumentName, BigDecimal amount) {
        return amount != null ? AppSingletons.getDataFormatter().getAmountFormatter().format(instrumentName, amount) : null;
    }

    /**
     * Cache for views in list row.
     */
    static class ViewHolder {
        final TextView instrumentName;
        final TwoColorsTextView profit;
        final TextView action;
        final TextView amount;
        final OpenCloseRateView openCloseRate;
        final TextView openRate;
        final FontIconView linkedIcon;


        /**
         * findViewById yields null for each id the inflated layout lacks, which is why onNewData
         * checks every field.
         */
        ViewHolder(View view) {
            instrumentName = (TextView)view.findViewById(R.id.instrument_name);
            profit = (TwoColorsTextView)view.findViewById(R.id.profit);
            action = (TextView)view.findViewById(R.id.action_icon);
            amount = (TextView)view.findViewById(R.id.amount);
            openCloseRate = (OpenCloseRateView)view.findViewById(R.id.open_close_rates);
            openRate = (TextView)view.findViewById(R.id.open_rate);
            linkedIcon = (FontIconView)view.findViewById(R.id.link_type_list_icon);

            view.setTag(this);
        }

        static ViewHolder obtain(View view) {
            // A tag holding anything other than a ViewHolder is replaced by a new holder.
            return view.getTag() instanceof ViewHolder ? (ViewHolder)view.getTag() : new ViewHolder(view);
        }
    }

}
