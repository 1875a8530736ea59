/*
 * Builds a position details screen from the base layout plus two subclass layouts, then fills it
 * from the stored Position. The position is read in onCreate, saved on state save, and rendered in
 * onResume through notifyDataChanged, which subclasses extend. Helpers wrap Container lookups for
 * formatting and instruments, and read the master stop loss and take profit of a copied position.
 */
package com.zenredor.sirix.positions.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.providers.InstrumentsProvider;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.positions.BaseDetailsFragment;
import com.zenredor.sirix.positions.brief.PositionBinder;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.ActionButton;

import java.math.BigDecimal;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

/**
 * Details screen of one position: the subclass layout gets the position panel and an optional
 * additional layout inflated into it, the execution type line and a done button. The position
 * comes under "data" in the arguments or the saved state.
 */
public abstract class BasePositionFragment extends BaseDetailsFragment<Position> {

    private static final String DATA_KEY = "data";

    /**
     * Filled in onCreate from the saved state or the arguments and saved back in
     * onSaveInstanceState; null if neither holds it.
     */
    protected Position mPositionData;
    protected TextView mExecutionType;
    /**
     * Null when the subclass layout has no bottom_actions_container.
     */
    protected ActionButton mDone;

    /**
     * Kept so notifyDataChanged can bind into the inflated panel; null until onCreateView.
     */
    private View mPositionPanel;

    /**
     * Layout of the panel describing the position, inflated into position_panel_container.
     */
    protected abstract int getPositionPanelLayoutId();

    /**
     * Layout inflated into additional_layout_container, or -1 for none.
     */
    protected abstract int getAdditionalLayoutId();

    protected abstract String getButtonText();

    protected abstract String getScreenName();

    protected abstract void onDoneClicked();

    @Override
    protected Position getData() {
        return mPositionData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parameters = savedInstanceState != null ? savedInstanceState : ObjectUtils.notNull(getArguments());
        // Goes through setPositionData, so subclasses that override it see the initial position
        // too.
        setPositionData((Position) parameters.getSerializable(DATA_KEY));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DATA_KEY, mPositionData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, so it takes its layout params from the container; it is then
        // added explicitly and kept in mPositionPanel.
        mPositionPanel = inflater.inflate(getPositionPanelLayoutId(),
                (ViewGroup) view.findViewById(R.id.position_panel_container), false);
        ((ViewGroup) view.findViewById(R.id.position_panel_container)).addView(mPositionPanel);
        // A subclass returning -1, for example, gets an empty additional_layout_container.
        if (getAdditionalLayoutId() != -1) {
            // attachToRoot true adds the inflated layout straight into the container.
            inflater.inflate(getAdditionalLayoutId(), (ViewGroup) view.findViewById(R.id.additional_layout_container), true);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExecutionType = (TextView) view.findViewById(R.id.execution_type_text);
        // The action button is looked up under the container's id; a layout without that view gets
        // no button and no click handling.
        mDone = (ActionButton) view.findViewById(R.id.bottom_actions_container);
        if (mDone != null) {
            mDone.setActionName(getButtonText());
            mDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDoneClicked();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The screen name is set before super.onResume runs.
        SirixAnalytics.setScreenName(getScreenName());
        super.onResume();
        // Refreshed here, once subclasses have found their own views in onViewCreated.
        notifyDataChanged();
    }

    protected void setPositionData(Position data) {
        mPositionData = data;
    }

    /**
     * Shows the position in the panel; subclasses add their own fields after calling this.
     */
    protected void notifyDataChanged() {
        // Nothing is bound before onCreateView or when there is no position.
        if (mPositionPanel != null && mPositionData != null) {
            // The list row binder fills the panel fields the two share: instrument, amount, open
            // rate, link icon and profit.
            new PositionBinder().onNewData(0, mPositionPanel, mPositionData);
            // Buy or sell styling of the action label, applied only if the panel has one.
            TextView action = (TextView) mPositionPanel.findViewById(R.id.action);
            if (action != null) {
                AppUtils.applyActionType(action, mPositionData.isBuy());
            }
        }
    }

    /**
     * Shows the link or unlink icon for a position copied from a master.
     */
    protected void manageLinkTypeIcon(View view) {
        TextView icon = (TextView) view.findViewById(R.id.link_type_list_icon);
        // Nothing changes when there is no trade link; the icon is never hidden here.
        if (icon != null && mPositionData != null && mPositionData.getTradeLink() != null) {
            // Any link type other than LINKED shows the unlink icon.
            boolean isLinked = mPositionData.getTradeLink().getTradeLinkType() == TradeLinkType.LINKED;
            icon.setText(isLinked ? R.string.ic_social_link : R.string.ic_social_unlink);
            icon.setVisibility(View.VISIBLE);
        }
    }

    protected <T> T getSingleton(Class<T> key) {
        return Global.getSingleton(Container.class).get(key);
    }

    protected DataFormatter getDataFormatter() {
        return getSingleton(DataFormatter.class);
    }

    protected InstrumentsProvider getInstrumentProvider() {
        return getSingleton(InstrumentsProvider.class);
    }

    /**
     * Null while the session does not know the position's instrument.
     */
    protected Instrument getInstrument() {
        // The lookup key is the position's instrument name.
        return mPositionData != null ? getInstrumentProvider().getInstrument(mPositionData.getInstrumentName()) : null;
    }

    protected String getExecutionType(Instrument instrument) {
        // The instrument must be non-null, and getInstrument can return null.
        return getString(instrument.isMarketExecution() ? R.string.market_execution : R.string.instant_execution);
    }

    protected String formatRate(BigDecimal rate) {
        // Needs mPositionData to be set, since its instrument name selects the rate format.
        return getDataFormatter().getRatesFormatter().format(mPositionData.getInstrumentName(), rate);
    }

    /**
     * Null when the position is not copied from a master.
     */
    protected BigDecimal getMasterStopLoss(TradeLink tradeLink) {
        return tradeLink != null ? tradeLink.getMasterStopLossRate() : null;
    }

    protected BigDecimal getMasterTakeProfit(TradeLink tradeLink) {
        // Null when tradeLink is null, the same as getMasterStopLoss.
        return tradeLink != null ? tradeLink.getMasterTakeProfitRate() : null;
    }
}
