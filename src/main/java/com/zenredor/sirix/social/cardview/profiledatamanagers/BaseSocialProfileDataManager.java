/*
 * Binds a list of traders to social cards and turns presses on the cards into calls on the card
 * listener or the subclass. setData replaces the trader list, onCreateView wires the shared click
 * listeners into a new holder, and onBindData tags the card's views with the trader's nickname and
 * fills the card from the trader, SocialModel and the balance provider. Listeners find their
 * trader again through that tag and getPosition, change the entry's view type and ask the change
 * listener to redraw. The one-year chart is fetched once per nickname, and the amount and strategy
 * picked on a copy card are kept by nickname until copyFollower sends them.
 */
package com.zenredor.sirix.social.cardview.profiledatamanagers;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.social.cardview.ChartDrawingData;
import com.zenredor.sirix.social.cardview.SocialCardChangeListener;
import com.zenredor.sirix.social.cardview.SocialCardListener;
import com.zenredor.sirix.social.cardview.SocialCardTags;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardChartTask;
import com.zenredor.sirix.social.cardview.cardviews.SocialViewHolder;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Models.SocialDataForCopyModel;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.view.AmountControlWidget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.achartengine.model.XYSeries;

/**
 * Binds traders to social cards: header, statistics, one-year P/L chart and the watch, copy and
 * action buttons. Each trader is held with its copy state and the card mode it is shown in.
 * Buttons carry the trader's nickname as a tag, so one listener of each kind serves every card.
 */
public abstract class BaseSocialProfileDataManager {

    /**
     * One trader with the copy state the card shows and the mode of its card.
     */
    public static class TradersData {
        public SocialTradersDataObject.Data trader;
        public CopyType copyType;
        public ViewType viewType;

        public TradersData(SocialTradersDataObject.Data trader, CopyType copyType, ViewType viewType) {
            this.trader = trader;
            this.copyType = copyType;
            this.viewType = viewType;
        }
    }

    /**
     * The chart of every card covers one year, stored in SocialModel under the time frame's ordinal.
     */
    private static final String CHART_TIME_FRAME = String.valueOf(TimeFrame.ONE_YEAR.ordinal());
    /**
     * The copy amount control moves in whole units.
     */
    private static final BigDecimal AMOUNT_STEP = BigDecimal.ONE;
    /**
     * Upper amount limit used when the balance provider has no equity.
     */
    private static final double AMOUNT_FALLBACK_MAXIMUM = 1000000.0;

    protected Context mContext;
    protected SocialCardChangeListener mSocialCardChangeListener;
    protected SocialCardListener mSocialCardListener;
    /**
     * Replaced as a whole by setData; indexes in it are the card positions used in change
     * notifications.
     */
    protected ArrayList<TradersData> mTradersData = new ArrayList<>();

    /**
     * Fixed at construction; when false no action button is shown and action presses are ignored.
     */
    private final boolean mIsCopyAllowed;
    private final AvatarManager mAvatarManager;
    /**
     * Nicknames whose chart is being loaded, so scrolling back to a card does not request it again.
     */
    private final Set<String> mLoadingCharts = new HashSet<>();
    /**
     * Amount and strategy chosen on a copy card, captured when its action button is pressed.
     */
    private final Map<String, BigDecimal> mSelectedAmounts = new HashMap<>();
    /**
     * Filled together with mSelectedAmounts by the action listener; a nickname missing here copies
     * by marginal location.
     */
    private final Map<String, CopyType> mSelectedCopyTypes = new HashMap<>();

