/*
 * Two copy flows for a member with the suitability test passed. In the first, REAL_ID presses Copy
 * on the first card. An amount one below the widget's minimum is refused and put back to the
 * minimum, and a second press then copies. The trader is followed from the server record to the
 * traders-I-copy page and uncopied there after a Yes. In the second, a new account holding 50 USD
 * presses Copy and gets the diversity alert. Accepting it sets the flag in SocialModel, while the
 * server's member record keeps its three entries.
 */
package com.zenredor.sirix.social.lists.icopylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.social.SocialDriver;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.AmountControlWidget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * A member of the real environment who passed the suitability test copies a trader from the explore list with an
 * amount of his equity, finds him in the list of traders he copies, and stops copying him there; one whose equity is
 * below the least amount a copy takes gets the diversity alert instead, and accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private static final String REAL_ID = "200001";

    @Before
    public void setUp() {
        server.get().addMember(REAL_ID, "RealRoger", "defaultavatar3", 3, true);
    }

    @Test
    public void copyWithAnAmountThenUncopy() {
        MainActivity main = AppDriver.logIn(REAL_ID, "real123", "Real");
        SocialDriver.openExploreList(main);
        SocialDriver.waitForMember(server.get(), REAL_ID);

        View card = SocialDriver.firstCard(main);
        // The card's first text is taken as the trader's name; the server entry, the copy card and
        // the row further down are all found by it.
        String trader = AppDriver.texts(card).get(0);
        card.findViewById(R.id.copy_button).performClick();
        // isShown is true only when the button and all its ancestors are visible and attached, so
        // a copy card still hidden does not count.
        AppDriver.waitFor("copy card", () -> SocialDriver.card(main.getWindow().getDecorView(), trader).findViewById(R.id.action_button).isShown());
        View copyCard = SocialDriver.card(main.getWindow().getDecorView(), trader);
        System.out.println("Copy card shows: " + AppDriver.texts(copyCard));
        // An amount below the least a copy takes is refused: the field shows that least amount again.
        AmountControlWidget amount = (AmountControlWidget) copyCard.findViewById(R.id.amount_control_widget);
        TextView field = (TextView) amount.findViewById(R.id.rate);
        // For example, with a minimum of 100 the field gets 99; toPlainString keeps the text free
        // of exponent notation.
        field.setText(amount.getMin().subtract(BigDecimal.ONE).toPlainString());
        copyCard.findViewById(R.id.action_button).performClick();
        // compareTo is used instead of equals, so 100 and 100.00 count as the same amount. The
        // refused press must have restored the field to the minimum.
        assertEquals(0, amount.getMin().compareTo(new BigDecimal(field.getText().toString())));
        copyCard.findViewById(R.id.action_button).performClick();
        // The member record holding the trader's name followed by ":2" marks the copy on the
        // server.
        AppDriver.waitFor(trader + " copied", () -> server.get().socialMember(REAL_ID).contains(trader + ":2"));
        System.out.println("Server holds: " + server.get().socialMember(REAL_ID));
        AppDriver.waitFor("card removed", () -> !AppDriver.texts(main.findViewById(R.id.list)).contains(trader));

        // showPositionsPage brings up the traders-I-copy page of the positions pager and returns
        // that pager.
        ViewPager panel = SocialDriver.showPositionsPage(main, PositionPagerAdapter.Page.TRADERS_I_COPY);
        AppDriver.waitFor("traders I copy", () -> AppDriver.texts(panel).contains(trader));
        System.out.println("Traders I copy: " + AppDriver.texts(panel));
        View row = SocialDriver.withText(panel, trader);
        // Climbs from the text that shows the name to its first ancestor that holds an action
        // button, which is that trader's row.
        while (row.findViewById(R.id.action_button) == null) {
            row = (View) row.getParent();
        }
        Button uncopy = (Button) row.findViewById(R.id.action_button);
        assertEquals("Uncopy", uncopy.getText().toString());
        uncopy.performClick();
        // Uncopy asks for confirmation, and answerDialog presses its Yes.
        SocialDriver.answerDialog(main, "Yes");
        AppDriver.waitFor(trader + " uncopied", () -> !server.get().socialMember(REAL_ID).contains(trader + ":2"));
        AppDriver.waitFor("list empty", () -> !AppDriver.texts(panel).contains(trader));
        // Any popup still open after the uncopy fails the test with this message.
        assertEquals("no failure told", 0, AppDriver.popups().size());
    }

    @Test
    public void copyBeyondTheEquityShowsTheDiversityAlertToAccept() {
        // A fresh account with an equity of 50 in USD, below the least amount a copy takes, is set
        // up with a member record of its own.
        server.get().addAccount("Real", "200009", "small123", "USD", 50);
        server.get().addMember("200009", "SmallSam", "defaultavatar2", 3, true);
        MainActivity main = AppDriver.logIn("200009", "small123", "Real");
        SocialDriver.openExploreList(main);
        SocialDriver.waitForMember(server.get(), "200009");

        SocialDriver.firstCard(main).findViewById(R.id.copy_button).performClick();
        View popup = AppDriver.popupView(main.getString(R.string.diversity_alert));
        SocialUserDetailsDataObject me = SocialModel.getInstance().getSocialUserDetailsDataObject();
        // The flag is false before the alert's button is pressed and must turn true afterwards, so
        // it is that press that sets the flag.
        assertFalse(me.hasDiversityExceededAccepted());
        popup.findViewById(R.id.popup_message_action_button).performClick();
        AppDriver.waitFor("diversity alert accepted", me::hasDiversityExceededAccepted);
        // Three entries is the size addMember left; a copy would add the trader's entry, as the
        // contains checks in the first test show.
        assertEquals("no copy made", 3, server.get().socialMember("200009").size());
    }
}
