/*
 * Side navigation menu view that inflates its layout, wires clicks and sends each clicked item's
 * view id as an event-bus event. During setup, each child of the menu group gets this view as
 * click listener and a tag holding its index, which becomes the remembered current item. Setup
 * also fills in the user name, environment and language, aligns the language label for RTL, and
 * shows or hides the QQ and broker-link items based on brand constants. The current index is saved
 * with the view state. On restore, the event for that item is sent again unless the item is the
 * about entry. setUserData and resetUserData switch the header between a clickable social avatar
 * with a nickname and the default avatar with the account name.
 */
package com.zenredor.sirix.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.BlockTouchListener;
import com.zenredor.sirix.utils.Language;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Prototypes;
import veldedor.eventbus.EventBus;

public class NavigationMenu extends FrameLayout implements View.OnClickListener, INavigationMenu {

    private static final String SUPERSTATE = "SUPERSTATE";
    private TextView mUser;
    /**
     * Menu-group children in layout order; each one's tag is its index in this list.
     */
    private ArrayListExt<View> mItems;
    private ImageView mAvatar;
    /**
     * Index into mItems of the last selected item; it stays 0 until an item sets it.
     */
    private int mCurrent;
    private NavigationMenuListener mNavigationMenuListener;

    public NavigationMenu(Context context) {
        super(context);
        init();
    }

    public NavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates straight into this view, so the returned view is this layout's root.
        View v = View.inflate(getContext(), R.layout.v_menu, this);
        initViews(v);
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews(View v) {
        // Blocks touches on the menu from passing through to what lies beneath.
        v.setOnTouchListener(BlockTouchListener.getInstance());

        mItems = Prototypes.newArrayList();
        ViewGroup group = (ViewGroup) v.findViewById(R.id.menu_group);
        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            View child = group.getChildAt(i);
            if (child != null) {
                child.setOnClickListener(this);
                // The tag is set before the add, so it equals the child's index: the third
                // non-null child gets tag 2.
                child.setTag(mItems.size());
                mItems.add(child);
            }
        }
        TextView logout = (TextView) v.findViewById(R.id.ev_logout);
        if (logout != null) {
            logout.setOnClickListener(this);
        }

        mAvatar = (ImageView) v.findViewById(R.id.avatar);

        mUser = (TextView) v.findViewById(R.id.username);
        mUser.setText(getUserId());

        TextView environment = (TextView) v.findViewById(R.id.environment);
        environment.setText(AppSingletons.getEnvironmentService().getEnvironment().getDisplayName());

        TextView languageName = (TextView) v.findViewById(R.id.language_name);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) languageName.getLayoutParams();
        // In RTL the label is pinned to the left edge with a left margin, otherwise to the right
        // edge with a right margin.
        if (CommonUtils.isRtl()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.space_big);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.space_big);
        }
        // Needed so the changed layout rules and margins are applied.
        languageName.requestLayout();

        Language currentLanguage = AppUtils.getCurrentLanguage();
        // Shows an empty label when no current language is set.
        String currentLanguageText = currentLanguage != null ? getContext().getString(currentLanguage.stringId) : "";
        languageName.setText(currentLanguageText);

        // The QQ item is hidden when the brand has no QQ broker id.
        boolean qqEnable = Brand.QQ_BROKER_ID != null;
        if (!qqEnable) {
            v.findViewById(R.id.ev_qq).setVisibility(GONE);
        }

        // The broker link is shown only when both the link and its text are set.
        boolean brokerLinkEnable = Brand.BROKER_NAVIGATION_LINK != null && Brand.BROKER_NAVIGATION_LINK_TEXT !=
                null;
        if (brokerLinkEnable) {
            TextView brokerLink = (TextView) v.findViewById(R.id.ev_broker_link);
            brokerLink.setVisibility(VISIBLE);
            brokerLink.setText(Brand.BROKER_NAVIGATION_LINK_TEXT);
            brokerLink.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        } else {
            v.findViewById(R.id.ev_broker_link).setVisibility(GONE);
        }
    }

    private String getUserId() {
        Account account = AppSingletons.getAccountProvider().getAccount();
        String userId;
        // Uses the account owner's name when there is one, and falls back to the default user-name
        // string.
        if (account != null && (userId = account.getOwnerName()) != null) {
            return userId;
        } else {
            return getResources().getString(R.string.user_name);
        }
    }

    private void sendEvent(View v) {
        // The clicked view's id doubles as the event id, so menu ids must match event ids.
        EventBus.send(getContext(), v.getId());
    }

    private void setCurrentIndex(int current) {
        mCurrent = current;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the menu is not shown.
        if (isShown()) {
            switch (v.getId()) {
                case R.id.ev_feedback:
                // These ids send their event but do not change the remembered selection.
                case R.id.ev_languages:
                case R.id.ev_logout:
                case R.id.ev_reset_tutorials:
                case R.id.ev_settings:
                    break;
                default:
                    // Only views with an Integer tag, meaning menu-group children, move the
                    // current index.
                    if (v.getTag() instanceof Integer) {
                        setCurrentIndex((Integer) v.getTag());
                    }
                    break;
            }
            // The listener is told before the event is sent.
            if (mNavigationMenuListener != null) {
                mNavigationMenuListener.onNavigationMenuItemClicked();
            }
            sendEvent(v);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state in a Bundle so the current index can be saved alongside it.
        Bundle state = new Bundle();
        state.putParcelable(SUPERSTATE, super.onSaveInstanceState());
        state.putInt("current", mCurrent);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable(SUPERSTATE);
        super.onRestoreInstanceState(superState);
        mCurrent = savedState.getInt("current");
        // Sends the selected item's event again, so the screen it opened comes back; if nothing
        // was ever selected, index 0 is replayed.
        View view = mItems.get(mCurrent);
        if (view.getId() != R.id.ev_about) {
            sendEvent(mItems.get(mCurrent));
        }
    }

    @Override
    public void setUserData(String username, String profileSrc) {
        if (mAvatar != null) {
            // Source and nickname are kept as view tags so the click handler reads the current
            // values at click time.
            mAvatar.setTag(R.integer.tag_social_avatar, profileSrc);
            mAvatar.setTag(R.integer.tag_social_nickname, username);
            mAvatar.setOnClickListener(new LockableClickListener() {
                @Override
                public void onClickFiltered(View v) {
                    if (mNavigationMenuListener != null) {
                        String nickname = (String) v.getTag(R.integer.tag_social_nickname);
                        mNavigationMenuListener.onNavigationMenuAvatarClicked(nickname);
                    }
                }
            });
            // Loads the profile avatar, with the default avatar as the fallback image.
            AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(getContext())).loadAvatar(
                    mAvatar, getContext(), profileSrc, AppUtils.getTradingSession());
        }
        if (mUser != null) {
            mUser.setText(username);
        }
    }

    @Override
    public void resetUserData() {
        if (mAvatar != null) {
            // Stops avatar clicks from being handled, so the avatar listener set by setUserData no
            // longer fires.
            mAvatar.setClickable(false);
            AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(getContext())).
                    loadDefaultAvatar(mAvatar);
        }
        if (mUser != null) {
            // Restores the account owner name, or the default user-name string if there is none.
            mUser.setText(getUserId());
        }
    }

    @Override
    public void setNavigationMenuListener(NavigationMenuListener navigationMenuListener) {
        mNavigationMenuListener = navigationMenuListener;
    }
}
