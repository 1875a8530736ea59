/*
 * Contract for a social card list: view lifecycle hooks, a joined flag, and setters for the
 * trader-card listener and join-screen manager. TraderCardListener is how a state hands card
 * actions such as watching, copying, uncopying, unwatching and opening a profile, plus popup and
 * join requests, to its host.
 */
package com.zenredor.sirix.social.cardstates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.callbacks.EmptyMasterCallback;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenManager;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingFragment;

import java.math.BigDecimal;

public interface SocialCardListState {

    View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState);
    void onViewCreated(View view, Bundle savedInstanceState);

    void onResume();

    void onPause();

    void clear();

    boolean isJoined();

    interface TraderCardListener {

        void onWatch(String masterNickName, double availableBalance, EmptyMasterCallback emptyMasterCallback);

        boolean onCopyPressed(String masterNickName, String notEnoughMoneyText);

        void onCopy(String masterNickName, BigDecimal amount, CopyType copyType, EmptyMasterCallback emptyMasterCallback);

        void showDiversityExceededPopup();

        void showCopySuspendedPopup();

        void showCopyIsDisabledPopup();

        void openJoinRegulatedActivity();

        void onOpenFullProfile(String masterNickName);

        /**
         * The callback may be null; ListMiniCardsState passes null for both uncopy and unwatch.
         */
        void onUncopy(String masterNickName, BaseTradersCopyingAndWatchingFragment.OnUnCopyingAndUnWatchingListener callback);

        void onUnwatch(String masterNickName, BaseTradersCopyingAndWatchingFragment.OnUnCopyingAndUnWatchingListener callback);
    }

    /**
     * ListMiniCardsState forwards card actions to this listener only when it is non-null.
     */
    void setTraderCardListener(TraderCardListener traderCardListener);

    void setJoinScreenManager(JoinScreenManager joinScreenManager);
}
