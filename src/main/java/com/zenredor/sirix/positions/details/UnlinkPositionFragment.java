/*
 * Confirms unlinking a copied position from its trade link. It shows the master's stop loss and
 * take profit read-only, and on the button press it unlinks in the background and closes the
 * activity. Layouts, screen name and button text plug into BasePositionFragment, which supplies
 * the position data and the done-click hook.
 */
package com.zenredor.sirix.positions.details;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade;
import com.zenredor.sirix.utils.AppUtils;

public class UnlinkPositionFragment extends BasePositionFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.f_order_edit;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    protected int getAdditionalLayoutId() {
        return R.layout.v_unlink_sltp;
    }

    private static final String SCREEN_NAME = "Unlink Position";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Adds the explanatory unlinking text inside the scroll content, attached to its parent.
        inflater.inflate(R.layout.v_unlinking_text, (ViewGroup) v.findViewById(R.id.scroll_view_content_in_unlink_fragment), true);
        return v;
    }

    @Override
    protected int getPositionPanelLayoutId() {
        return R.layout.v_edit_position_details_panel;
    }

    @Override
    protected String getButtonText() {
        return getString(R.string.unlink_position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView stopLoss = (TextView) view.findViewById(R.id.stop_loss);
        TextView takeProfit = (TextView) view.findViewById(R.id.take_profit);

        // Each field is filled only if it exists in the inflated layout and position data is
        // loaded. It shows the master's value from the trade link, formatted with the rates
        // formatter, and is then aligned within its linear layout.
        if (stopLoss != null && mPositionData != null) {
            AppUtils.setValue(stopLoss, mPositionData.getInstrumentName(), getMasterStopLoss(mPositionData.getTradeLink()),
                    getDataFormatter().getRatesFormatter(), true);
            AppUtils.alignTextWithDefaultValueInLinearLayout(stopLoss);
        }

        if (takeProfit != null && mPositionData != null) {
            AppUtils.setValue(takeProfit, mPositionData.getInstrumentName(), getMasterTakeProfit(mPositionData.getTradeLink()),
                    getDataFormatter().getRatesFormatter(), true);
            AppUtils.alignTextWithDefaultValueInLinearLayout(takeProfit);
        }
    }

    @Override
    protected void onDoneClicked() {
        // Does nothing without position data. The application context is captured instead of the
        // fragment's context because the background work may outlive the screen.
        if (mPositionData != null) {
            final Context appContext = getContext().getApplicationContext();
            new AsyncTask<Long, Void, Void>() {
                @Override
                protected Void doInBackground(Long... params) {
                    // The trade link is loaded by position id (params[0]) and marked UPDATING
                    // locally before the facade unlinks it. The link the facade returns is then
                    // saved.
                    PositionsContentFacade facade = ContentFacade.getPositionsContentFacade();
                    TradeLink tradeLink = facade.getTradeLink(appContext, params[0]);
                    tradeLink.setLocalState(BaseContentFacade.State.UPDATING);
                    tradeLink = facade.unlink(tradeLink);
                    facade.saveTradeLink(appContext, tradeLink);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs after the background work finishes. It does nothing if the fragment is
                    // no longer attached to its activity.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }.execute(mPositionData.getId());
        }
    }
}
