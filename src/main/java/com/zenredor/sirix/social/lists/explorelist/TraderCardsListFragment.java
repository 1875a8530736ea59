/*
 * Shows trader cards through a state object that is either a full profile for one nickname or a
 * list of mini cards, chosen in onAttach from the fragment's arguments. View creation, resume and
 * pause are forwarded to that state. The state also receives the activity as TraderCardListener or
 * JoinScreenManager when the activity implements them; onDetach clears both and calls clear on the
 * state. While in the list state, each resume reloads up to INTERESTING_TRADERS_NUM_RESULT
 * interesting traders and gives them to the state.
 */
package com.zenredor.sirix.social.lists.explorelist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.social.cardstates.FullProfileState;
import com.zenredor.sirix.social.cardstates.ListMiniCardsState;
import com.zenredor.sirix.social.cardstates.SocialCardListState;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.join.joinscreen.JoinScreenManager;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.ArrayList;

import veldedor.eventbus.EventBus;

public class TraderCardsListFragment extends Fragment {

    private static final String NICKNAME = "nickname";
    public static final int INTERESTING_TRADERS_NUM_RESULT = 100;
    private static final String BACK_STACK_MODE = "back_stack_mode";
    private static final String IS_COMMUNITY = "is_community";
    private ViewType mInitialViewType;
    private CopyType mInitialCopyType;

    private SocialCardListState mState;

    /**
     * nickname and backStackMode must be both null or both non-null, else IllegalArgumentException
     * is thrown. With both null, the arguments bundle stays empty, so the fragment opens in the
     * list state and isCommunity reads false.
     */
    public static TraderCardsListFragment newInstance(@Nullable String nickname, @Nullable AppMode backStackMode, boolean isCommunity) {
        if (nickname != null && backStackMode == null) {
            throw new IllegalArgumentException("backStackMode should be not null if nickname is not null");
        }

        if (backStackMode != null && nickname == null) {
            throw new IllegalArgumentException("nickname should be not null if backStackMode is not null");
        }

        TraderCardsListFragment fragment = new TraderCardsListFragment();
        Bundle args = new Bundle();
        if (nickname != null) {
            args.putString(NICKNAME, nickname);
            args.putInt(BACK_STACK_MODE, backStackMode.ordinal());
            args.putBoolean(IS_COMMUNITY, isCommunity);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private SocialCardListState getState() {
        return mState;
    }

    private void setState(SocialCardListState state) {
        mState = state;
    }

    /**
     * These are read by initState in onAttach, so they reach a new FullProfileState only when set
     * before attaching; afterwards updateFullProfileState passes new values on.
     */
    public void setInitialParams(@Nullable CopyType initialCopyType, @Nullable ViewType initialViewType) {
        this.mInitialCopyType = initialCopyType;
        this.mInitialViewType = initialViewType;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.send(getActivity(), R.id.ev_social_mode);
        getState().onResume();
        if (getState() instanceof ListMiniCardsState) {
            loadInterestingTradersList();
        }
    }

    public void loadInterestingTradersList() {
        SocialManager.getInstance().loadInterestingTraders(INTERESTING_TRADERS_NUM_RESULT, new EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                // The result is read from SocialModel, not from the callback, and the state is
                // checked again when the response arrives.
                ArrayList<SocialTradersDataObject.Data> interestingTraders = SocialModel.getInstance().getInterestingTraders();
                if (getState() instanceof ListMiniCardsState) {
                    ((ListMiniCardsState) getState()).setData(interestingTraders);
                }
            }

            // A failed load is ignored and leaves the state's data unchanged.
            @Override
            public void onFailed(@Nullable Throwable throwable) {
            }
        });
    }

    public String getNickname() {
        return getArguments() != null ? getArguments().getString(NICKNAME) : null;
    }

    public AppMode getBackStackMode() {
        // When created through newInstance without a nickname, the bundle exists but holds no
        // BACK_STACK_MODE, so getInt returns 0 and this returns the first AppMode rather than
        // null.
        return getArguments() != null ? AppMode.values()[getArguments().getInt(BACK_STACK_MODE)] : null;
    }

    public boolean isCommunity() {
        return getArguments() != null && getArguments().getBoolean(IS_COMMUNITY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The state exists here because onAttach, which creates it, runs before onCreateView in
        // the fragment lifecycle.
        return getState().onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getState().onViewCreated(view, savedInstanceState);
    }

    private SocialCardListState initState() {
        // A stored nickname selects the full profile state with the initial copy and view types;
        // no nickname selects the mini-card list.
        return getNickname() != null ? new FullProfileState(getActivity(), getArguments().getString(NICKNAME), mInitialCopyType, mInitialViewType) : new ListMiniCardsState();
    }

    @Override
    public void onPause() {
        super.onPause();
        getState().onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new state is created on every attach, so one left from an earlier attach is replaced.
        setState(initState());
        if (getActivity() instanceof SocialCardListState.TraderCardListener)
            getState().setTraderCardListener((SocialCardListState.TraderCardListener) activity);
        if (getActivity() instanceof JoinScreenManager)
            getState().setJoinScreenManager((JoinScreenManager) activity);
    }

    /**
     * Undoes what onAttach set on the state; the next attach builds a new state.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getState().setTraderCardListener(null);
        getState().setJoinScreenManager(null);
        getState().clear();
    }

    public void updateFullProfileState(CopyType initialCopyType, ViewType initialViewType) {
        // Has no effect while the fragment is in the list state.
        if (getState() instanceof FullProfileState) {
            ((FullProfileState) getState()).updateFullProfileState(initialCopyType, initialViewType);
        }
    }
}
