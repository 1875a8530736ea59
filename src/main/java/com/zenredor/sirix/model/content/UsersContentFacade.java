/*
 * Declares the contract for keeping social users (the current user, traders and friends) as rows
 * in a content-provider-style store. Server-facing methods fetch or save profiles, statistics,
 * portfolio breakdowns and community links, and read-side methods return Cursors or CursorLoaders
 * over those rows. The nested Columns class names every key the rows use, and the projections and
 * explore-list selection below are built from those names, so changing a key's string changes
 * every query that uses it. Several int constants give fixed codes for social state, server
 * responses and the start and finish of watch, unwatch and uncopy actions.
 */
package com.zenredor.sirix.model.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.widget.ImageView;

import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.rawdata.social.RawInterestingTrader;
import com.zenredor.sirix.model.backend.rawdata.social.RawMostProfitable;
import com.zenredor.sirix.model.backend.rawdata.social.RawPlAndStats;
import com.zenredor.sirix.model.backend.rawdata.social.RawPortfolioInstrument;
import com.zenredor.sirix.model.backend.rawdata.social.RawSocialUser;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserProfile;
import com.zenredor.sirix.model.backend.rawdata.social.community.FriendDetails;
import com.zenredor.sirix.model.backend.rawdata.social.community.TraderFollowingDetails;
import com.zenredor.sirix.model.content.tasks.LoadAvatarTask;

import java.math.BigDecimal;
import java.util.List;

public interface UsersContentFacade extends BaseContentFacade {

    /**
     * -1 keeps an unknown social state apart from SOCIAL_ENABLED (1); isSocialEnabled returns a
     * plain int, so callers compare its result against these codes rather than test a boolean.
     */
    int SOCIAL_UNKNOWN = -1;

    int SOCIAL_ENABLED = 1;

    int ME = 1;

    /**
     * Because SQL AND binds tighter than OR, this reads as (first branch) OR (second branch); both
     * branches require an explore-list row with IS_ME and IS_TRADER_MASTER null. The first branch
     * rejects three copy types with <>, but in SQL NULL <> x is unknown rather than true, so a row
     * with no copy type would drop out; the second branch keeps those rows through COPY_TYPE IS
     * NULL. The string has five ? placeholders in all.
     */
    String EXPLORE_LIST_SELECTION = Columns.EXPLORE_LIST + "=? AND " + Columns.IS_ME + " IS NULL AND " + Columns.IS_TRADER_MASTER + " IS NULL AND " + Columns.COPY_TYPE + "<>? AND " + Columns.COPY_TYPE + "<>? AND " + Columns.COPY_TYPE + "<>? OR " +
            Columns.EXPLORE_LIST + "=? AND " + Columns.IS_ME + " IS NULL AND " + Columns.IS_TRADER_MASTER + " IS NULL AND " + Columns.COPY_TYPE + " IS NULL";

    /**
     * Value in the EXPLORE_LIST column that marks a row as an explore-list entry; it is bound
     * twice, once for each branch of EXPLORE_LIST_SELECTION.
     */
    int EXPLORE_LIST_ITEM = 1;

    /**
     * Order must match the five ? marks of EXPLORE_LIST_SELECTION: the list marker, then the three
     * excluded copy types (marginal location, fixed lots, follow), then the marker again.
     * Selection args are strings, so each int goes through String.valueOf; for example,
     * EXPLORE_LIST_ITEM binds as "1". Adding or moving a placeholder means editing both constants
     * together.
     */
    String[] EXPLORE_SELECTION_ARGS = new String[] { String.valueOf(EXPLORE_LIST_ITEM), String.valueOf(CopyType.COPY_BY_MARGINAL_LOCATION.typeValue), String.valueOf(CopyType.COPY_BY_FIX_LOTS.typeValue), String.valueOf(CopyType.FOLLOW.typeValue), String.valueOf(EXPLORE_LIST_ITEM) };

    /**
     * Interface fields are implicitly public static final, so these modifiers match the bare
     * constants above and change nothing.
     */
    public static final int USER_PROFILE_LOADED_STATUS = 1;

    public static final String ME_NOT_SOCIAL = "";

    /**
     * Here 0 means success and 1 means failure, the reverse of the 1-means-on reading of
     * SOCIAL_ENABLED, so these codes must not be treated as booleans.
     */
    public static final int SERVER_RESPONSE_OK = 0;
    public static final int SERVER_RESPONSE_FAIL = 1;

    /**
     * Each of the three pairs below uses 0 for finished and 1 for started, so the value alone
     * doesn't tell watch, unwatch and uncopy states apart; only where the value is kept does.
     */
    public static final int WATCHING_FINISHED = 0;
    public static final int WATCHING_STARTED = 1;

