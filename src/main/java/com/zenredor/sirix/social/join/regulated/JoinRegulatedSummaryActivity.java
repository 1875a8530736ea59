/*
 * Shows a read-only summary of the suitability answers held in the shared SocialModel, together
 * with a risk score that SocialRegulatedManager calculates. onCreate inflates the layout and puts
 * the risk view in its "no level" state. It wires the done button to return RESULT_OK with
 * EXTRA_FINISH_PRESSED, then requests the score through a callback: success shows the score and
 * enables the done button, failure opens a dialog. It then sets the header texts and aligns the
 * summary texts for the layout direction. If the model holds results, updateData fills each label
 * from a helper that turns one enum value or flag into resource strings.
 */
package com.zenredor.sirix.social.join.regulated;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.IncomeLevel;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.IncomeSource;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.NetWorthLevel;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.RiskAttitudeLevel;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.TradingExperienceLevel;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.TradingKnowledgeLevel;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.TradingPurpose;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject.TradingStrategy;
import com.zenredor.sirix.v2.Managers.Social.SocialRegulatedManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.widgets.riskslippage.RiskLevelView;

public class JoinRegulatedSummaryActivity extends JoinRegulatedBaseActivity {
    /**
     * Put on the result Intent as true only when the done button closes the screen, so the caller
     * can tell this exit apart from the others.
     */
    public static final String EXTRA_FINISH_PRESSED = "EXTRA_FINISH_PRESSED";
    private RiskLevelView mRiskLevelView;
    private Button mDoneButton;
    /**
     * Results object read from SocialModel in onCreate. Every string helper dereferences it
     * without its own null check, so they may only run after updateData has checked it.
     */
    private SuitabilityTestResultsDataObject mSuitabilityTestResultsDataObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_join_regulated_summary);
        mRiskLevelView = (RiskLevelView) findViewById(R.id.risk_level_view);
        // -1 means no risk level yet
        mRiskLevelView.setRiskLevel(-1.0F);
        // The only place this class enables the done button is the score success callback below.
        mDoneButton = (Button) findViewById(R.id.done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(EXTRA_FINISH_PRESSED, true);
                // The result and extra reach whichever activity started this one for a result;
                // finish() must come after setResult or the result would not be delivered.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        // The score comes back through the callback interface. The labels further down are filled
        // whether or not a score arrives, so the summary text does not depend on this request.
        SocialRegulatedManager.getInstance().getCalculatedSuitabilityTestScore(new SocialRegulatedManager.IGetCalculatedSuitabilityTestScore() {
            @Override
            public void onGetCalculatedSuitabilityTestScoreSuccess(SocialDataObject.SuitabilityTestScoreResult result) {
                // The score is shown and the done button is enabled in the same step, so the
                // button becomes usable only once a score has been received.
                if (mRiskLevelView != null) {
                    mRiskLevelView.setRiskLevel(result.getValue());
                    mRiskLevelView.setVisibility(View.VISIBLE);
                    mDoneButton.setEnabled(true);
                }
            }

            @Override
            public void onGetCalculatedSuitabilityTestScoreFail() {
                // After a failure the risk view keeps the -1 level and the done button is not
                // enabled by this class, so this dialog is the only feedback.
                openRegulatedDialog(getString(R.string.join_social_oops_dialog_title), getString(R.string.join_social_calculated_failed_dialog_msg1), getString(R.string.join_social_calculated_failed_dialog_msg2), null, getString(R.string.ok), false, false);
            }
        });

        TextView headerTitle = (TextView) findViewById(R.id.join_social_regulated_title);
        headerTitle.setText(getString(R.string.join_social_summary_main_title));
        headerTitle.setVisibility(View.VISIBLE);
        TextView headerMessage = (TextView) findViewById(R.id.join_social_regulated_text);
        headerMessage.setText(getString(R.string.join_social_summary_main_msg));
        headerMessage.setVisibility(View.VISIBLE);

        // Runs after the layout is inflated, because it looks up the summary views by id.
        setTextsGravity();

        // If this is null, updateData is skipped and the labels keep whatever text the layout
        // gives them.
        mSuitabilityTestResultsDataObject = SocialModel.getInstance().getSuitabilityTestResultsDataObject();
        if (mSuitabilityTestResultsDataObject != null) {
            updateData();
        }
    }

    /**
     * Aligns the nine titles and nine value labels to the right in right-to-left mode and to the
     * left otherwise. Gravity.LEFT and RIGHT are absolute sides, so the direction has to be chosen
     * here from CommonUtils.isRtl.
     */
    private void setTextsGravity() {
        boolean isRtl = CommonUtils.isRtl();
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_experience_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_knowledge_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_traded_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_experience_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_knowledge_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_traded_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_source_of_income_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_income_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_liquid_assets_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_source_of_income_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_income_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_liquid_assets_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_trading_purpose_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_trading_strategy_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_risk_attitude_title)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_trading_purpose_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_trading_strategy_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_risk_attitude_label)).setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);

    }

    /**
     * Maps the experience level to a year-count string, from None (no experience) to VeryHigh
     * (five years or more). A null level, or a constant not listed, yields null, which a TextView
     * shows as empty text.
     */
    private String getTradingExperienceLevelStr() {
        TradingExperienceLevel tradingExperienceLevel = mSuitabilityTestResultsDataObject.getTradingExperienceLevel();
        if (tradingExperienceLevel != null) {
            switch (tradingExperienceLevel) {
                case None:
                    return getString(R.string.no_experience);
                case VeryLow:
                    return getString(R.string.one_year_title);
                case Low:
                    return getString(R.string.two_years_title);
                case Medium:
                    return getString(R.string.three_year_title);
                case High:
                    return getString(R.string.four_year_title);
                case VeryHigh:
                    return getString(R.string.five_years_or_more);
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * The three knowledge levels map in declared order to the basic, advanced and expert strings.
     * A null or unlisted level yields null.
     */
    private String getKnowledgeStr() {
        TradingKnowledgeLevel tradingKnowledgeLevel = mSuitabilityTestResultsDataObject.getTradingKnowledgeLevel();
        if (tradingKnowledgeLevel != null) {
            switch (tradingKnowledgeLevel) {
                case None:
                    return getString(R.string.basic);
                case Little:
                    return getString(R.string.advanced);
                case Vast:
                    return getString(R.string.expert);
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * These four getters read the market flags as primitive booleans for getTradedStr.
     */
    private boolean isTradedCommodities() {
        return mSuitabilityTestResultsDataObject.getIsTradedCommodities();
    }

    private boolean isTradedStocks() {
        return mSuitabilityTestResultsDataObject.getIsTradedStocks();
    }

    private boolean isTradedCurrencies() {
        return mSuitabilityTestResultsDataObject.getIsTradedCurrencies();
    }

    private boolean isTradedIndices() {
        return mSuitabilityTestResultsDataObject.getIsTradedIndices();
    }

    /**
     * Builds a newline-separated list in a fixed order: commodities, stocks, currencies, indices.
     * numOfItems only decides whether a line break goes before an item. For example, with only
     * stocks and indices set, the result is the stocks string, then "\n", then the indices string.
     */
    private String getTradedStr() {
        String traded = "";
        int numOfItems = 0;
        if (isTradedCommodities()) {
            traded += getString(R.string.commodities);
            numOfItems++;
        }
        if (isTradedStocks()) {
            if (numOfItems > 0) {
                traded += "\n";
            }
            traded += getString(R.string.stocks);
            numOfItems++;
        }
        if (isTradedCurrencies()) {
            if (numOfItems > 0) {
                traded += "\n";
            }
            traded += getString(R.string.currencies);
            numOfItems++;
        }
        if (isTradedIndices()) {
            if (numOfItems > 0) {
                traded += "\n";
            }
            traded += getString(R.string.indices);
            numOfItems++;
        }

        // An empty string here means no market flag was set, so the label shows the "none"
        // resource instead of blank text.
        if (traded.equals("")) {
            traded = getResources().getString(R.string.none);
        }

        return traded;
    }


    /**
     * Maps each of the six income sources to its own string. A null or unlisted source yields
     * null, which shows as empty.
     */
    private String getSourceOfIncomeStr() {
        IncomeSource incomeSource = mSuitabilityTestResultsDataObject.getIncomeSource();
        if (incomeSource != null) {
            switch (incomeSource) {
                case Salary:
                    return getString(R.string.salary);
                case SelfEmployed:
                    return getString(R.string.self_employed);
                case BusinessOwner:
                    return getString(R.string.business_owner);
                case Inheritance:
                    return getString(R.string.inheritance);
                case Investments:
                    return getString(R.string.investments);
                case Savings:
                    return getString(R.string.savings);
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Each level becomes a range made of two resource strings joined by " - ". For example, Medium
     * gives the fifty_k text, then " - ", then the hundred_k text. A null level yields null.
     */
    private String getAnnualIncomeStr() {
        IncomeLevel incomeLevel = mSuitabilityTestResultsDataObject.getIncomeLevel();
        if (incomeLevel != null) {
            switch (incomeLevel) {
                case VeryLow:
                    return getString(R.string.zero) + " - " + getString(R.string.twenty_five_k);
                case Low:
                    return getString(R.string.twenty_five_k) + " - " + getString(R.string.fifty_k);
                case Medium:
                    return getString(R.string.fifty_k) + " - " + getString(R.string.hundred_k);
                case High:
                    return getString(R.string.hundred_k) + " - " + getString(R.string.two_hundred_and_fifty_k);
                case VeryHigh:
                    return getString(R.string.two_hundred_and_fifty_k) + " - " + getString(R.string.one_million_plus);
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Uses the same five bands as the annual income but takes them from the net worth level; the
     * result is shown in the liquid assets label.
     */
    private String getLiquidAssetsStr() {
        NetWorthLevel liquidAssets = mSuitabilityTestResultsDataObject.getNetWorthLevel();
        if (liquidAssets != null) {
            switch (liquidAssets) {
                case VeryLow:
                    return getString(R.string.zero) + " - " + getString(R.string.twenty_five_k);
                case Low:
                    return getString(R.string.twenty_five_k) + " - " + getString(R.string.fifty_k);
                case Medium:
                    return getString(R.string.fifty_k) + " - " + getString(R.string.hundred_k);
                case High:
                    return getString(R.string.hundred_k) + " - " + getString(R.string.two_hundred_and_fifty_k);
                case VeryHigh:
                    return getString(R.string.two_hundred_and_fifty_k) + " - " + getString(R.string.one_million_plus);
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * ShortTermReturns shares the short_term string with the ShortTerm trading strategy, so the
     * two labels can show the same text.
     */
    private String getTradingPurposeStr() {
        TradingPurpose tradingPurpose = mSuitabilityTestResultsDataObject.getTradingPurpose();
        if (tradingPurpose != null) {
            switch (tradingPurpose) {
                case ShortTermReturns:
                    return getString(R.string.short_term);
                case AdditionalRevenue:
                    return getString(R.string.additional_constant);
                case SavingForFuture:
                    return getString(R.string.future_planning);
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Maps the three strategy horizons to the short, medium and long term strings. A null or
     * unlisted value yields null.
     */
    private String getTradingStrategyStr() {
        TradingStrategy tradingStrategy = mSuitabilityTestResultsDataObject.getTradingStrategy();
        if (tradingStrategy != null) {
            switch (tradingStrategy) {
                case ShortTerm:
                    return getString(R.string.short_term);
                case MediumTerm:
                    return getString(R.string.medium_term);
                case LongTerm:
                    return getString(R.string.long_term);
                default:
                    return null;
            }
        }

        return null;

    }

    /**
     * Maps the five attitudes, from HateIt to LoveIt, to the "one of five" through "five of five"
     * strings, so HateIt is the lowest rating.
     */
    private String getRiskAttitudeStr() {
        RiskAttitudeLevel riskAttitudeLevel = mSuitabilityTestResultsDataObject.getRiskAttitudeLevel();
        if (riskAttitudeLevel != null) {
            switch (riskAttitudeLevel) {
                case HateIt:
                    return getString(R.string.one_from_five);
                case DislikeIt:
                    return getString(R.string.two_from_five);
                case Neutral:
                    return getString(R.string.three_from_five);
                case LikeIt:
                    return getString(R.string.four_from_five);
                case LoveIt:
                    return getString(R.string.five_from_five);
                default:
                    return null;
            }
        }

        return null;

    }

    /**
     * Writes each helper's string into its matching value label. The null check protects the
     * helpers, which all dereference the results field.
     */
    private void updateData() {
        if (mSuitabilityTestResultsDataObject != null) {
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_experience_label)).setText(getTradingExperienceLevelStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_knowledge_label)).setText(getKnowledgeStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_traded_label)).setText(getTradedStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_source_of_income_label)).setText(getSourceOfIncomeStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_income_label)).setText(getAnnualIncomeStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_liquid_assets_label)).setText(getLiquidAssetsStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_trading_purpose_label)).setText(getTradingPurposeStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_trading_strategy_label)).setText(getTradingStrategyStr());
            ((TextView) JoinRegulatedSummaryActivity.this.findViewById(R.id.regulated_summary_risk_attitude_label)).setText(getRiskAttitudeStr());
        }
    }
}
