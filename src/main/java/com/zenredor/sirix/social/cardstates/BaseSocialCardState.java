/*
 * Decides what happens when the user taps copy or watch on a social trader card. It uses the
 * current user's social details from SocialModel, the real or demo environment and, for copy,
 * equity and allocation limits. Actions that go ahead are handed to a TraderCardListener, while
 * users who have not joined are sent to a join or rejoin screen through a JoinScreenManager. Both
 * collaborators come in through setters and every use is null-guarded, so a missing one just skips
 * its step. Subclasses hook in through onCopySucceed and onWatchSuccess, which run from the
 * listener's callbacks.
 */
package com.zenredor.sirix.social.cardstates;

import com.zenredor.sirix.analytics.EventSource;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.callbacks.EmptyMasterCallback;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.social.cardview.SocialCardListener;
import com.zenredor.sirix.social.cardview.profiledatamanagers.FullProfileDataManager;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenManager;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenType;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;
import com.zenredor.sirix.v2.Models.SocialDataForCopyModel;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.math.BigDecimal;

public abstract class BaseSocialCardState implements SocialCardListState, SocialCardListener {

    protected TraderCardListener mTraderCardListener;
    protected FullProfileDataManager mSocialProfileDataManager;
    private JoinScreenManager mJoinScreenManager;

    /**
     * A stored nickname is taken to mean the user has joined before, so join prompts switch to the
     * rejoin variants.
     */
    protected boolean isRejoin() {
        return SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname() != null;
    }

    @Override
    public boolean isJoined() {
        return SocialModel.getInstance().getSocialUserDetailsDataObject().isEnabled();
    }

    @Override
    public boolean onCopyPressed(final String masterNickname, final String masterAvatar) {
        SirixAnalytics.getEventTracker().copyButtonClicked();

        // Outside the real environment, the copy request goes straight to the listener without
        // permission, regulation or amount checks.
        if (!AppSingletons.getEnvironmentService().getEnvironment().isReal()) {

            if (mTraderCardListener != null) {
                return mTraderCardListener.onCopyPressed(masterNickname, masterAvatar);
            }

        } else {

            if (SocialModel.getInstance().getSocialUserDetailsDataObject().isCopyAllowed()) {
                return onCopyPressedAction(masterNickname, masterAvatar);
            }
            else {
                if (mTraderCardListener != null) {
                    mTraderCardListener.showCopyIsDisabledPopup();
                    return true;
                }
            }
        }

        // Reached only when no listener is set.
        return false;
    }

    /**
     * Order of checks: regulated users must first finish the suitability test, then anyone not
     * joined is sent to the join screen. Only joined regulated users face the amount check before
     * copying.
     */
    private boolean onCopyPressedAction(final String masterNickname, final String masterAvatar) {

        if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated()) {
            boolean finishedSuitabilityTest = SocialModel.getInstance().getSocialUserDetailsDataObject().isFinishedSuitabilityTest();
            if (!finishedSuitabilityTest) {
                if (mTraderCardListener != null) {
                    mTraderCardListener.openJoinRegulatedActivity();
                    return true;
                }

            } else {
                if (!isJoined()) {
                    return showJoinScreen(masterNickname);
                } else {
                    // The copy may go ahead only if the user's minimum amount fits under the
                    // smaller of equity and the master's allocation maximum; either side defaults
                    // to 1,000,000 when unavailable.
                    Double minAmount = SocialModel.getInstance().getSocialUserDetailsDataObject().getMinimumAmount();
                    Double user_equity = 1000000.0;
                    if (AppSingletons.getBalanceSummaryProvider().getBalanceInfo() != null){
                        BigDecimal userEquityBigDecimal = AppSingletons.getBalanceSummaryProvider().getBalanceInfo().getEquity();
                        if (userEquityBigDecimal != null){
                            user_equity = userEquityBigDecimal.doubleValue();
                        }
                    }
                    Double maximumAmountDouble = 1000000.0;
                    SocialDataForCopyDataObject socialDataForCopyDataObject = SocialDataForCopyModel.getInstance().getSocialDataForCopyDataObject(masterNickname);
                    if (socialDataForCopyDataObject != null){
                        maximumAmountDouble = socialDataForCopyDataObject.getAllocationMaximum();
                    }
                    // For example, minimum 500, equity 300 and allocation maximum 1000 give
                    // maxValue 300, so 500 > 300 shows the diversity popup; a maxValue of 0 shows
                    // it too.
                    double maxValue = Math.min(user_equity, maximumAmountDouble);
                    if ((minAmount > maxValue) || (maxValue == 0)) {
                        if (mTraderCardListener != null) {
                            mTraderCardListener.showDiversityExceededPopup();
                            return true;
                        }
                    }
                    else {
                        if (mTraderCardListener != null) {
                            return mTraderCardListener.onCopyPressed(masterNickname, masterAvatar);
                        }
                    }
                }
            }

        } else {
           // Unregulated users skip the suitability and amount checks.
           if (!isJoined()) {
               return showJoinScreen(masterNickname);
            } else {
                if (mTraderCardListener != null) {
                    return mTraderCardListener.onCopyPressed(masterNickname, masterAvatar);
                }
            }
        }

