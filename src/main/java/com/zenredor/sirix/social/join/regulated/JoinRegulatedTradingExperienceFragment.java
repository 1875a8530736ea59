/*
 * Collects the trading-experience part of the suitability test in three controls that unlock in
 * order: a seek bar for experience, a three-button view for knowledge, and a five-button
 * multi-select for the markets traded. Each selection writes straight into the shared
 * SuitabilityTestResultsDataObject in SocialModel and enables the next control. The last control
 * also notifies fragmentFilledOutListener. onViewStateRestored replays saved answers in the same
 * order and stops at the first missing one.
 */
package com.zenredor.sirix.social.join.regulated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.TradingExperienceLevel;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.TradingKnowledgeLevel;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.FiveButtonsMultiSelectionView;
import com.zenredor.sirix.view.OnValueSelectedListener;
import com.zenredor.sirix.view.ThreeButtonsToolTipView;
import com.zenredor.sirix.view.seekbar.LinearSeekBar;

import java.util.ArrayList;

public class JoinRegulatedTradingExperienceFragment extends JoinRegulatedBaseFragment {
    private LinearSeekBar linearSeekBar;
    private ThreeButtonsToolTipView threeButtonsToolTipView;
    private FiveButtonsMultiSelectionView fiveButtonsMultiSelectionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_join_regulated_trading_experience, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        linearSeekBar = (LinearSeekBar) view.findViewById(R.id.linearSeekBar);
        threeButtonsToolTipView = (ThreeButtonsToolTipView) view.findViewById(R.id.threeButtonsTooltipView);
        fiveButtonsMultiSelectionView = (FiveButtonsMultiSelectionView) view.findViewById(R.id.fiveButtonsMultiSelectionView);

        // Only the seek bar starts enabled; each of the other two controls is enabled by the
        // listener of the control before it.
        linearSeekBar.enableView();
        linearSeekBar.setOnValueSelectedListener(new OnValueSelectedListener<Integer>() {
            @Override
            public void valueSelected(Integer selection) {
                // If the selection cannot be converted, the model keeps its old value, but the
                // next control is still enabled.
                TradingExperienceLevel tradingExperienceLevel = TradingExperienceLevel.getTradingExperienceLevel(selection);
                if (tradingExperienceLevel != null) {
					SocialModel.getInstance().getSuitabilityTestResultsDataObject().setTradingExperienceLevel(tradingExperienceLevel);
				}

                threeButtonsToolTipView.enableView();
            }
        });

        threeButtonsToolTipView.setOnValueSelectedListener(new OnValueSelectedListener<Integer>() {
            @Override
            public void valueSelected(Integer selection) {
				TradingKnowledgeLevel tradingKnowledgeLevel = TradingKnowledgeLevel.getTradingKnowledgeLevel(selection); 
				if (tradingKnowledgeLevel != null) {
					SocialModel.getInstance().getSuitabilityTestResultsDataObject().setTradingKnowledgeLevel(tradingKnowledgeLevel);
				}

                fiveButtonsMultiSelectionView.enableView();
            }
        });

        fiveButtonsMultiSelectionView.setOnValueSelectedListener(new OnValueSelectedListener<Integer>() {
            @Override
            public void valueSelected(Integer selection) {
                // Positions 0 to 3 are written as currencies, commodities, stocks and indices.
                // setFiveButtonsInitValues uses the same order to rebuild the selection. Position
                // 4 is not read here.
                ArrayList<Boolean> viewState = fiveButtonsMultiSelectionView.getViewState();
                SocialModel.getInstance().getSuitabilityTestResultsDataObject().setIsTradedCurrencies(viewState.get(0));
				SocialModel.getInstance().getSuitabilityTestResultsDataObject().setIsTradedCommodities(viewState.get(1));
				SocialModel.getInstance().getSuitabilityTestResultsDataObject().setIsTradedStocks(viewState.get(2));
				SocialModel.getInstance().getSuitabilityTestResultsDataObject().setIsTradedIndices(viewState.get(3));

                // The listener comes from the base fragment and may be unset, hence the check.
                if (fragmentFilledOutListener != null) {
                    fragmentFilledOutListener.fragmentFilledOut();
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        SuitabilityTestResultsDataObject data = SocialModel.getInstance().getSuitabilityTestResultsDataObject();
        if (data != null) {
            // Each later control is enabled only if the control before it got a restored value,
            // which matches the order used when the user fills the form.
            if (setLinearSeekBarInitValues(data)) {
                threeButtonsToolTipView.enableView();
                if (setThreeButtonsInitValues(data)) {
                    fiveButtonsMultiSelectionView.enableView();
                    if (setFiveButtonsInitValues(data) && fragmentFilledOutListener != null) {
                        fragmentFilledOutListener.fragmentFilledOut();
                    }
                }
            }
        }
    }

    private boolean setLinearSeekBarInitValues(SuitabilityTestResultsDataObject data) {
        TradingExperienceLevel tradingExperienceLevel = data.getTradingExperienceLevel();
		if (tradingExperienceLevel != null) {
			// The enum ordinal is used as the seek bar position, so the enum's declared order must
			// match the positions the bar reports.
			linearSeekBar.setInitValue(tradingExperienceLevel.ordinal());
		}

        return tradingExperienceLevel != null;
    }

    private boolean setThreeButtonsInitValues(SuitabilityTestResultsDataObject data) {
        TradingKnowledgeLevel tradingKnowledgeLevel = data.getTradingKnowledgeLevel();
		if (tradingKnowledgeLevel != null) {
			threeButtonsToolTipView.setSelectionValue(tradingKnowledgeLevel.ordinal());
		}

        return tradingKnowledgeLevel != null;
    }

    /**
     * Rebuilds the multi-selection from the four market flags. For example, currencies and stocks
     * true with the rest false gives [0, 2], and all four false gives [4]. It returns false if any
     * flag is null, even though the flags that are set are still applied to the view.
     */
    private boolean setFiveButtonsInitValues(SuitabilityTestResultsDataObject data) {
        boolean result = true;

        Boolean isTradedCurrencies = data.getIsTradedCurrencies();
		Boolean isTradedCommodities = data.getIsTradedCommodities();
		Boolean isTradedStocks = data.getIsTradedStocks();
		Boolean isTradedIndices = data.getIsTradedIndices();
        ArrayList<Integer> selectedIndices = new ArrayList<>();
		if (Boolean.TRUE.equals(isTradedCurrencies)) {
			selectedIndices.add(0);
		}

		if (Boolean.TRUE.equals(isTradedCommodities)) {
			selectedIndices.add(1);
		}

		if (Boolean.TRUE.equals(isTradedStocks)) {
			selectedIndices.add(2);
		}

		if (Boolean.TRUE.equals(isTradedIndices)) {
			selectedIndices.add(3);
		}

		// index 4 is the "none" option, selected only when every market is explicitly false
		if (isTradedCurrencies != null && !isTradedCurrencies &&
				isTradedCommodities != null && !isTradedCommodities &&
				isTradedStocks != null && !isTradedStocks &&
				isTradedIndices != null && !isTradedIndices) {
			selectedIndices.add(4);
		}

        fiveButtonsMultiSelectionView.setSelectionValue(selectedIndices);

        if (isTradedCurrencies == null || isTradedCommodities == null ||
                isTradedStocks == null || isTradedIndices == null) {
            result = false;
        }

        return result;
    }

    @Override
    protected String getCurrentFragmentTitle() {
        // Fixed English title returned to the base fragment; it is not read from resources.
        return "Trading Experience";
    }
}
