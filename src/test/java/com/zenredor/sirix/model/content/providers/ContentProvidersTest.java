/*
 * Drives the settings, users, positions, CRM and loading content providers through their content
 * facades, then reads the rows back through facade loaders, facade getters over cursors, or raw
 * content-resolver queries to check what was stored. Writing through one side of a facade and
 * reading through another tests both halves together. Cursors are closed after reading. The first
 * helper asserts that a cursor has a row and leaves it there, so the facade getters can read
 * columns from it.
 */
package com.zenredor.sirix.model.content.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.rawdata.social.RawPlAndStats;
import com.zenredor.sirix.model.backend.rawdata.social.RawPortfolioInstrument;
import com.zenredor.sirix.model.backend.rawdata.social.RawSocialUser;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserMeasures;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.CrmContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade;
import com.zenredor.sirix.model.content.SettingsContentFacade;
import com.zenredor.sirix.model.content.UsersContentFacade;
import com.zenredor.sirix.model.content.providers.loading.LoadingContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The manifest's content providers keep what the content facades hand them and give it back. */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {

    /**
     * Every facade call and resolver query below goes through this Robolectric application
     * context, so they reach the content providers registered for the test application.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Writes SOCIAL mode with a nickname filter and a true flag, then reads the mode row back by
     * querying the app-mode URI directly. The true flag reads back as isCommunity true and
     * isTradersIWatch false.
     */
    @Test
    public void settingsKeepTheAppModeAndRefuseAFilterOutsideSocialMode() {
        SettingsContentFacade settings = ContentFacade.getSettingsContentFacade();
        settings.setAppMode(mContext, AppMode.SOCIAL, "AlphaFX", true);
        // The cursor comes from the resolver, not from the facade, so the facade getters below
        // only parse columns of the row the provider returns.
        Cursor cursor = mContext.getContentResolver().query(SettingsContentProvider.getAppModeSettingsUri(), null, null, null, null);
        assertEquals(AppMode.SOCIAL, settings.getAppMode(cursor));
        assertEquals("AlphaFX", settings.getNicknameFilter(cursor));
        assertTrue(settings.isCommunity(cursor));
        assertFalse(settings.isTradersIWatch(cursor));
        cursor.close();

        // The test expects a nickname filter passed with TRADE mode to raise
        // IllegalArgumentException, and it fails if the call returns normally.
        try {
            settings.setAppMode(mContext, AppMode.TRADE, "AlphaFX");
            fail("a nickname filter belongs to SOCIAL mode only");
        } catch (IllegalArgumentException expected) {
        }
        // With a null filter, the switch to TRADE is accepted, and the filter stored earlier reads
        // back as null.
        settings.setAppMode(mContext, AppMode.TRADE, null);
        cursor = mContext.getContentResolver().query(SettingsContentProvider.getAppModeSettingsUri(), null, null, null, null);
        assertEquals(AppMode.TRADE, settings.getAppMode(cursor));
        assertNull(settings.getNicknameFilter(cursor));
        cursor.close();
    }

    /**
     * The own user is saved twice with the last argument true. A query on isMe=1 must still find a
     * single row, holding the second save's nickname.
     */
    @Test
    public void ownSocialUserIsOneRowThatLaterSavesUpdate() {
        UsersContentFacade users = ContentFacade.getUsersContentFacade();
        RawSocialUser me = new RawSocialUser();
        me.setNickname("BlueOwl");
        me.setIsEnabled(true);
        users.saveSocialUser(mContext, me, true);
        // isSocialEnabled answers with an int, 1 right after an enabled user is saved.
        assertEquals(1, users.isSocialEnabled(mContext));
        me.setNickname("BlueOwl2");
        me.setIsEnabled(false);
        // The second save changes the nickname and turns the enabled flag off on the same row, not
        // on a new one.
        users.saveSocialUser(mContext, me, true);

        Cursor cursor = users.getUsers(mContext, new String[] {"nickname", "isEnabled"}, "isMe=?", new String[] {"1"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("BlueOwl2", cursor.getString(0));
        cursor.close();
        // After the second save, isSocialEnabled reports 0, following its isEnabled false.
        assertEquals(0, users.isSocialEnabled(mContext));
    }

    /**
     * A breakdown saved for one time frame is read back through the breakdown loader. The
     * BigDecimal comparison checks scale as well, so 62.5 must come back as 62.5 and not as 62.50.
     */
    @Test
    public void portfolioBreakdownIsKeptAsABlobOnTheTradersRow() {
        UsersContentFacade users = ContentFacade.getUsersContentFacade();
        // Creates the trader row that the breakdown is saved onto.
        users.addUser(mContext, "AlphaFX");
        RawPortfolioInstrument gold = new RawPortfolioInstrument();
        gold.setInstrumentName("GOLD");
        gold.setAllocationPercentage(new BigDecimal("62.5"));
        gold.setWinningCount(5);
        users.savePortfolioBreakdown(mContext, "AlphaFX", Collections.singletonList(gold), TimeFrame.THREE_MONTHS);

        // loadInBackground runs the loader's query directly on the test thread, and first()
        // asserts that a row came back.
        Cursor cursor = first(users.getPortfolioBreakdownLoader(mContext, "AlphaFX", TimeFrame.THREE_MONTHS).loadInBackground());
        assertTrue(users.isPortfolioBreakdownLoaded(cursor, TimeFrame.THREE_MONTHS));
        List<RawPortfolioInstrument> read = users.getPortfolioBreakdown(cursor, TimeFrame.THREE_MONTHS);
        cursor.close();
        assertEquals(1, read.size());
        assertEquals("GOLD", read.get(0).getInstrumentName());
        assertEquals(new BigDecimal("62.5"), read.get(0).getAllocationPercentage());

        // A reset asks for a new download but keeps the last breakdown to show meanwhile.
        users.resetAllUsersPortfolioBreakdownData(mContext, TimeFrame.THREE_MONTHS);
        // After the reset, the loaded flag for THREE_MONTHS reads false, while the stored list
        // still returns its one instrument.
        cursor = first(users.getPortfolioBreakdownLoader(mContext, "AlphaFX", TimeFrame.THREE_MONTHS).loadInBackground());
        assertFalse(users.isPortfolioBreakdownLoaded(cursor, TimeFrame.THREE_MONTHS));
        assertEquals(1, users.getPortfolioBreakdown(cursor, TimeFrame.THREE_MONTHS).size());
        cursor.close();
    }

    /**
     * Stats saved first for ONE_YEAR and then for ONE_MONTH land in separate columns of the same
     * row, so the later one-month save leaves the yearly 0.75 in place.
     */
    @Test
    public void oneMonthStatsLeaveTheYearlyMeasures() {
        UsersContentFacade users = ContentFacade.getUsersContentFacade();
        users.addUser(mContext, "AlphaFX");
        users.saveUserPlAndStats(mContext, "AlphaFX", plAndStats("0.75"), TimeFrame.ONE_YEAR);
        users.saveUserPlAndStats(mContext, "AlphaFX", plAndStats("0.5"), TimeFrame.ONE_MONTH);

        // Both ratios are read with getString and compared to the literal text of the BigDecimals
        // that were saved.
        Cursor cursor = users.getUsers(mContext, new String[] {"yearlyWinRatio", "oneMonthWinRatio"}, "nickname=?", new String[] {"AlphaFX"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("0.75", cursor.getString(0));
        assertEquals("0.5", cursor.getString(1));
        cursor.close();
    }

    /**
     * Builds stats that hold only a win ratio inside the user measures, leaving every other field
     * unset.
     */
    private static RawPlAndStats plAndStats(String winRatio) {
        RawUserMeasures measures = new RawUserMeasures();
        measures.setWinRatio(new BigDecimal(winRatio));
        RawPlAndStats plAndStats = new RawPlAndStats();
        plAndStats.setUserMeasures(measures);
        return plAndStats;
    }

    /**
     * Builds a position with action 0, amount 10000 and open rate 1.1, opened minutesAgo minutes
     * before now. The open times decide the order in which the open-positions loader returns the
     * rows.
     */
    private static Position position(long id, String instrument, int minutesAgo) {
        Position position = new Position();
        position.setId(id);
        position.setAction(0);
        position.setInstrumentName(instrument);
        position.setAmount(new BigDecimal("10000"));
        position.setOpenRate(new BigDecimal("1.1"));
        Calendar openTime = Calendar.getInstance();
        openTime.add(Calendar.MINUTE, -minutesAgo);
        position.setOpenTime(openTime);
        return position;
    }

    /**
     * Replaces all open positions with ids 1 and 2. It then calls the update that takes ids to
     * delete and positions to add, dropping id 2 and adding id 3.
     */
    @Test
    public void positionsAreReplacedAndDeletedByTheirIds() {
        PositionsContentFacade positions = ContentFacade.getPositionsContentFacade();
        positions.replaceAllPositions(mContext, null,
                Arrays.asList(position(1, "EURUSD", 5), position(2, "GBPUSD", 1)), PositionsContentFacade.PositionStatus.OPEN);
        assertTrue(positions.hasOpenOrPendingPositions(mContext, "GBPUSD"));
        // Id 2, opened 1 minute ago, comes before id 1, opened 5 minutes ago, so the list sorted
        // by open time is newest first.
        assertEquals(Arrays.asList(2L, 1L), openIds(positions));

        positions.updateOpenOrPendingPositions(mContext, Collections.singletonList(2L),
                Collections.singletonList(position(3, "USDJPY", 0)), PositionsContentFacade.PositionStatus.OPEN);
        assertFalse(positions.hasOpenOrPendingPositions(mContext, "GBPUSD"));
        // Id 3, opened 0 minutes ago, now leads, and id 1 is left as it was.
        assertEquals(Arrays.asList(3L, 1L), openIds(positions));
    }

    /**
     * Runs the open-positions loader directly, turns the cursor into Position objects and collects
     * their ids in cursor order.
     */
    private List<Long> openIds(PositionsContentFacade positions) {
        Cursor cursor = positions.loadAllOpenedPositionsSortedByOpenTime(mContext).loadInBackground();
        List<Long> ids = new ArrayList<>();
        for (Position position : positions.getPositionsListFromCursor(cursor)) {
            ids.add(position.getId());
        }
        cursor.close();
        return ids;
    }

    /**
     * No session id is stored at the start. After the id is saved and marked a success, it reads
     * back, and the status loader's row has SESSION_ID_STATUS 1.
     */
    @Test
    public void crmProviderKeepsTheSessionAndNeedsAStartedRegistration() {
        CrmContentFacade crm = ContentFacade.getCrmContentFacade();
        assertNull(crm.getSessionId(mContext));
        crm.saveSessionId(mContext, "crm-1");
        crm.setSuccessGettingSessionId(mContext);
        assertEquals("crm-1", crm.getSessionId(mContext));
        Cursor status = crm.getCrmSessionStatusLoader(mContext).loadInBackground();
        assertTrue(status.moveToFirst());
        assertEquals(1, status.getInt(status.getColumnIndex(CrmContentFacade.Columns.SESSION_ID_STATUS)));
        status.close();

        // Clearing the status leaves the status loader with no rows, not with a row holding status
        // 0.
        crm.clearCrmSessionStatus(mContext);
        status = crm.getCrmSessionStatusLoader(mContext).loadInBackground();
        assertEquals(0, status.getCount());
        status.close();

        // The test expects saving a registered user before any registration was started to raise
        // IllegalStateException.
        try {
            crm.saveRegisteredUser(mContext, "100200", "abc123", "1");
            fail("no registration was started");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * An observer on the joining-message cursor counts change notifications. Saving a message must
     * produce at least one of them, and the message must read back through a fresh loader.
     */
    @Test
    public void loadingProviderKeepsTheJoiningMessageAndTellsItsObservers() {
        UsersContentFacade users = ContentFacade.getUsersContentFacade();
        final int[] changes = new int[1];
        Cursor cursor = users.getJoiningErrorMessageLoader().loadInBackground();
        cursor.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        users.saveJoiningErrorMessage("Nickname already taken");
        // Runs the tasks queued on the main looper, so that any notification posted there is
        // delivered before the count is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(changes[0] > 0);
        Cursor reloaded = users.getJoiningErrorMessageLoader().loadInBackground();
        assertEquals("Nickname already taken", users.getJoinedErrorMessage(first(reloaded)));
        reloaded.close();

        // After cleaning, a raw resolver query on the joining_error_message column still returns a
        // row, but its message reads as null.
        users.cleanJoinedErrorMessage();
        reloaded = mContext.getContentResolver().query(LoadingContentProvider.JOINING_ERROR_MESSAGE_URI,
                new String[] {"joining_error_message"}, null, null, null);
        assertNull(users.getJoinedErrorMessage(first(reloaded)));
        reloaded.close();
        // The observed cursor stays open until the end, so its observer stays registered while the
        // message is saved and cleaned.
        cursor.close();
    }

    /**
     * Asserts that the cursor has a row and leaves it on the first one, where the facade getters
     * read their columns.
     */
    private static Cursor first(Cursor cursor) {
        assertTrue(cursor.moveToFirst());
        return cursor;
    }
}