        return false;
    }

    /**
     * Opens either the rejoin screen with the stored nickname and avatar or the fresh join screen,
     * both tied to the master being copied. Returns true even when no join screen manager is set.
     */
    private boolean showJoinScreen(String masterNickname) {
        if (isRejoin()) {
            String nickname = SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname();
            String avatarName = SocialModel.getInstance().getSocialUserDetailsDataObject().getAvatar();
            showRejoinScreen(JoinScreenType.REJOIN_AFTER_COPY, nickname, avatarName, masterNickname);
        } else {
            showJoinScreen(JoinScreenType.JOIN_AFTER_COPY, masterNickname);
        }

        // Logged with the copy source whether or not a join screen manager is set.
        SirixAnalytics.getEventTracker().joinSocialFormOpened(EventSource.COPY_CLICK, isRejoin());
        return true;
    }

    @Override
    public void onWatch(String masterNickName, double masterRank) {
        // Joined users watch directly, and the callback runs onWatchSuccess for subclasses once
        // the listener invokes it.
        if (isJoined()) {
            if (mTraderCardListener != null) {
                mTraderCardListener.onWatch(masterNickName, masterRank, new EmptyMasterCallback() {
                    @Override
                    public void performAction(String masterNickname) {
                        onWatchSuccess(masterNickname);
                    }
                });
            }
        } else {
            // Users who have not joined get the watch-flavoured join or rejoin screen instead, and
            // the opened form is logged with the watch source.
            if (isRejoin()) {
                String nickname = SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname();
                String avatarName = SocialModel.getInstance().getSocialUserDetailsDataObject().getAvatar();
                showRejoinScreen(JoinScreenType.REJOIN_AFTER_WATCH, nickname, avatarName, masterNickName);
            } else {
                showJoinScreen(JoinScreenType.JOIN_AFTER_WATCH, masterNickName);
            }

            SirixAnalytics.getEventTracker().joinSocialFormOpened(EventSource.WATCH_CLICK, isRejoin());
        }
    }

    @Override
    public void onCopy(String masterNickName, BigDecimal selectedValue, CopyType copyType) {
        if (mTraderCardListener != null) {
            // The listener performs the copy and calls back into onCopySucceed, which does nothing
            // unless a subclass overrides it.
            mTraderCardListener.onCopy(masterNickName, selectedValue, copyType, new EmptyMasterCallback() {
                @Override
                public void performAction(String masterNickname) {
                    onCopySucceed(masterNickname);
                }
            });
        }
    }

    protected void onCopySucceed(String masterNickname) {
    }

    protected void onWatchSuccess(String masterNickname) {
    }

    /**
     * Join and rejoin entry points for subclasses that are not tied to a particular master.
     */
    protected void showJoinScreen(JoinScreenType joinScreenType) {
        if (mJoinScreenManager != null) {
            mJoinScreenManager.showJoinScreen(joinScreenType);
        }
    }

    protected void showRejoinScreen() {
        if (mJoinScreenManager != null) {
            String nickname = SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname();
            String avatarName = SocialModel.getInstance().getSocialUserDetailsDataObject().getAvatar();
            mJoinScreenManager.showRejoinScreen(nickname, avatarName);
        }
    }

    private void showJoinScreen(JoinScreenType joinScreenType, String masterNickname) {
        if (mJoinScreenManager != null) {
            mJoinScreenManager.showJoinScreen(joinScreenType, masterNickname);
        }
    }

    private void showRejoinScreen(JoinScreenType joinScreenType, String nickname, String avatarName, String masterNickname) {
        if (mJoinScreenManager != null) {
            mJoinScreenManager.showRejoinScreen(joinScreenType, nickname, avatarName, masterNickname);
        }
    }


    /**
     * Until these are set, join screens and listener actions are skipped.
     */
    @Override
    public void setJoinScreenManager(JoinScreenManager manager) {
        mJoinScreenManager = manager;
    }

    @Override
    public void setTraderCardListener(TraderCardListener manager) {
        mTraderCardListener = manager;
    }


}
