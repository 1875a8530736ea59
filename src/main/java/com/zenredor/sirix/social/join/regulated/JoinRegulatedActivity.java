/*
 * Runs the four-page regulated suitability questionnaire in a vertical pager. Each page reports
 * when it is filled out, which unlocks the next page in ContentFragmentAdapter and enables the
 * next button; the last page sets allFormsFilled instead. Pressing the button on the last page
 * checks the declared investment against the net worth band and, if it fits, opens the summary
 * screen for a result. A result carrying the finish flag marks the test done and closes this
 * activity, and onDestroy then reports the test as completed or abandoned.
 */
package com.zenredor.sirix.social.join.regulated;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.utils.MainUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialRegulatedManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;

public class JoinRegulatedActivity extends JoinRegulatedBaseActivity
{
    private VerticalViewPager viewPager;
    private View pagerIndicator;
    private Button nextButton;
    /**
     * Becomes true only when the money investment page is filled out; it decides whether the
     * button is enabled on the last page.
     */
    private boolean allFormsFilled = false;
    /**
     * Matches the summary activity's result in onActivityResult.
     */
    private static final int FINISH_CLICKED_REQUEST_CODE = 111;
    /**
     * Set only after the summary reports finish; onDestroy reads it to choose between the
     * completed and abandoned reports.
     */
    private boolean isSummaryDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_join_regulated);
        ((TextView) findViewById(R.id.join_social_regulated_title)).setText(getString(R.string.join_regulated_header_title));

        initViewPager();

        this.nextButton = findViewById(R.id.next_button);

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares with the total page count, not getCount, so the last page is recognised
                // even while later pages are locked; with four pages that is index 3.
                if (viewPager.getCurrentItem() == ((ContentFragmentAdapter) viewPager.getAdapter()).getAllFragmentsCount() - 1) {
                    if(checkDepositNetWorth())
                        startSummaryActivity();
                    else
                        openRegulatedDialog(getString(R.string.join_social_oops_dialog_title), getString(R.string.join_social_deposit_vs_networth_dialog_msg1),
                                null, null, getString(R.string.ok), false, false);
                } else {
                    // The next page is only reachable once unlocked, since the adapter's count
                    // ends at the last active page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

    }

    /**
     * Passes when no results, net worth or amount are stored; otherwise the amount must not exceed
     * the band's ceiling, for example Low allows up to 50000, so 50000 passes and 60000 fails.
     */
    private boolean checkDepositNetWorth() {

        boolean isCheckOK = true;
        //get deposit net worth
        SuitabilityTestResultsDataObject data = SocialModel.getInstance().getSuitabilityTestResultsDataObject();

        if (data!=null) {
            SuitabilityTestResultsDataObject.NetWorthLevel netWorthLevel = data.getNetWorthLevel();
            Integer investmentAmount = data.getInvestmentAmount();

            if (netWorthLevel!=null && investmentAmount!=null) {

                int maxValue=-1;

                switch (netWorthLevel) {
                    case VeryLow:  maxValue = 25000; break;
                    case Low:  maxValue = 50000; break;
                    case Medium: maxValue = 100000; break;
                    case High: maxValue = 250000; break;
                    case VeryHigh:  maxValue = 1000000; break;
                }

                if (investmentAmount>maxValue) {
                    isCheckOK = false;
                }
            }
        }

        return isCheckOK;
    }

    private void startSummaryActivity() {
        Intent myIntent = new Intent(this, JoinRegulatedSummaryActivity.class);
        startActivityForResult(myIntent,FINISH_CLICKED_REQUEST_CODE);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.vertical_viewpager);
        final ContentFragmentAdapter adapter = new ContentFragmentAdapter(getSupportFragmentManager());

        final JoinRegulatedTradingExperienceFragment tradingExperienceFragment = new JoinRegulatedTradingExperienceFragment();
        // Each listener clears itself on its first call, so a page unlocks at most one further
        // page no matter how often it reports being filled out.
        tradingExperienceFragment.setOnFragmentFilledOutListener(new JoinRegulatedBaseFragment.OnFragmentFilledOutListener() {
            @Override
            public void fragmentFilledOut()
            {
                tradingExperienceFragment.setOnFragmentFilledOutListener(null);
                adapter.setNextFragment();
                nextButton.setEnabled(true);
            }
        });

        final JoinRegulatedMainSourceOfIncomeFragment sourceOfIncomeFragment = new JoinRegulatedMainSourceOfIncomeFragment();
        sourceOfIncomeFragment.setOnFragmentFilledOutListener(new JoinRegulatedBaseFragment.OnFragmentFilledOutListener() {
            @Override
            public void fragmentFilledOut()
            {
                sourceOfIncomeFragment.setOnFragmentFilledOutListener(null);
                adapter.setNextFragment();
                nextButton.setEnabled(true);
            }
        });

        final JoinRegulatedTradingPurposeFragment tradingPurposeFragment = new JoinRegulatedTradingPurposeFragment();
            tradingPurposeFragment.setOnFragmentFilledOutListener(new JoinRegulatedBaseFragment.OnFragmentFilledOutListener() {
                @Override
                public void fragmentFilledOut()
                {
                    tradingPurposeFragment.setOnFragmentFilledOutListener(null);
                    adapter.setNextFragment();
                    nextButton.setEnabled(true);
                }
            });

        final JoinRegulatedMoneyInvestFragment moneyInvestFragment = new JoinRegulatedMoneyInvestFragment();
        moneyInvestFragment.setOnFragmentFilledOutListener(new JoinRegulatedBaseFragment.OnFragmentFilledOutListener() {
            @Override
            public void fragmentFilledOut()
            {
                // As the last page it has nothing to unlock; it only enables finishing.
                moneyInvestFragment.setOnFragmentFilledOutListener(null);
                nextButton.setEnabled(true);
                allFormsFilled = true;
            }
        });

        ArrayList<JoinRegulatedBaseFragment> fragments = new ArrayList<>();
        fragments.add(tradingExperienceFragment);
        fragments.add(sourceOfIncomeFragment);
        fragments.add(tradingPurposeFragment);
        fragments.add(moneyInvestFragment);

        // Fragments are set before the adapter is attached, so the pager first sees a count of
        // one.
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Moves the indicator down by one indicator height per page; with a 200-pixel
                // indicator, page 2 gets a top margin of 400.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pagerIndicator.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.height * i, 0, 0);
                pagerIndicator.setLayoutParams(layoutParams);

                // On the last unlocked page the next button stays disabled until that page is
                // filled out; pages before it can always move on.
                int activeFragments = adapter.getLastActiveFragmentPosition();
                // On the final page the button reads finish and depends only on allFormsFilled.
                if (i == adapter.getAllFragmentsCount() - 1) {
                    nextButton.setText(getString(R.string.finish));
                    nextButton.setEnabled(allFormsFilled);
                } else {
                    nextButton.setText(getString(R.string.next));
                    nextButton.setEnabled(i != activeFragments);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setPagerIndicator();
    }

    private void setPagerIndicator() {
        pagerIndicator = findViewById(R.id.joinRegulatedVerticalPagerIndicator);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        shape.setColor(MainUtils.getColor(getContext(), R.color.brand_color_light));
        pagerIndicator.setBackground(shape);

        // The pager's height is known only after layout, so the indicator height is set once, in
        // the first global layout pass, as the pager height divided by the four pages.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layouts do not resize the indicator again.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pagerIndicator.getLayoutParams();
                layoutParams.height = viewPager.getHeight() / ((ContentFragmentAdapter) viewPager.getAdapter()).getAllFragmentsCount();
                pagerIndicator.setLayoutParams(layoutParams);
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Sends the stored suitability results every time the activity stops, whether or not the
        // test was finished.
        SocialRegulatedManager.getInstance().updateSuitabilityTestResults();
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Reports completion only when the summary returned finish; any other exit counts as
        // abandoned.
        if(isSummaryDone){
            SocialRegulatedManager.getInstance().suitabilityTestFinished();
            SirixAnalytics.getEventTracker().regulatedSuitabilityTestCompleted();
        }
        else {
            //suitability test abandoned, need to get the fragment title to be able to send to the event tracker
            SocialRegulatedManager.getInstance().suitabilityTestAbandoned();
            ContentFragmentAdapter adapter = (ContentFragmentAdapter) viewPager.getAdapter();
            // Uses the page shown at destroy time, so the abandon report names where the user
            // stopped.
            JoinRegulatedBaseFragment currentFrag = (JoinRegulatedBaseFragment) adapter.getItem(viewPager.getCurrentItem());
            String currentFragTitle = currentFrag.getCurrentFragmentTitle();
            SirixAnalytics.getEventTracker().regulatedSuitabilityTestNotCompleted(currentFragTitle);
        }
    }

    @Override
    public void onBackPressed()
    {
            // Back does not close the activity directly; the inherited regulated dialog is shown
            // instead.
            openRegulatedDialog(getString(R.string.join_social_quit_dialog_title), getString(R.string.join_social_quit_dialog_message), getString(R.string.join_social_quit_dialog_message_quit_now), getString(R.string.join_social_quit_dialog_quit_btn), getString(R.string.cancel), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //the summary screen reports whether the user pressed finish
        if (requestCode == FINISH_CLICKED_REQUEST_CODE && resultCode == RESULT_OK) {
            // Finishing needs the request code, RESULT_OK and a true EXTRA_FINISH_PRESSED;
            // anything else leaves the user in the questionnaire.
            if (data!=null && data.hasExtra("EXTRA_FINISH_PRESSED")){
                boolean isFinishPressed = data.getBooleanExtra("EXTRA_FINISH_PRESSED", false);
                if (isFinishPressed) {
                    isSummaryDone = true;
                    finish();
                }
            }
        }
    }

}
