/*
 * One join step collects the amount to invest with a NonLinearSeekBar and stores it in the shared
 * SuitabilityTestResultsDataObject from SocialModel, then reports the step filled out. On restore,
 * it derives a warning level from the stored net-worth level and sets the bar's starting value
 * from the stored amount.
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
import com.zenredor.sirix.view.OnValueSelectedListener;
import com.zenredor.sirix.view.seekbar.NonLinearSeekBar;

public class JoinRegulatedMoneyInvestFragment extends JoinRegulatedBaseFragment {

    /**
     * The bar is looked up in init during onCreateView.
     */
    private NonLinearSeekBar moneyInvestNonLinearSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_join_regulated_money_invest,
                container, false);
        init(view);

        return view;
    }

    private void init(View view) {
        moneyInvestNonLinearSeekBar = (NonLinearSeekBar) view.findViewById(R.id.moneyInvestNonLinearSeekBar);
        // The bar is enabled at once; it is not gated behind an earlier input on this screen.
        moneyInvestNonLinearSeekBar.enableView();

        moneyInvestNonLinearSeekBar.setOnValueSelectedListener(new OnValueSelectedListener() {
            @Override
            public void valueSelected(Object selection) {
                // -1 means no value was picked; nothing is stored and the step is not reported
                // as filled out.
                if ((int) selection != -1) {
                    // The raw int from the bar is stored as the investment amount.
                    SocialModel.getInstance().getSuitabilityTestResultsDataObject().setInvestmentAmount((int) selection);

                    if (fragmentFilledOutListener != null)
                        fragmentFilledOutListener.fragmentFilledOut();
                }
            }
        });
    }

    /**
     * Example: net worth VeryHigh and amount 5000 are stored. The warning level becomes 1000000,
     * the bar starts at 5000, and the listener is told the step is filled out.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        SuitabilityTestResultsDataObject suitabilityTestResultsDataObject =
                SocialModel.getInstance().getSuitabilityTestResultsDataObject();

        if (suitabilityTestResultsDataObject != null) {
            if (setMoneyInvestInitValues(suitabilityTestResultsDataObject)) {
                if (fragmentFilledOutListener != null)
                    fragmentFilledOutListener.fragmentFilledOut();
            }
        }
    }

    private boolean setMoneyInvestInitValues(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        // The warning level stays -1 when no net-worth level is stored, and that -1 is passed to
        // setWarningLevel as is.
        int warningLevel = -1;

        // A null net worth level skips the switch. Example: Medium
        // gives a warning level of 100000.
        if (suitabilityTestResultsDataObject.getNetWorthLevel() != null)
        switch (suitabilityTestResultsDataObject.getNetWorthLevel()) {
            case VeryLow:
                warningLevel = 25000;
                break;
            case Low:
                warningLevel = 50000;
                break;
            case Medium:
                warningLevel = 100000;
                break;
            case High:
                warningLevel = 250000;
                break;
            case VeryHigh:
                warningLevel = 1000000;
                break;
        }

        // The warning level is set on every restore, even when no amount is stored.
        moneyInvestNonLinearSeekBar.setWarningLevel(warningLevel);

        // A null amount means none is stored yet. The bar is then not initialised, and false keeps
        // the listener from firing.
        Integer investmentAmount = suitabilityTestResultsDataObject.getInvestmentAmount();
        if (investmentAmount != null)
            moneyInvestNonLinearSeekBar.setInitValue(investmentAmount);

        return (investmentAmount != null);
    }

    /**
     * The title is a fixed English string, not a string resource.
     */
    @Override
    protected String getCurrentFragmentTitle() {
        return "Money Invest";
    }
}