    public static final int UNWATCHING_FINISHED = 0;
    public static final int UNWATCHING_STARTED = 1;

    public static final int UNCOPYING_FINISHED = 0;
    public static final int UNCOPYING_STARTED = 1;

    /**
     * Column keys for user rows. BaseColumns contributes _ID, which each projection below lists
     * first; Android's CursorAdapter needs an _id column, so it belongs in any projection handed
     * to one. The string values, not the constant names, are the real keys, and their styles
     * differ (camelCase, snake_case, upper case), so refer to them only through these constants.
     */
    class Columns extends BaseContentFacade.Columns implements android.provider.BaseColumns {

        public static final String FRIEND_RELATIONSHIP_TYPE = "friendRelationshipType";

        public static final String AVATAR = "avatar";

        public static final String NICKNAME = "nickname";

        public static final String EXPLORE_LIST = "exploreList";

        public static final String IS_ME = "isMe";

        // user related
        public static final String COPIERS_COUNT = "copiersCount";

        public static final String MASTERS_COUNT = "mastersCount";

        public static final String PROFICIENCY_LEVEL = "proficiencyLevel";

        // trader related
        public static final String ONE_MONTH_AVG_DAILY_RETURN = "oneMonthAvgDailyReturn";

        public static final String ONE_MONTH_CUMULATIVE_PNL = "oneMonthCumulativePnl";

        public static final String ONE_MONTH_MAX_SINGLE_TRADE_PROFIT = "oneMonthMaxSingleTradeProfit";

        public static final String ONE_MONTH_WIN_RATIO = "oneMonthWinRatio";

        public static final String COUNTRY = "country";
        public static final String JOIN_DATE = "joinDate";
        public static final String IS_PL_CHART_LOADED = "is_pl_chart_loaded";
        public static final String FOLLOWERS_COUNT = "followersCount";
        public static final String IS_COPY_ALLOWED = "isCopyAllowed";
        public static final String IS_ENABLED = "isEnabled";
        public static final String MONTHLY_CUMULATIVE_PNL = "monthlyCumulativePnl";
        public static final String MONTHLY_SUCCESS_RATE = "monthlySuccessRate";
        public static final String PERSONAL_DESCRIPTION = "personalDescription";
        public static final String PROFIT = "profit";
        public static final String YEARLY_AVERAGE_COPY_SLIPPAGE = "yearlyAverageCopySlippage";
        public static final String YEARLY_AVG_DAILY_RETURN = "yearlyAvgDailyReturn";
        public static final String YEARLY_AVG_MONTHLY_RETURN = "yearlyAvgMonthlyReturn";
        public static final String YEARLY_COPY_SLIPPAGE_RANK = "yearlyCopySlippageRank";
        public static final String YEARLY_CUMULATIVE_PNL = "yearlyCumulativePnl";
        public static final String YEARLY_MAX_DRAW_DOWN = "yearlyMaxDrawDown";
        public static final String YEARLY_MAX_SINGLE_TRADE_LOSS = "yearlyMaxSingleTradeLoss";
        public static final String YEARLY_MAX_SINGLE_TRADE_PROFIT = "yearlyMaxSingleTradeProfit";
        public static final String SIX_MONTH_AVG_DAILY_RETURN = "sixMonthAvgDailyReturn";
        public static final String SIX_MONTH_CUMULATIVE_PNL = "sixMonthCumulativePnl";
        public static final String SIX_MONTH_MAX_SINGLE_TRADE_PROFIT = "sixMonthMaxSingleTradeProfit";
        public static final String YEARLY_WIN_RATIO = "yearlyWinRatio";
        public static final String SIX_MONTH_WIN_RATIO = "sixMonthWinRatio";

        public static final String STRATEGY_DESCRIPTION = "strategyDescription";

        public static final String META_JOIN_DATE = "metaJoinDate";

        public static final String RANK = "rank";

        public static final String YEARLY_PL_BREAKDOWN = "yearlyPlBreakdown";

        public static final String SIX_MONTH_PL_BREAKDOWN = "sixMonthPlBreakdown";

        public static final String ONE_MONTH_PL_BREAKDOWN = "oneMonthPlBreakdown";

        public static final String ONE_YEAR_PORTFOLIO_BREAKDOWN = "one_year_portfolio_breakdown";

        public static final String SIX_MONTH_PORTFOLIO_BREAKDOWN = "six_month_portfolio_breakdown";

        public static final String THREE_MONTH_PORTFOLIO_BREAKDOWN = "three_month_portfolio_breakdown";

