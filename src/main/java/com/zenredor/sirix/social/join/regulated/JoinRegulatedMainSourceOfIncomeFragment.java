/*
 * One join step collects the main source of income, the annual income level and the liquid-asset
 * level, writing each into the SuitabilityTestResultsDataObject held by the SocialModel singleton.
 * The inputs unlock in order. Confirming a source calls enableView on the annual income bar, and
 * picking an income level calls it on the liquid-assets bar. A valid liquid-assets level reports
 * the step filled out. onViewStateRestored replays the same chain from the stored values and stops
 * at the first one that is missing.
 */
package com.zenredor.sirix.social.join.regulated;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.OnValueSelectedListener;
import com.zenredor.sirix.view.TextPicker;
import com.zenredor.sirix.view.seekbar.RangeSeekBar;

public class JoinRegulatedMainSourceOfIncomeFragment extends JoinRegulatedBaseFragment {

    /**
     * These three views are looked up in init, which onCreateView runs before any listener can
     * fire.
     */
    private Button sourceOfIncomeBtn;
    private RangeSeekBar annualIncomeRangeSeekBar;
    private RangeSeekBar liquidAssetsRangeSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_join_regulated_main_source_of_income,
                container, false);

        init(view);

        return view;
    }

    private void init(View view) {

        sourceOfIncomeBtn = (Button) view.findViewById(R.id.sourceOfIncomeBtn);
        // The button is marked selected from the start, before any source is chosen;
        // setMainSourceOfIncome sets the same state again on restore.
        sourceOfIncomeBtn.setSelected(true);
        annualIncomeRangeSeekBar = (RangeSeekBar) view.findViewById(R.id.annualIncomeRangeSeekBar);
        liquidAssetsRangeSeekBar = (RangeSeekBar) view.findViewById(R.id.liquidAssetsRangeSeekBar);

        sourceOfIncomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. The picker's starting row therefore comes
                // only from the stored model value, not from an earlier dialog.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.join_regulated_sorce_of_income_dialog_layout);

                TextView doneTV = (TextView) dialog.findViewById(R.id.joinRegulatedSorceOfIncomeDoneTV);
                TextView cancelTV = (TextView) dialog.findViewById(R.id.joinRegulatedSorceOfIncomeCancelTV);
                final TextPicker textPicker = (TextPicker) dialog.findViewById(R.id.sourceOfIncomeTP);

                // The enum ordinal is used as the picker position. Done maps the picked index back
                // through getIncomeSource, so enum order and picker rows line up by index; for
                // example, ordinal 2 preselects the third row.
                SuitabilityTestResultsDataObject.IncomeSource dataIncomeSource = SocialModel.getInstance().getSuitabilityTestResultsDataObject().getIncomeSource();
                if (dataIncomeSource != null)
                    textPicker.setSelectionPosition(dataIncomeSource.ordinal());

                doneTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If getIncomeSource returns null for the index, the model keeps its old
                        // value. The button text and enableView still run in that case.
                        SuitabilityTestResultsDataObject.IncomeSource currentIncomeSource =
                                SuitabilityTestResultsDataObject.IncomeSource.getIncomeSource(textPicker.getSelectedIndex());

                        if (currentIncomeSource != null)
                            SocialModel.getInstance().getSuitabilityTestResultsDataObject().setIncomeSource(currentIncomeSource);

                        sourceOfIncomeBtn.setText(textPicker.getSelectedText());

                        // Done is the only click path that unlocks the annual income bar; Cancel
                        // just dismisses.
                        annualIncomeRangeSeekBar.enableView();
                        dialog.dismiss();
                    }
                });

                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        annualIncomeRangeSeekBar.setOnValueSelectedListener(new OnValueSelectedListener() {
            @Override
            public void valueSelected(Object selection) {
                // The selection is cast to int and mapped by index. The liquid-assets bar is
                // enabled even when the mapping gives null and nothing is stored.
                SuitabilityTestResultsDataObject.IncomeLevel incomeLevel =
                        SuitabilityTestResultsDataObject.IncomeLevel.getIncomeLevel((int) selection);

                if (incomeLevel != null)
                    SocialModel.getInstance().getSuitabilityTestResultsDataObject().setIncomeLevel(incomeLevel);

                liquidAssetsRangeSeekBar.enableView();
            }
        });

        liquidAssetsRangeSeekBar.setOnValueSelectedListener(new OnValueSelectedListener() {
            @Override
            public void valueSelected(Object selection) {
                SuitabilityTestResultsDataObject.NetWorthLevel netWorthLevel =
                        SuitabilityTestResultsDataObject.NetWorthLevel.getNetWorthLevel((int) selection);

                // Only a non-null level is stored and reported as filled out, so an unmapped
                // selection leaves the step incomplete.
                if (netWorthLevel != null) {
                    SocialModel.getInstance().getSuitabilityTestResultsDataObject().setNetWorthLevel(netWorthLevel);

                    if (fragmentFilledOutListener != null)
                        fragmentFilledOutListener.fragmentFilledOut();
                }
            }
        });
    }

    /**
     * Example: a source and an income level are stored but the net worth is null. The button text
     * is set, both bars get enableView, the income bar gets its initial value, and no filled-out
     * report is sent.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        SuitabilityTestResultsDataObject suitabilityTestResultsDataObject =
                SocialModel.getInstance().getSuitabilityTestResultsDataObject();

        if (suitabilityTestResultsDataObject != null) {
            if (setMainSourceOfIncome(suitabilityTestResultsDataObject)) {
                annualIncomeRangeSeekBar.enableView();
                if (setAnnualIncome(suitabilityTestResultsDataObject)) {
                    liquidAssetsRangeSeekBar.enableView();
                    if (setLiquidAssets(suitabilityTestResultsDataObject))
                        if (fragmentFilledOutListener != null)
                            fragmentFilledOutListener.fragmentFilledOut();
                }
            }
        }
    }

    private boolean setMainSourceOfIncome(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        SuitabilityTestResultsDataObject.IncomeSource incomeSource = suitabilityTestResultsDataObject.getIncomeSource();
        if (incomeSource != null) {
            // The label is the string-array entry at the enum ordinal, so the array needs an entry
            // for every IncomeSource constant or indexing throws.
            String[] sourceOfIncomeValues = getResources().getStringArray(R.array.joinSocialRegulatedMainSourceValues);
            if (sourceOfIncomeValues != null) {
                sourceOfIncomeBtn.setText(sourceOfIncomeValues[incomeSource.ordinal()]);
                sourceOfIncomeBtn.setSelected(true);
            }
        }

        // Returns true whenever a source is stored, even if the array lookup gave null and the
        // label was left unchanged.
        return (incomeSource != null);
    }

    private boolean setAnnualIncome(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        SuitabilityTestResultsDataObject.IncomeLevel incomeLevel = suitabilityTestResultsDataObject.getIncomeLevel();

        // The ordinal is passed as the bar's position, mirroring getIncomeLevel on selection.
        if (incomeLevel != null)
            annualIncomeRangeSeekBar.setInitValue(incomeLevel.ordinal());

        return incomeLevel != null;
    }

    public boolean setLiquidAssets(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        // Returns whether a net-worth level is stored; only then does restore report the step
        // filled out.
        SuitabilityTestResultsDataObject.NetWorthLevel netWorthLevel = suitabilityTestResultsDataObject.getNetWorthLevel();

        if (netWorthLevel != null)
            liquidAssetsRangeSeekBar.setInitValue(netWorthLevel.ordinal());

        return netWorthLevel != null;
    }

    /**
     * The title is a fixed English string, not a string resource.
     */
    @Override
    protected String getCurrentFragmentTitle() {
        return "Main Source of Income";
    }
}
