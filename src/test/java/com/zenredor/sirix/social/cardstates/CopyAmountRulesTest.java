/*
 * Tests the Copy rules on a ListMiniCardsState with no screen. pressCopy sets the trading
 * environment, loads the models from JSON in the server's success/Data shape, swaps the state's
 * listener and join-screen manager for recorders and presses Copy. It returns the handled flag and
 * the recorded calls as one string, e.g. 'true [showCopyIsDisabledPopup[]]', so a single assert
 * checks which path the press took and with what arguments. The last test checks the balance limit
 * of SocialExecutionManager through its callback, and tearDown puts the shared singletons back to
 * Demo with empty models.
 */
package com.zenredor.sirix.social.cardstates;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenManager;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenType;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.Managers.Social.IUpdateFollower;
import com.zenredor.sirix.v2.Managers.Social.SocialExecutionManager;
import com.zenredor.sirix.v2.Models.SocialDataForCopyModel;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.Shared.SharedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The checks a press on Copy passes before the copy amount can be chosen (BaseSocialCardState), and the balance check
 * of a copy by equity allocation (SocialExecutionManager), with the user's social details as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyAmountRulesTest {

    /**
     * Every call made on the recorders, as the method name and its argument list; pressCopy clears
     * it before each press.
     */
    private final List<String> calls = new ArrayList<>();
    private final ListMiniCardsState state = new ListMiniCardsState();

    @After
    public void tearDown() {
        SocialModel.getInstance().reset();
        SocialDataForCopyModel.getInstance().reset();
        AppSingletons.getEnvironmentService().setEnvironment(TradingEnvironment.getByName("Demo"));
    }

    /** Puts the user's social details and the master's copy data in the models and presses Copy on the master's card. */
    private String pressCopy(String environment, String userData, String allocationMaximum) {
        AppSingletons.getEnvironmentService().setEnvironment(TradingEnvironment.getByName(environment));
        SocialModel.getInstance().setSocialUserDetailsDataObject(
                new Gson().fromJson("{success:true,Data:" + userData + "}", SocialUserDetailsDataObject.class));
        // Cleared on every press so that a master's copy data from an earlier call does not remain
        // when allocationMaximum is null.
        SocialDataForCopyModel.getInstance().reset();
        if (allocationMaximum != null) {
            SocialDataForCopyModel.getInstance().addTrader("AlphaFX", new Gson().fromJson(
                    "{success:true,Data:{AllocationMaximum:" + allocationMaximum + "}}", SocialDataForCopyDataObject.class));
        }
        // Both collaborators are replaced before calls is cleared, so only what the press itself
        // does is recorded.
        state.setTraderCardListener(recorder(SocialCardListState.TraderCardListener.class, true));
        state.setJoinScreenManager(recorder(JoinScreenManager.class, null));
        calls.clear();
        boolean handled = state.onCopyPressed("AlphaFX", "alphaavatar");
        return handled + " " + calls;
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Object result) {
        // A JDK dynamic proxy implements the interface; each call appends an entry such as
        // 'showRejoinScreen[REJOIN_AFTER_COPY, Me, owl, AlphaFX]' built from the arguments'
        // toString, and returns result for boolean methods and null otherwise.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> arguments = new ArrayList<>();
            // args is null for a method with no parameters, which is recorded as '[]'.
            if (args != null) {
                for (Object arg : args) {
                    arguments.add(arg);
                }
            }
            calls.add(method.getName() + arguments);
            return method.getReturnType() == boolean.class ? result : null;
        });
    }

    /**
     * A joined, enabled, regulated user who may copy, has finished the test and needs at least 100
     * of equity per copy; the allocation test varies only the master's maximum.
     */
    private static final String JOINED_REGULATED = "{UserDetails:{Nickname:'Me',IsEnabled:true},IsCopyAllowed:true,IsRegulated:true,"
            + "FinishedSuitabilityTest:true,MinimumEquityAllocationAmount:100}";

    @Test
    public void inDemoEveryCopyPressGoesToTheHost() {
        // No copy allowed, not joined: in demo the host shows its trade-for-real offer all the same.
        assertEquals("true [onCopyPressed[AlphaFX, alphaavatar]]", pressCopy("Demo", "{IsCopyAllowed:false}", null));
    }

    @Test
    public void inRealCopyNeedsCopyAllowedAFinishedTestAndMembership() {
        // In Real, IsCopyAllowed false stops the press at the disabled popup.
        assertEquals("true [showCopyIsDisabledPopup[]]", pressCopy("Real", "{IsCopyAllowed:false,IsRegulated:true}", "2000"));
        // A regulated user takes the suitability test first.
        assertEquals("true [openJoinRegulatedActivity[]]",
                pressCopy("Real", "{IsCopyAllowed:true,IsRegulated:true,FinishedSuitabilityTest:false}", "2000"));
        // A member who left joins again under the old nickname and avatar.
        assertEquals("true [showRejoinScreen[REJOIN_AFTER_COPY, Me, owl, AlphaFX]]", pressCopy("Real",
                "{UserDetails:{Nickname:'Me',Avatar:'owl',IsEnabled:false},IsCopyAllowed:true,IsRegulated:true,FinishedSuitabilityTest:true}",
                "2000"));
        // A user who is not regulated and not an enabled member is sent to join, and with no
        // nickname the join screen gets only the master.
        assertEquals("true [showJoinScreen[JOIN_AFTER_COPY, AlphaFX]]",
                pressCopy("Real", "{UserDetails:{IsEnabled:false},IsCopyAllowed:true,IsRegulated:false}", "2000"));
        // An enabled member who is not regulated goes straight to the host, even with no copy data
        // for the master.
        assertEquals("true [onCopyPressed[AlphaFX, alphaavatar]]",
                pressCopy("Real", "{UserDetails:{Nickname:'Me',IsEnabled:true},IsCopyAllowed:true,IsRegulated:false}", null));
    }

    @Test
    public void theMinimumAmountMustFitUnderTheAllocationMaximum() {
        // A minimum of 100 fits under a maximum of 2000 and also under exactly 100, but not under
        // 99, which shows the diversity popup, so an equal maximum counts as fitting.
        assertEquals("true [onCopyPressed[AlphaFX, alphaavatar]]", pressCopy("Real", JOINED_REGULATED, "2000"));
        assertEquals("true [onCopyPressed[AlphaFX, alphaavatar]]", pressCopy("Real", JOINED_REGULATED, "100"));
        assertEquals("true [showDiversityExceededPopup[]]", pressCopy("Real", JOINED_REGULATED, "99"));
        // Nothing left to allocate blocks copying even with no minimum.
        assertEquals("true [showDiversityExceededPopup[]]",
                pressCopy("Real", JOINED_REGULATED.replace("MinimumEquityAllocationAmount:100", "MinimumEquityAllocationAmount:0"), "0"));
        // Without copy data of the master only the equity bounds the minimum.
        assertEquals("true [onCopyPressed[AlphaFX, alphaavatar]]", pressCopy("Real", JOINED_REGULATED, null));
    }

    @Test
    public void aCopyByEquityAboveTheBalanceFailsWithoutARequest() {
        // The balance is 1000, so the 1000.01 requested below is one cent over it.
        SharedData.getInstance().setBalance(new BigDecimal("1000"));
        List<String> results = new ArrayList<>();
        IUpdateFollower result = new IUpdateFollower() {
            @Override
            public void onRequestSuccessful() {
                results.add("success");
            }

            @Override
            public void onRequestFailed() {
                results.add("failed");
            }
        };
        // The listener records only the outcome; the single expected 'failed' shows the amount
        // over the balance is refused and success is never called.
        SocialExecutionManager.getInstance().addFollower(result, SocialTraderMasterDataObject.CopyTypeEnum.CopyByMarginAllocation.getValue(),
                "AlphaFX", 1000.01);
        assertEquals("[failed]", results.toString());
    }
}