        public static final String ONE_MONTH_PORTFOLIO_BREAKDOWN = "one_month_portfolio_breakdown";

        public static final String ONE_YEAR_PORTFOLIO_LOADED = "one_year_portfolio_loaded";

        public static final String SIX_MONTH_PORTFOLIO_LOADED = "six_month_portfolio_loaded";

        public static final String THREE_MONTH_PORTFOLIO_LOADED = "three_month_portfolio_loaded";

        public static final String ONE_MONTH_PORTFOLIO_LOADED = "one_month_portfolio_loaded";

        public static final String DEFAULT_EQUITY_ALLOCATION_AMOUNT = "defaultEquityAllocationAmount";
        public static final String MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT = "maximumCopyByFixedLotAmount";
        public static final String MINIMUM_EQUITY_ALLOCATION_AMOUNT = "minimumEquityAllocationAmount";

        // copy
        public static final String COPY_TYPE = "copyType";
        public static final String RANDOM_VALUE = "randomValue";
        public static final String AMOUNT = "amount";

        /**
         * Unlike most keys here, these values are upper case and equal to their constant names.
         */
        public static final String MINI_CARD_JOIN_DATE = "MINI_CARD_JOIN_DATE";
        public static final String MINI_CARD_RANK = "MINI_CARD_RANK";
        public static final String MINI_CARD_WIN_RATIO = "MINI_CARD_WIN_RATIO";
        public static final String MINI_CARD_MAX_SINGLE_TRADE_PROFIT = "MINI_CARD_MAX_SINGLE_TRADE_PROFIT";
        public static final String MINI_CARD_AVERAGE_DAILY = "MINI_CARD_AVERAGE_DAILY";
        public static final String MINI_CARD_AVERAGE_COPY_SLIPPAGE = "MINI_CARD_AVERAGE_COPY_SLIPPAGE";
        public static final String MINI_CARD_COPY_SLIPPAGE_RANK = "MINI_CARD_COPY_SLIPPAGE_RANK";
        public static final String MINI_CARD_BADGE = "MINI_CARD_BADGE";

        public static final String ONE_MONTH_PL_BREAKDOWN_LOADED = "oneMonthPlBreakdownLoaded";

        public static final String RISK_LEVEL = "riskLevel";
        public static final String IS_TRADER_MASTER = "IS_TRADER_MASTER";
        /**
         * The key is server_error_status, not a form of the constant's name, so only the constant
         * gives the right key.
         */
        public static final String SERVER_RESPONSE_STATUS = "server_error_status";

        public static final String START_UNCOPYING_MASTER = "start_uncopying_master";
        public static final String START_WATCHING_MASTER = "start_watching_master";
        public static final String START_UNWATCHING_MASTER = "start_unwatching_master";

        public static final String USER_PROFILE_LOADED = "user_profile_loaded";

        public static final String YEARLY_PL_BREAKDOWN_LOADED = "yearlyPlBreakdownLoaded";

    }

    /**
     * Each constant carries its column key in columnName, which differs from name():
     * TRADERS_IS_COPYING maps to "TraderIsCopying". Code that builds queries from these constants
     * must read columnName. Eight relationship columns come first, and only the four USER_FRIENDS
     * ones have a _STATUS counterpart.
     */
    enum CommunityColumn {

        USER_FRIENDS_TRADER_IS_FOLLOWING("UserFriendsTraderIsFollowing"),
        USER_FRIENDS_FOLLOW_TRADER("UserFriendsFollowTrader"),
        USER_FRIENDS_TRADERS_IS_COPYING("UserFriendsTraderIsCopying"),
        USER_FRIENDS_COPY_TRADER("UserFriendsCopyTrader"),
        TRADER_IS_FOLLOWING("TraderIsFollowing"),
        FOLLOW_TRADER("FollowTrader"),
        TRADERS_IS_COPYING("TraderIsCopying"),
        COPY_TRADER("CopyTrader"),

        USER_FRIENDS_TRADER_IS_FOLLOWING_STATUS("UserFriendsTraderIsFollowingStatus"),
        USER_FRIENDS_FOLLOW_TRADER_STATUS("UserFriendsFollowTraderStatus"),
        USER_FRIENDS_TRADERS_IS_COPYING_STATUS("UserFriendsTraderIsCopyingStatus"),
        USER_FRIENDS_COPY_TRADER_STATUS("UserFriendsCopyTraderStatus");

        CommunityColumn(String columnName) {
            this.columnName = columnName;
        }

        public String columnName;
    }