    public BaseSocialProfileDataManager(Context context, SocialCardChangeListener socialCardChangeListener, boolean isCopyAllowed) {
        mContext = context;
        mSocialCardChangeListener = socialCardChangeListener;
        mIsCopyAllowed = isCopyAllowed;
        mAvatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(context));
    }

    /**
     * Used as the prefix of the log message written by copyFollower.
     */
    protected abstract String getTrackingString();

    /**
     * When true and the trader has a rank, the header shows the rank as a badge.
     */
    protected abstract boolean isBadgeEnabled();

    /**
     * Gets the nickname of the card whose avatar was tapped, or of the single listed trader when
     * the tap carried no nickname.
     */
    protected abstract void handleAvatarClick(String masterNickName);

    /**
     * Called for an action button press only when the brand allows copying traders.
     */
    protected abstract void handleActionButtonIfTraderCopyAllowed(String nickName);

    /**
     * A null copy type is taken from the user's masters in SocialModel, and a null view type shows
     * the information card.
     */
    public void setData(ArrayList<SocialTradersDataObject.Data> traders, CopyType copyType, ViewType viewType) {
        // A new list is built and then swapped in, so a list already returned by getTradersList
        // keeps its old entries.
        ArrayList<TradersData> tradersData = new ArrayList<>();
        // A null list leaves no cards rather than failing.
        if (traders != null) {
            for (SocialTradersDataObject.Data trader : traders) {
                CopyType traderCopyType = copyType;
                if (traderCopyType == null) {
                    // Each trader then gets its stored master copy type, and UN_FOLLOWED when
                    // getByTypeValue finds none.
                    traderCopyType = CopyType.getByTypeValue(SocialModel.getInstance().getMasterCopyType(trader.nickname));
                }
                tradersData.add(new TradersData(trader, traderCopyType != null ? traderCopyType : CopyType.UN_FOLLOWED,
                        viewType != null ? viewType : ViewType.INFO));
            }
        }
        mTradersData = tradersData;
    }

    public ArrayList<TradersData> getTradersList() {
        // Returns the live list, not a copy, so changes made by callers are seen by later binds.
        return mTradersData;
    }

    public void setSocialCardListener(SocialCardListener socialCardListener) {
        mSocialCardListener = socialCardListener;
    }

    /**
     * Returns -1 when no trader has that nickname.
     */
    public int getPosition(String nickname) {
        // A linear scan that compares nicknames: with traders A, B and C, the nickname B gives 1;
        // a null nickname finds nothing.
        if (nickname != null && mTradersData != null) {
            for (int position = 0; position < mTradersData.size(); position++) {
                if (nickname.equals(mTradersData.get(position).trader.nickname)) {
                    return position;
                }
            }
        }
        return -1;
    }

    public boolean isCopied(CopyType copyType) {
        // Watching (FOLLOW) does not count as copied; only the two copy strategies do.
        return copyType == CopyType.COPY_BY_MARGINAL_LOCATION || copyType == CopyType.COPY_BY_FIX_LOTS;
    }

    public boolean isMe(String nickname) {
        String myNickname = SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname();
        // False when the user has no nickname, so a null trader nickname is never taken for the
        // user.
        return myNickname != null && myNickname.equals(nickname);
    }

    public SocialViewHolder onCreateView(View view, ViewType viewType) {
        // The listeners are fields of this manager, so every holder shares the same instances and
        // tells traders apart only by the tags set in onBindData.
        SocialViewHolder socialViewHolder = new SocialViewHolder(view, viewType);
        socialViewHolder.setOnActionButtonClickListener(mActionButtonClickListener);
        socialViewHolder.setOnWatchButtonClickListener(mWatchButtonClickListener);
        socialViewHolder.setOnCopyButtonClickListener(mCopyButtonClickListener);
        socialViewHolder.setAvatarClickListener(mAvatarClickListener);
        socialViewHolder.getBody().setDownArrowButtonClickListener(mDownArrowClickListener);
        return socialViewHolder;
    }

    public void onBindData(SocialViewHolder socialViewHolder, int position) {
        // A stale position, for example after setData shrank the list, leaves the card as it was.
        if (mTradersData == null || position < 0 || position >= mTradersData.size()) {
            return;
        }
        TradersData tradersData = mTradersData.get(position);
        SocialTradersDataObject.Data trader = tradersData.trader;

        // Recycled holders are tagged again on every bind, so a press always reaches the trader
        // the card now shows.
        socialViewHolder.setActionButtonTag(SocialCardTags.NICKNAME_KEY, trader.nickname);
        socialViewHolder.setWatchButtonTag(SocialCardTags.NICKNAME_KEY, trader.nickname);
        socialViewHolder.setCopyButtonTag(SocialCardTags.NICKNAME_KEY, trader.nickname);
        socialViewHolder.setAvatarTag(SocialCardTags.NICKNAME_KEY, trader.nickname);
        socialViewHolder.setArrowDownTag(SocialCardTags.NICKNAME_KEY, trader.nickname);
        socialViewHolder.setRootViewTag(SocialCardTags.POSITION_KEY, position);

        bindHeader(socialViewHolder, trader);
        bindStatistics(socialViewHolder, trader);
        bindChart(socialViewHolder, trader.nickname);
        bindButtons(socialViewHolder, tradersData);

        // The view type the holder was created with decides here, not the view type stored on the
        // entry.
        if (socialViewHolder.getViewType() == ViewType.COPY) {
            bindCopyAmount(socialViewHolder, trader.nickname);
        }
    }

    private void bindHeader(SocialViewHolder socialViewHolder, SocialTradersDataObject.Data trader) {
        socialViewHolder.getHeader().setNickName(trader.nickname);
        socialViewHolder.getHeader().setCopiersCount(String.valueOf(trader.copiers));
        if (socialViewHolder.getHeader().getAvatarView() != null) {
            // The avatar is loaded only when the header layout has an avatar view.
            mAvatarManager.loadAvatar(socialViewHolder.getHeader().getAvatarView(), mContext, trader.avatar,
                    AppUtils.getTradingSession());
        }
        // The rank is the only badge data a trader carries, so the badge shows it when enabled.
        if (isBadgeEnabled() && trader.rank != null) {
            socialViewHolder.getHeader().hideFirstBadgeLine();
            // For example rank 3.0 shows as "#3"; intValue drops any fraction.
            socialViewHolder.getHeader().setSecondBadgeLineText("#" + trader.rank.intValue());
            socialViewHolder.getHeader().showBadge();
        } else {
            socialViewHolder.getHeader().hideBadge();
        }
    }

    private void bindStatistics(SocialViewHolder socialViewHolder, SocialTradersDataObject.Data trader) {
        socialViewHolder.getBody().setNickName(trader.nickname);
        // Experience is the number of whole days since the trader joined, e.g. "8" for 8 days.
        String experience = "";
        if (trader.joinDate != null) {
            // toDays truncates, so a trader who joined 36 hours ago shows 1.
            long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - trader.joinDate.getTimeInMillis());
            // A join date in the future would give a negative count, so it is clamped to 0.
            experience = String.valueOf(Math.max(days, 0));
        }
        socialViewHolder.getBody().setExperience(experience);
        // Returns and win ratio come as ratios, e.g. 0.012 shows as 1.20%.
        BigDecimal averageDaily = trader.averageDaily != null ? trader.averageDaily : BigDecimal.ZERO;
        socialViewHolder.getBody().setDailyPl(AppUtils.formatPercentage(String.valueOf(averageDaily), true),
                averageDaily.doubleValue());
        socialViewHolder.getBody().setSuccessRate(AppUtils.formatPercentage(String.valueOf(trader.winRatio), true));
    }

    /**
     * Draws the stored one-year series, or clears the chart and loads the series once; the card is
     * rebound when it arrives.
     */
    private void bindChart(SocialViewHolder socialViewHolder, final String nickname) {
        // Looked up by nickname and the one-year key; a series is present only after the chart
        // task stored it.
        XYSeries series = SocialModel.getInstance().getSocialGraph(nickname, CHART_TIME_FRAME);
        if (series != null) {
            // The label beside the chart is the last cumulative P/L of the stored graph, or empty
            // when there is none.
            socialViewHolder.getBody().drawChart(new ChartDrawingData(getLastChartValue(nickname),
                    mContext.getString(R.string.yearly_pl), series));
        } else {
            socialViewHolder.getBody().removeChart();
            // Runs on every bind that finds no series; loadChart drops repeats while a request for
            // this nickname is pending.
            loadChart(nickname);
        }
    }

    private String getLastChartValue(String nickname) {
        SocialPLGraphsDataObject graphs = SocialModel.getInstance().getTraderPlsGraphs(nickname, CHART_TIME_FRAME);
        List<SocialPLGraphsDataObject.DailyPl> dailyPls = graphs != null ? graphs.getDailyPl() : null;
        // An empty label when there is no graph, no day, or the last day has no cumulative P/L.
        if (dailyPls == null || dailyPls.isEmpty() || dailyPls.get(dailyPls.size() - 1).getCumulativePL() == null) {
            return "";
        }
        // The last day's value is the latest point of the cumulative curve, for example 0.25 shows
        // as 25.00%.
        return AppUtils.formatPercentage(String.valueOf(dailyPls.get(dailyPls.size() - 1).getCumulativePL()), true);
    }

    private void loadChart(final String nickname) {
        // Set.add returns false when the nickname is already in, so a second bind while loading
        // sends no new request.
        if (nickname == null || !mLoadingCharts.add(nickname)) {
            return;
        }
        // The time frame is sent as its ordinal, the same number CHART_TIME_FRAME holds as text.
        SocialManager.getInstance().loadPlAndStats(nickname, TimeFrame.ONE_YEAR.ordinal(), true, new SocialManager.OnLoadPlAndStatsListener() {
            @Override
            public void onSuccess(String nickName, String timeFrameNum, SocialPLGraphsDataObject plGraphsDataObject) {
                // The graph object is stored by the request, and the task puts the series into it.
                SocialCardChartTask task = new SocialCardChartTask(nickname, CHART_TIME_FRAME);
                task.setChartFinishedLoadedListener(new SocialCardChartTask.OnChartFinishedLoadedListener() {
                    @Override
                    public void chartLoaded(String nickName) {
                        // The entry is cleared only here or on failure, so each nickname has at
                        // most one request pending.
                        mLoadingCharts.remove(nickName);
                        // The position is looked up again because setData may have replaced the
                        // list since the request; a trader no longer listed is not redrawn.
                        int position = getPosition(nickName);
                        if (position != -1 && mSocialCardChangeListener != null) {
                            mSocialCardChangeListener.notifyCardChanged(position);
                        }
                    }
                });
                ArrayList<SocialPLGraphsDataObject.DailyPl> dailyPls = plGraphsDataObject != null ? plGraphsDataObject.getDailyPl() : null;
                task.execute(dailyPls);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Allows a later bind to try again.
                mLoadingCharts.remove(nickname);
            }
        });
    }

    /**
     * An information card offers watch (or unwatch) and copy; copy opens the card's copy mode,
     * whose action button confirms the copy. A copied trader offers only the uncopy action.
     * Without copy permission the copy button stays disabled and no action is offered, and the
     * user's own card has no buttons.
     */
    private void bindButtons(SocialViewHolder socialViewHolder, TradersData tradersData) {
        // The user's own card is checked first, before copy state or permission.
        if (isMe(tradersData.trader.nickname)) {
            socialViewHolder.hideWatchCopyButtons();
            socialViewHolder.hideActionButton();
            return;
        }
        boolean isCopied = isCopied(tradersData.copyType);
        // Only FOLLOW counts as watched; the text is set even when the watch button ends up
        // hidden.
        boolean isWatched = tradersData.copyType == CopyType.FOLLOW;
        socialViewHolder.setWatchButtonText(mContext.getString(isWatched ? R.string.social_card_unwatch : R.string.social_card_watch));

        // For example, a copied trader with permission shows uncopy, an uncopied trader on a copy
        // card shows copy, and without permission every trader gets the watch and copy buttons
        // with copy disabled.
        if (mIsCopyAllowed && (isCopied || socialViewHolder.getViewType() == ViewType.COPY)) {
            socialViewHolder.hideWatchCopyButtons();
            socialViewHolder.setActionButtonText(mContext.getString(isCopied ? R.string.uncopy : R.string.copy));
            socialViewHolder.showActionButton();
        } else {
            socialViewHolder.showWatchCopyButtons();
            socialViewHolder.hideActionButton();
            if (!mIsCopyAllowed) {
                socialViewHolder.disableCopyButton();
            }
        }
    }

    /**
     * The amount runs from the user's minimum copy amount up to the smaller of equity and the
     * trader's allocation maximum, starting at the minimum or at the amount chosen before.
     */
    private void bindCopyAmount(SocialViewHolder socialViewHolder, String nickname) {
        SocialUserDetailsDataObject userDetails = SocialModel.getInstance().getSocialUserDetailsDataObject();
        // A missing minimum counts as 0.
        double minimum = userDetails.getMinimumAmount() != null ? userDetails.getMinimumAmount() : 0;
        double maximum = AMOUNT_FALLBACK_MAXIMUM;
        if (AppSingletons.getBalanceSummaryProvider().getBalanceInfo() != null
                && AppSingletons.getBalanceSummaryProvider().getBalanceInfo().getEquity() != null) {
            maximum = AppSingletons.getBalanceSummaryProvider().getBalanceInfo().getEquity().doubleValue();
        }
        SocialDataForCopyDataObject dataForCopy = SocialDataForCopyModel.getInstance().getSocialDataForCopyDataObject(nickname);
        if (dataForCopy != null && dataForCopy.getAllocationMaximum() != null) {
            // The smaller limit wins: equity 2500 and an allocation maximum of 1000 give 1000.
            maximum = Math.min(maximum, dataForCopy.getAllocationMaximum());
        }
        BigDecimal min = BigDecimal.valueOf(minimum);
        // max never drops below min: a minimum of 100 with equity 50 gives a range of 100 to 100.
        BigDecimal max = BigDecimal.valueOf(Math.max(minimum, maximum));
        // An amount is kept only after an accepted action press, so until then the control starts
        // at the minimum.
        BigDecimal value = mSelectedAmounts.containsKey(nickname) ? mSelectedAmounts.get(nickname) : min;
        socialViewHolder.getBody().setAmountControlParams(min, max, AMOUNT_STEP, value);
        socialViewHolder.getBody().updateCopyStrategyText();
    }

    /**
     * Asks the card owner first; when it does not take over the press, the card turns into its
     * copy mode so an amount can be chosen.
     */
    public void handleCopyButtonClick(String nickname) {
        int position = getPosition(nickname);
        if (position == -1) {
            return;
        }
        TradersData tradersData = mTradersData.get(position);
        // A card listener that returns true keeps the card in its current mode.
        boolean handled = mSocialCardListener != null && mSocialCardListener.onCopyPressed(nickname, tradersData.trader.avatar);
        if (!handled) {
            // The mode is stored on the entry so a later bind, for example after scrolling, shows
            // the copy card again.
            tradersData.viewType = ViewType.COPY;
            notifyCardChanged(position, ViewType.COPY);
        }
    }

    /**
     * Copies with the amount and strategy chosen on the trader's copy card; nothing is sent while
     * no valid amount was chosen.
     */
    public void copyFollower(String nickname) {
        // Stored by the action listener only when verifyAndSetMinAmount returned true.
        BigDecimal amount = mSelectedAmounts.get(nickname);
        if (amount == null) {
            return;
        }
        // When no strategy switch was read, copying is by marginal location.
        CopyType copyType = mSelectedCopyTypes.containsKey(nickname) ? mSelectedCopyTypes.get(nickname) : CopyType.COPY_BY_MARGINAL_LOCATION;
        int position = getPosition(nickname);
        // The rank comes from the current list; a trader no longer listed is logged with an empty
        // rank.
        Double rank = position != -1 ? mTradersData.get(position).trader.rank : null;
        copyFollower(nickname, amount, copyType, rank == null ? "" : String.valueOf(rank));
    }

    public void copyFollower(String nickname, BigDecimal amount, CopyType copyType, String rank) {
        writeLog(getTrackingString() + ": copy " + nickname + " (rank " + rank + "), " + amount + " " + copyType.getMixpanelString(mContext));
        // The copy request is handed only to the card listener; with none set nothing is sent.
        if (mSocialCardListener != null) {
            mSocialCardListener.onCopy(nickname, amount, copyType);
        }
    }

    private void notifyCardChanged(int position, ViewType viewType) {
        if (mSocialCardChangeListener != null) {
            // Reports the changed card's position, then the view type it now has.
            mSocialCardChangeListener.notifyCardChanged(position);
            mSocialCardChangeListener.notifyCardChanged(viewType);
        }
    }

    private static String getNickname(View view) {
        // Each listener reads the nickname that onBindData put on its view; an untagged view gives
        // null.
        return (String) view.getTag(SocialCardTags.NICKNAME_KEY);
    }

    private final View.OnClickListener mActionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickname = getNickname(v);
            // Without copy permission the press does nothing, and the subclass is not called.
            if (nickname == null || !mIsCopyAllowed) {
                return;
            }
            // The holder put the amount widget and the strategy switch on the button; a copy card
            // has them, an information card does not.
            AmountControlWidget amountWidget = (AmountControlWidget) v.getTag(SocialCardTags.AMOUNT_KEY);
            // Stored only when verifyAndSetMinAmount returns true; otherwise an amount kept from
            // an earlier press stays.
            if (amountWidget != null && amountWidget.verifyAndSetMinAmount()) {
                mSelectedAmounts.put(nickname, amountWidget.getAmount());
            }
            Switch switcher = (Switch) v.getTag(SocialCardTags.SWITCHER_KEY);
            if (switcher != null) {
                // Checked means a fixed amount per position, as the strategy text says.
                mSelectedCopyTypes.put(nickname, switcher.isChecked() ? CopyType.COPY_BY_FIX_LOTS : CopyType.COPY_BY_MARGINAL_LOCATION);
            }
            // The subclass runs after the selections are stored, so calling copyFollower(nickname)
            // from it sees them.
            handleActionButtonIfTraderCopyAllowed(nickname);
        }
    };

    private final View.OnClickListener mWatchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickname = getNickname(v);
            int position = getPosition(nickname);
            // Presses for traders no longer listed, or while no card listener is set, are dropped.
            if (position == -1 || mSocialCardListener == null) {
                return;
            }
            TradersData tradersData = mTradersData.get(position);
            // The press toggles: a watched trader is unwatched, any other state (copied included)
            // is watched, with a missing rank sent as 0.
            if (tradersData.copyType == CopyType.FOLLOW) {
                mSocialCardListener.onUnWatch(nickname);
            } else {
                mSocialCardListener.onWatch(nickname, tradersData.trader.rank != null ? tradersData.trader.rank : 0);
            }
        }
    };

    private final View.OnClickListener mCopyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickname = getNickname(v);
            if (nickname != null) {
                handleCopyButtonClick(nickname);
            }
        }
    };

    private final View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickname = getNickname(v);
            // The pencil icon carries no tag; the single trader of a full profile is meant then.
            if (nickname == null && mTradersData != null && mTradersData.size() == 1) {
                nickname = mTradersData.get(0).trader.nickname;
            }
            if (nickname != null) {
                handleAvatarClick(nickname);
            }
        }
    };

    /**
     * The arrow on a copy card goes back to the trader's information.
     */
    private final View.OnClickListener mDownArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickname = getNickname(v);
            int position = getPosition(nickname);
            // Only a card in copy mode is switched back; on an information card the arrow does
            // nothing.
            if (position != -1 && mTradersData.get(position).viewType == ViewType.COPY) {
                mTradersData.get(position).viewType = ViewType.INFO;
                notifyCardChanged(position, ViewType.INFO);
            }
        }
    };

    private void writeLog(String message) {
    }
}
