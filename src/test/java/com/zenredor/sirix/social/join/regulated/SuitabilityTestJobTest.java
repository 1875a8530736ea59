/*
 * Walks a regulated user through the suitability questionnaire. Copy on the first card opens
 * JoinRegulatedActivity. Its pages are answered through the tap helpers and advanced with the one
 * next button. The summary's texts are then checked, and Done hands a result back before the
 * questionnaire's lifecycle is driven to its end. A second Copy by the same user must then open
 * the join screen with an enabled nickname field. A separate test sends touch events to a
 * TimedImageView to check that a cancelled hold stops stepping. page returns the view of the
 * pager's current fragment, and the tap helpers climb from a matching text to its clickable
 * ancestor.
 */
package com.zenredor.sirix.social.join.regulated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.social.SocialDriver;
import com.zenredor.sirix.social.join.joinscreen.JoinActivity;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.TimedImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/** A regulated user who has not taken the suitability test presses Copy, answers the questionnaire and finishes it. */
@RunWith(RobolectricTestRunner.class)
public class SuitabilityTestJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static final String REAL_ID = "200001";

    @Test
    public void copyAsNewcomerTakesTheSuitabilityTestFirst() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.openExploreList(main);
        SocialDriver.firstCard(main).findViewById(R.id.copy_button).performClick();

        // The controller is kept, not just the activity, because the questionnaire's lifecycle is
        // driven by hand further down.
        ActivityController<JoinRegulatedActivity> questionnaire = AppDriver.follow(main, JoinRegulatedActivity.class);
        JoinRegulatedActivity test = questionnaire.get();
        // One next button serves every page; it is looked up once and clicked after each page's
        // answers.
        View next = test.findViewById(R.id.next_button);
        tap(test, "2");
        tap(test, "Advanced");
        tap(test, "Stocks");
        next.performClick();
        // Select opens the source-of-income picker as a dialog, which Robolectric's ShadowDialog
        // hands back as the latest one.
        tap(test, "Select");
        // The picker opens on its first source; Done takes it.
        android.app.Dialog incomeSource = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        incomeSource.findViewById(R.id.joinRegulatedSorceOfIncomeDoneTV).performClick();
        // The range bars are searched only inside the shown page's view. In the summary, the 50K
        // tapped here reads as 25K - 50K, and the 100K on the next line reads as 50K - 100K.
        tap(page(test).findViewById(R.id.annualIncomeRangeSeekBar), "50K");
        tap(page(test).findViewById(R.id.liquidAssetsRangeSeekBar), "100K");
        next.performClick();
        tap(test, "Additional constant income");
        tap(page(test).findViewById(R.id.tradingStrategyThreeButtons), "Medium term");
        // The 3 tapped in this view appears in the summary as Attitude to risk, 3/5.
        tap(page(test).findViewById(R.id.tradingPurposeFiveRadioButtonsView), "3");
        next.performClick();
        tap(test, "25K");
        // contentEquals compares the CharSequence that getText returns, so a styled label still
        // matches Finish.
        AppDriver.waitFor("Finish", () -> "Finish".contentEquals(((android.widget.TextView) next).getText()) && next.isEnabled());
        next.performClick();

        JoinRegulatedSummaryActivity summary = AppDriver.follow(test, JoinRegulatedSummaryActivity.class).get();
        // Pauses and stops the questionnaire by hand, as if the summary covered it; restart later
        // brings it back for the result.
        questionnaire.pause().stop();
        View done = summary.findViewById(R.id.done_button);
        AppDriver.waitFor("the score", done::isEnabled);
        String answers = AppDriver.texts(summary.getWindow().getDecorView()).toString();
        System.out.println("Summary shows: " + answers);
        // The summary lists each question followed by its answer, in order. The 2 from the first
        // page reads as 2 years, and Select followed by Done gave Salary.
        assertTrue(answers, answers.contains("Trading experience, 2 years, Knowledge, Advanced, Instruments traded, Stocks, "
                + "Main source of income, Salary, Annual income, 25K - 50K, Liquid assets, 50K - 100K, Trading purpose, "
                + "Additional constant income, Trading strategy, Medium term, Attitude to risk, 3/5"));
        done.performClick();
        // returnResult delivers the summary's result to the questionnaire, which must be finishing
        // right after it.
        AppDriver.returnResult(test, summary);
        assertTrue(test.isFinishing());
        // Back in front for the summary's answer, the questionnaire closes: it tells the server the test is finished.
        questionnaire.restart().resume().pause().stop().destroy();
        // The wait reads the finished flag from the SocialModel singleton's user details, not from
        // the server.
        AppDriver.waitForOverTime("the test finished", () -> SocialModel.getInstance().getSocialUserDetailsDataObject().isFinishedSuitabilityTest());

        // With the test done the join screen opens, and the nickname can be chosen.
        SocialDriver.firstCard(main).findViewById(R.id.copy_button).performClick();
        // With the flag set, this second Copy must follow to JoinActivity instead of the
        // questionnaire.
        JoinActivity join = AppDriver.follow(main, JoinActivity.class).get();
        AppDriver.waitFor("join screen", () -> join.findViewById(R.id.edit) != null);
        System.out.println("Join screen shows: " + AppDriver.texts(join.getWindow().getDecorView()));
        assertTrue(join.findViewById(R.id.edit).isEnabled());
    }

    /** The amount's plus and minus buttons step while held; a scroll that takes the touch over ends the steps. */
    @Test
    public void aHeldAmountButtonStopsWhenItsTouchIsCancelled() throws InterruptedException {
        // The view is made on its own, with no layout or activity, so only its touch handling is
        // exercised.
        TimedImageView plus = new TimedImageView(RuntimeEnvironment.getApplication());
        AtomicInteger steps = new AtomicInteger();
        // Every step the view performs adds one to the counter.
        plus.setOnPerformActionListener(steps::incrementAndGet);
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // ACTION_CANCEL is what a view gets when a parent, such as a scrolling container, takes
        // over the gesture. Both events carry the same time, so the cancel follows the down at
        // once.
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(plus.isFingerDown());
        // The first sleep lets any step already due run before the count is taken; the next 300 ms
        // must then add none.
        Thread.sleep(200);
        int stepsAfterCancel = steps.get();
        Thread.sleep(300);
        assertEquals(stepsAfterCancel, steps.get());
    }

    /** The page of the questionnaire now shown. */
    private static View page(JoinRegulatedActivity test) {
        // The questionnaire's pages are fragments in this pager. The adapter's item at the current
        // position is the shown page, and its getView is null until that fragment has made its
        // view.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) test.findViewById(R.id.vertical_viewpager);
        return ((ContentFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the answer of the given text on the page shown. */
    private static void tap(JoinRegulatedActivity test, String answer) {
        // Waits for the shown page to have a view, so that the search below never starts from
        // null.
        AppDriver.waitFor("page", () -> page(test) != null);
        tap(page(test), answer);
    }

    /** Taps the answer of the given text in the question's view. */
    private static void tap(View question, String answer) {
        // withText finds a view inside question that shows the answer; if it finds none, the
        // assertion fails and names the answer.
        View found = SocialDriver.withText(question, answer);
        org.junit.Assert.assertNotNull("answer " + answer, found);
        // The finger's tap goes to the clickable view under it: the text itself or the row that holds it.
        while (!found.hasOnClickListeners() && found != question) {
            found = (View) found.getParent();
        }
        // performClick ignores the enabled state, so it is asserted before the click.
        org.junit.Assert.assertTrue("answer " + answer + " enabled", found.isEnabled());
        found.performClick();
        // The condition ()-> true holds at once, so this wait checks nothing about the answer's
        // effect.
        AppDriver.waitFor("answer " + answer + " taken", () -> true);
    }
}
