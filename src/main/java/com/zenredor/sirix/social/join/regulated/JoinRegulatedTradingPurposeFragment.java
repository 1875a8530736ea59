/*
 * Runs three suitability questions in a fixed chain: trading purpose, then trading strategy, then
 * risk attitude. Each answer is turned into an enum through its getX(selection) lookup and saved
 * on the shared SuitabilityTestResultsDataObject held by the SocialModel singleton. Saving an
 * answer then unlocks the next question. When the view state is restored, saved answers are
 * written back into the views in the same order, stopping at the first missing one. Answering the
 * last question, or restoring all three, notifies fragmentFilledOutListener.
 */
package com.zenredor.sirix.social.join.regulated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.FiveRadioButtonsView;
import com.zenredor.sirix.view.OnValueSelectedListener;
import com.zenredor.sirix.view.ThreeButtonsToolTipView;

public class JoinRegulatedTradingPurposeFragment extends JoinRegulatedBaseFragment {

    private ThreeButtonsToolTipView tradingPurposeThreeButtons;
    private ThreeButtonsToolTipView tradingStrategyThreeButtons;
    private FiveRadioButtonsView fiveRadioButtonsView;

    /**
     * Left as a public no-arg constructor, because Android recreates fragments through it after
     * configuration changes or process death.
     */
    public JoinRegulatedTradingPurposeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.f_join_regulated_trading_purpose, container, false);
        init(view);
        return view;
    }

    @Override
    protected String getCurrentFragmentTitle() {
        // Overrides the base fragment's title hook with a fixed, non-localized string.
        return "Trading Purpose";
    }

    private void init(final View view) {

        tradingPurposeThreeButtons = (ThreeButtonsToolTipView) view.findViewById(R.id.tradingPurposeThreeButtons);
        tradingStrategyThreeButtons = (ThreeButtonsToolTipView) view.findViewById(R.id.tradingStrategyThreeButtons);
        fiveRadioButtonsView = (FiveRadioButtonsView) view.findViewById(R.id.tradingPurposeFiveRadioButtonsView);

        // Only the first question is enabled here. The later ones are enabled by the previous
        // question's listener or by onViewStateRestored.
        tradingPurposeThreeButtons.enableView();
        tradingPurposeThreeButtons.setOnValueSelectedListener(new OnValueSelectedListener<Integer>() {
            @Override
            public void valueSelected(Integer selection) {

                // save data
                SuitabilityTestResultsDataObject.TradingPurpose tradingPurpose = SuitabilityTestResultsDataObject.TradingPurpose.getTradingPurpose(selection);
                // The lookup may return null for a selection it does not map. Nothing is saved
                // then, but the next question is still enabled below.
                if(tradingPurpose != null) {
                    SocialModel.getInstance().getSuitabilityTestResultsDataObject().setTradingPurpose(tradingPurpose);
                }

                // enable next question
                tradingStrategyThreeButtons.enableView();

            }
        });

        tradingStrategyThreeButtons.setOnValueSelectedListener(new OnValueSelectedListener<Integer>() {
            @Override
            public void valueSelected(Integer selection) {

                // save data
                SuitabilityTestResultsDataObject.TradingStrategy tradingStrategy = SuitabilityTestResultsDataObject.TradingStrategy.getTradingStrategy(selection);
                // Same pattern as the purpose answer: a null mapping skips the save but still
                // unlocks the risk question.
                if(tradingStrategy != null) {
                    SocialModel.getInstance().getSuitabilityTestResultsDataObject().setTradingStrategy(tradingStrategy);
                }

                // enable next question
                fiveRadioButtonsView.enableView();
            }
        });

        fiveRadioButtonsView.setOnValueSelectedListener(new OnValueSelectedListener<Integer>() {
            @Override
            public void valueSelected(Integer selection) {

                // save data
                SuitabilityTestResultsDataObject.RiskAttitudeLevel riskAttitudeLevel = SuitabilityTestResultsDataObject.RiskAttitudeLevel.getRiskAttitudeLevel(selection);
                if(riskAttitudeLevel != null) {
                    SocialModel.getInstance().getSuitabilityTestResultsDataObject().setRiskAttitudeLevel(riskAttitudeLevel);
                }

                // The listener is inherited and may be unset, so it is checked before each call.
                // It fires on every risk selection, not only the first.
                if(fragmentFilledOutListener != null) {
                    fragmentFilledOutListener.fragmentFilledOut();
                }

            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Views are first restored by super, then overwritten from the model, so the model is the
        // source of truth. For example, if purpose is set but strategy is null, the strategy
        // buttons are enabled, while the risk view stays as it was and no listener is notified.
        SuitabilityTestResultsDataObject suitabilityTestResultsDataObject = SocialModel.getInstance().getSuitabilityTestResultsDataObject();
        if(suitabilityTestResultsDataObject != null) {
            if(setTradingPurposeValue(suitabilityTestResultsDataObject)) {
                tradingStrategyThreeButtons.enableView();

                if(setTradingStrategyValue(suitabilityTestResultsDataObject)) {
                    fiveRadioButtonsView.enableView();

                    if(setTradingRiskValue(suitabilityTestResultsDataObject)) {
                        if(fragmentFilledOutListener != null) {
                            fragmentFilledOutListener.fragmentFilledOut();
                        }
                    }
                }
            }
        }
    }

    /**
     * The enum's ordinal is used as the selection index. Restoring therefore relies on the button
     * order matching TradingPurpose's declaration order. The boolean result tells
     * onViewStateRestored whether to unlock the next question.
     */
    public boolean setTradingPurposeValue(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        SuitabilityTestResultsDataObject.TradingPurpose tradingPurpose = suitabilityTestResultsDataObject.getTradingPurpose();
        if(tradingPurpose != null) {
            tradingPurposeThreeButtons.setSelectionValue(tradingPurpose.ordinal());
        }

        return tradingPurpose != null;
    }

    /**
     * Mirrors setTradingPurposeValue for the strategy question. It returns false, leaving the view
     * untouched, when no strategy has been saved.
     */
    public boolean setTradingStrategyValue(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        SuitabilityTestResultsDataObject.TradingStrategy tradingStrategy = suitabilityTestResultsDataObject.getTradingStrategy();
        if(tradingStrategy != null) {
            tradingStrategyThreeButtons.setSelectionValue(tradingStrategy.ordinal());
        }

        return tradingStrategy != null;
    }

    /**
     * Restores the five-option risk view from RiskAttitudeLevel's ordinal. A true result is what
     * lets onViewStateRestored report the fragment as filled out.
     */
    public boolean setTradingRiskValue(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        SuitabilityTestResultsDataObject.RiskAttitudeLevel riskAttitudeLevel = suitabilityTestResultsDataObject.getRiskAttitudeLevel();
        if(riskAttitudeLevel != null) {
            fiveRadioButtonsView.setSelectionValue(riskAttitudeLevel.ordinal());
        }

        return riskAttitudeLevel != null;
    }
}