    /**
     * Projection for trader lists that combines identity, per-period statistics, P/L breakdowns
     * with their loaded flags, copy settings and the action and status columns. The trailing comma
     * is legal in a Java array initializer and adds no element.
     */
    String[] TRADERS_LIST_VIEW = {
            Columns._ID,
            Columns.NICKNAME,
            Columns.AVATAR,
            Columns.COPIERS_COUNT,
            Columns.RANK,
            Columns.META_JOIN_DATE,
            Columns.YEARLY_AVG_DAILY_RETURN,
            Columns.SIX_MONTH_AVG_DAILY_RETURN,
            Columns.ONE_MONTH_AVG_DAILY_RETURN,
            Columns.YEARLY_WIN_RATIO,
            Columns.SIX_MONTH_WIN_RATIO,
            Columns.ONE_MONTH_WIN_RATIO,
            Columns.YEARLY_PL_BREAKDOWN,
            Columns.IS_PL_CHART_LOADED,
            Columns.ONE_MONTH_PL_BREAKDOWN,
            Columns.ONE_MONTH_PL_BREAKDOWN_LOADED,
            Columns.YEARLY_PL_BREAKDOWN_LOADED,
            Columns.IS_ME,
            Columns.COPY_TYPE,
            Columns.MINIMUM_EQUITY_ALLOCATION_AMOUNT,
            Columns.DEFAULT_EQUITY_ALLOCATION_AMOUNT,
            Columns.RISK_LEVEL,
            Columns.YEARLY_AVERAGE_COPY_SLIPPAGE,
            Columns.SERVER_RESPONSE_STATUS,
            Columns.START_UNCOPYING_MASTER,
            Columns.START_WATCHING_MASTER,
            Columns.START_UNWATCHING_MASTER,
            Columns.USER_PROFILE_LOADED,
    };

    /**
     * Minimal projection, enough for a row that shows avatar, nickname and copier count.
     */
    String[] TRADERS_I_COPY_LIST_VIEW = {
            Columns._ID,
            Columns.AVATAR,
            Columns.NICKNAME,
            Columns.COPIERS_COUNT
    };

    /**
     * Explore cards read the MINI_CARD_* columns instead of the per-period statistic columns that
     * TRADERS_LIST_VIEW uses.
     */
    String[] EXPLORE_LIST_VIEW = {
            Columns._ID,
            Columns.AVATAR,
            Columns.NICKNAME,
            Columns.COPIERS_COUNT,
            Columns.COUNTRY,
            Columns.PROFIT,
            Columns.MINI_CARD_RANK,
            Columns.MINIMUM_EQUITY_ALLOCATION_AMOUNT,
            Columns.DEFAULT_EQUITY_ALLOCATION_AMOUNT,
            Columns.ONE_MONTH_PL_BREAKDOWN,
            Columns.ONE_MONTH_PL_BREAKDOWN_LOADED,
            Columns.YEARLY_PL_BREAKDOWN,
            Columns.YEARLY_PL_BREAKDOWN_LOADED,
            Columns.MINI_CARD_JOIN_DATE,
            Columns.MINI_CARD_RANK,
            Columns.MINI_CARD_WIN_RATIO,
            Columns.MINI_CARD_MAX_SINGLE_TRADE_PROFIT,
            Columns.MINI_CARD_AVERAGE_DAILY,
            Columns.MINI_CARD_AVERAGE_COPY_SLIPPAGE,
            Columns.MINI_CARD_COPY_SLIPPAGE_RANK,
            Columns.MINI_CARD_BADGE,
    };

