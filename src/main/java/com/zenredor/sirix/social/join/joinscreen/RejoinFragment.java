/*
 * Fragment for the rejoin variant of the join screen: static factories pack the screen type and
 * the rejoined nickname and avatar into the arguments bundle, and initSpecialViews later reads
 * them back and hands them to the screen view. The view created from the layout has to implement
 * RejoinScreen, since the nickname is delivered through that interface.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenredor.sirix.R;

public class RejoinFragment extends BaseJoinFragment {

    private static final String REJOINED_NICKNAME = "rejoined_nickname";
    private static final String REJOINED_AVATAR = "rejoined_avatar";

    /**
     * Short form that always uses REJOIN_WELCOME_BACK and stores no copied or watched nickname.
     */
    public static Fragment getInstance(String rejoinedNickname, String rejoinedAvatar) {
        RejoinFragment joinFragment = new RejoinFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("join_screen_type", JoinScreenType.REJOIN_WELCOME_BACK);
        bundle.putString(REJOINED_NICKNAME, rejoinedNickname);
        bundle.putString(REJOINED_AVATAR, rejoinedAvatar);
        joinFragment.setArguments(bundle);
        return joinFragment;
    }

    /**
     * Full form for the copy and watch rejoin types, also storing the trader's nickname under its
     * own key.
     */
    public static Fragment getInstance(
            JoinScreenType joinScreenType,
            String rejoinedNickname,
            String rejoinedAvatar,
            String copiedOrWatchedNickname
    ) {
        RejoinFragment joinFragment = new RejoinFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("join_screen_type", joinScreenType);
        bundle.putString(REJOINED_NICKNAME, rejoinedNickname);
        bundle.putString(REJOINED_AVATAR, rejoinedAvatar);
        bundle.putString("copied_or_watched_nickname", copiedOrWatchedNickname);
        joinFragment.setArguments(bundle);
        return joinFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_rejoin_screen;
    }

    @Override
    protected int getScreenViewId() {
        return R.id.rejoin_screen;
    }

    @Override
    protected void initSpecialViews() {
        super.initSpecialViews();
		// Runs after the base setup so mJoinScreenView exists when the arguments are applied; the
		// fragment must come from a factory, because otherwise getArguments returns null here.
		transferRejoinDataToView(getArguments());
    }

	private void transferRejoinDataToView(Bundle joinBundle) {
        String rejoinNickname = joinBundle.getString(REJOINED_NICKNAME);
        ((RejoinScreen)mJoinScreenView).setRejoinedNickname(rejoinNickname);

        String rejoinAvatar = joinBundle.getString(REJOINED_AVATAR);
        mJoinScreenView.setAvatarFileName(rejoinAvatar);
    }

    @Override
    protected boolean isRejoinScreen() {
        return true;
    }

}
