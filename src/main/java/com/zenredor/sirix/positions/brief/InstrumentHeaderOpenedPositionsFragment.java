/*
 * Shows a header with the number of open positions and their combined profit, counting only
 * positions on one instrument. A loader queries all opened positions, and onNewOpenedPositions
 * filters them by mInstrument, counts them and sums profit, swap and commission. setInstrument
 * restarts the loader when resumed; otherwise it sets mInstrumentChanged so the next initLoader
 * restarts rather than reuses the loader. Once the profit text no longer fits on one line, the
 * profit row is hidden and tagged with PROFIT_HIDDEN, and it stays hidden until setInstrument
 * clears the tag. Resume and pause drive the inherited onSelected and onDeselected.
 */
package com.zenredor.sirix.positions.brief;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.LocaleUtils;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.TwoColorsTextView;

import java.math.BigDecimal;

import veldedor.collections.Indexed;

public class InstrumentHeaderOpenedPositionsFragment extends OpenedPositionsFragment {
    /**
     * Sentinel compared by identity against the profit view's tag, marking that the profit was
     * hidden because its text wrapped or was ellipsized.
     */
    private static final Object PROFIT_HIDDEN = new Object();

    private TextView mOpenPositions;
    private TextView mProfitLabel;
    private TwoColorsTextView mProfit;
    private String mInstrument;
    /**
     * Set when the instrument changes while not resumed, because initLoader on an existing loader
     * would keep serving the query built for the previous instrument.
     */
    private boolean mInstrumentChanged;

    public InstrumentHeaderOpenedPositionsFragment() {
    }

    public void setInstrument(String currentInstrument) {
        mInstrument = currentInstrument;
        if (mProfit != null) {
            // Clearing the tag lets the new instrument's profit be shown again even if the
            // previous value overflowed.
            mProfit.setTag(null);
        }

    // restartLoader is needed so that onCreateLoader runs again and reads the new mInstrument.
    if (isResumed()) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            mInstrumentChanged = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_instrument_positions_header;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOpenPositions = (TextView) view.findViewById(R.id.opened_positions_count);
        mOpenPositions.setText(getString(R.string.loading));
        mProfit = (TwoColorsTextView) view.findViewById(R.id.profit);
        mProfitLabel = (TextView) view.findViewById(R.id.profit_label);
        // Replaces any instrument set before the view existed with the restored one.
        mInstrument = restoreLastInstrument();

        mProfit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Layout layout = mProfit.getLayout();
                if (layout != null) {
                    // More than one line, or any ellipsis on the first line, means the amount does
                    // not fit, so both the label and the value are hidden and the tag keeps later
                    // updates from showing them again.
                    if (layout.getLineCount() != 1 ||
                            layout.getEllipsisCount(0) > 0) {
                        mProfitLabel.setVisibility(View.GONE);
                        mProfit.setVisibility(View.GONE);
                        mProfit.setTag(PROFIT_HIDDEN);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onSelected();
    }

    @Override
    public void onPause() {
        super.onPause();
        onDeselected();
    }

    @Override
    protected void initLoader() {
        // With no instrument no loader is started, and onNewOpenedPositions also skips its work.
        if (mInstrument != null) {
            if (mInstrumentChanged) {
                mInstrumentChanged = false;
                getLoaderManager().restartLoader(0, null, this);
            } else {
                getLoaderManager().initLoader(0, null, this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return ContentFacade.getPositionsContentFacade().loadAllOpenedPositionsSortedByOpenTime(getContext(), mInstrument);
    }

    @Override
    public void onNewOpenedPositions(Indexed<Position> positions) {
        if (mInstrument != null) {
            int count = 0;
            BigDecimal profit = BigDecimal.ZERO;
            String instrument = mInstrument;
            int n = positions.size();
            for (int i = 0; i < n; i++) {
                Position position = positions.get(i);
                // Example: a position with profit 10.00, swap -1.50 and commission -0.50, plus a
                // second with profit 5, swap 0 and commission 0, gives count 2 and profit 13.00.
                if (instrument.equals(position.getInstrumentName())) {
                    count++;
                    profit = profit.add(position.getProfit());
                    profit = profit.add(position.getSwap());
                    profit = profit.add(position.getCommission());
                }
            }

            if (count == 0) {
                // The no-items string takes the instrument name as its format argument.
                mOpenPositions.setText(getString(getNoItemsStringId(), instrument));
            } else if (count == 1) {
                mOpenPositions.setText(getString(R.string.one_open_position));
            } else {
                mOpenPositions.setText(getString(R.string.num_open_positions, LocaleUtils.formatInt(count)));
            }

            // Identity check: once hidden for overflow, visibility is left alone here.
            if (mProfit.getTag() != PROFIT_HIDDEN) {
                if (count == 0) {
                    mProfitLabel.setVisibility(View.GONE);
                    mProfit.setVisibility(View.GONE);
                } else {
                    mProfitLabel.setVisibility(View.VISIBLE);
                    mProfit.setVisibility(View.VISIBLE);
                    mProfit.setText(AppUtils.formatMoney(profit));

                    // A negative amount whose formatted text reads as zero keeps the ascending
                    // colour, so a displayed zero is never shown in the descending colour.
                    boolean isZero = AppUtils.isStringRepresentZero(AppUtils.formatMoney(profit));

                    if (profit.signum() < 0 && !isZero) {
                        mProfit.useColorDesc();
                    } else {
                        mProfit.useColorAsc();
                    }
                }
            }
        }
    }

    @Override
    protected int getNoItemsStringId() {
        return R.string.no_open_positions_on_instrument;
    }

    /**
     * Panel expand and collapse events do nothing for this header.
     */
    @Override
    public void onPanelExpanded() {
    }

    @Override
    public void onPanelCollapsed() {
    }
}