    /**
     * Returns a Cursor directly and takes the same five query parts as ContentResolver.query,
     * unlike the many read methods here that return CursorLoaders, which load in the background.
     */
    Cursor getUsers(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Load community from server with applied parameters.
     */
    void loadCommunityFromServer(String oAuthToken, FriendsRequest requestType, String searchText, int communitySortingOrder,
                                 TimeFrame timeFrame);

    /**
     * Watchers, watching, copying and copiers each have a Loaded and a Cleared setter keyed by
     * nickname, next to a CursorLoader getter for the same list.
     */
    void setCommunityWatchersStatusCleared(String nickname);

    void setCommunityWatchersStatusLoaded(String nickname);

    CursorLoader getWatchers(String nickname);

    CursorLoader getWatching(String nickname);

    Uri addUser(Context context, String tag);

    byte[] loadCustomAvatar(Context context, String avatarId);

    void saveCustomAvatar(Context context, String avatarId, byte[] avatar);

    void loadExploreList();

    CursorLoader getSocialMe(Context context);

    void loadUserProfile(String nickname);

    CursorLoader getCopying(String nickname);

    void setCommunityCopyingStatusLoaded(String nickname);

    void setCommunityCopyingStatusCleared(String nickname);

    CursorLoader getCopiers(String nickname);

    void setCommunityCopiersStatusLoaded(String nickname);

    void setCommunityCopiersStatusCleared(String nickname);

    void setCommunityWatchingStatusLoaded(String nickname);

    void setCommunityWatchingStatusCleared(String nickname);

    void joinUser(String nickname, String avatar);

    void leaveCommunity();

    /**
     * Two ways to read social state: the Context overload of isSocialEnabled takes a Context, and
     * the Cursor overloads take a cursor the caller already holds.
     */
    CursorLoader getSocialModeLoader(Context context);

    int isSocialEnabled(Context context);

    CursorLoader getSocialModeAndMastersCountLoader(Context context);

    int isSocialEnabled(Cursor cursor);

    boolean isSocialEnabledAndMastersNotEmpty(Cursor cursor);

    void saveAvatar(String userAvatar);

    void loadPlAndStats(String nickname, TimeFrame timeFrame);

    /**
     * Portfolio breakdowns are kept per TimeFrame: Columns has breakdown and loaded-flag keys for
     * one year, six, three and one month, and the save, load, read, reset and
     * isPortfolioBreakdownLoaded methods each take a TimeFrame.
     */
    void savePortfolioBreakdown(Context context, String nickname, List<RawPortfolioInstrument> portfolioInstruments, TimeFrame timeFrame);

    void updateContentValuesForUser(ContentValues contentValues, Context context, String nickname);

    void saveUserProfile(Context context, RawUserProfile rawUserProfile);

    String getJoinedErrorMessage(Cursor data);

    CursorLoader getJoiningErrorMessageLoader();

    void saveJoiningErrorMessage(String errorMessage);

    void saveMostProfitable(Context context, RawMostProfitable rawMostProfitable);

    void cleanJoinedErrorMessage();

    void getTradeLinksFromSocialServer();

    void getAutoGeneratedNickname();

    void saveAutoGeneratedNickname(String nickname);

    void watchFollower(Context context, String nickname);

    void removeFollower(Context context, String follower);

    void updateFollower(Context context, String follower, BigDecimal equityAllocation, CopyType amountPerTrade);

    void uncopyFollower(Context context, String follower);

    void loadPortfolioBreakdown(String nickname, TimeFrame timeFrame);

    CursorLoader getPortfolioBreakdownLoader(Context context, String oAuthToken, TimeFrame timeFrame);

    List<RawPortfolioInstrument> getPortfolioBreakdown(Cursor data, TimeFrame timeFrame);

    void resetAllUsersPortfolioBreakdownData(Context context, TimeFrame timeFrame);

    CursorLoader getCopyableTraderCardsListByNickname(Context context, @Nullable String nickname);

    CursorLoader getTraderCardsListByNickname(Context context, @Nullable String nickname);

    /**
     * Returns a boolean, unlike every other save method here, which returns void.
     */
    boolean saveFriends(String oAuthToken, FriendsRequest requestType, List<FriendDetails> userFriends,
                        TraderFollowingDetails userFriendsTraderIsFollowing);

    @Deprecated
    void loadAvatar(Context context, String userAvatarUrl, LoadAvatarTask.AvatarListener avatarListener);

    @Deprecated
    void loadAvatar(Context context, String userAvatarUrl, ImageView imageView, int resId);

    void saveInterestingTraders(List<RawInterestingTrader> rawInterestingTraders);

    void startSocial();

    void saveSocialUser(Context context, RawSocialUser rawSocialUser, boolean isMe);

    void saveUserPlAndStats(Context context, String nickname, RawPlAndStats rawPlAndStats, TimeFrame timeFrame);

    void saveUserPlChartLoadedStatus(Context context, String nickname);

    void updateAvatar(String nickname, String avatar);

    void setExploreListLoaded();

    CursorLoader getSocialExploreList(Context context);

    CursorLoader getTradersICopyList(Context context);

    /**
     * Takes the full query parts including a projection; getTraderCardsList below takes the same
     * parts without the projection.
     */
    CursorLoader getTradersList(Context context, String[] projection, String selection, String[] selectionArgs, String orderBy);

    CursorLoader getTraderCardsList(Context context, String selection, String[] selectionArgs, String orderBy);

    boolean isPortfolioBreakdownLoaded(Cursor cursor, TimeFrame timeFrame);

    CursorLoader getTradersIWatchList(Context context);

    /**
     * Has the same (Context, String tag) parameters and Uri result as addUser.
     */
    Uri addTraderMaster(Context context, String tag);
}
