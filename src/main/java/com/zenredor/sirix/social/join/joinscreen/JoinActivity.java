/*
 * Hosts one join or rejoin fragment in R.id.container, chosen by the JoinScreenType passed in the
 * "data" extra, and reports the outcome to the caller through setResult and finish. Fragments
 * reach the activity through JoinScreenListener: a finished join returns nickname and avatar, a
 * tutorial request returns a flag, and terms of use opens a browser. Loader 1001 reads the app
 * mode, which the action bar toggle uses; the screen closes itself when the mode is TRADE.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.Menu;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.social.join.toggle.SocialToggle;
import com.zenredor.sirix.social.join.toggle.Toggle;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.utils.AppSingletons;

public class JoinActivity extends BaseContainerActivity implements JoinScreenListener {

    public static final String JOINED_NICKNAME = "joined_nickname";
    public static final String REJOINED_NICKNAME = "rejoined_nickname";
    public static final String REJOINED_AVATAR = "rejoined_avatar";
    public static final String COPIED_OR_WATCHED_NICKNAME = "copied_or_watched_nickname";
    public static final String JOINED_AVATAR = "joined_avatar";

    public static final String SHOW_SOCIAL_TUTORIAL = "show_social_tutorial";

    private AppMode mAppMode;
    private Toggle mToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.join_social));

        Intent intent = getIntent();
        // The extra must be present, because a switch on a null enum throws NullPointerException.
        JoinScreenType type = (JoinScreenType) intent.getSerializableExtra("data");

        switch (type) {
            case JOIN_AFTER_COPY:
            case JOIN_AFTER_WATCH:
            case JOIN_SOCIAL_WELCOME:
                openJoinFragment(intent, type);
                break;

            case REJOIN_AFTER_COPY:
            case REJOIN_AFTER_WATCH:
            case REJOIN_WELCOME_BACK:
                openRejoinFragment(intent, type);
                break;

            // ERROR_JOINING lands here, so no fragment is added and the container stays empty.
            default:
                break;
        }

        // loader id 1001: app mode settings
        getSupportLoaderManager().initLoader(1001, null, this);
    }

    /**
     * Picks the getInstance overload by whether the caller supplied a copied or watched nickname.
     */
    private void openJoinFragment(Intent intent, JoinScreenType type) {
        String copiedOrWatchedNickname = intent.getStringExtra(COPIED_OR_WATCHED_NICKNAME);

        FragmentTransaction ft = getFm().beginTransaction();
        Fragment fragment;
        if (copiedOrWatchedNickname == null) {
            fragment = JoinFragment.getInstance(type);
        } else {
            fragment = JoinFragment.getInstance(type, copiedOrWatchedNickname);
        }
        // replace removes whatever fragment already sits in the container before adding the new
        // one.
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    private void openRejoinFragment(Intent intent, JoinScreenType type) {
        String copiedOrWatchedNickname = intent.getStringExtra(COPIED_OR_WATCHED_NICKNAME);
        String nickname = intent.getStringExtra(REJOINED_NICKNAME);
        String avatarFileName = intent.getStringExtra(REJOINED_AVATAR);

        FragmentTransaction ft = getFm().beginTransaction();
        Fragment fragment;
        // Without the copied or watched nickname the type is not passed on, so REJOIN_AFTER_COPY
        // and REJOIN_WELCOME_BACK build the same fragment.
        if (copiedOrWatchedNickname == null) {
            fragment = RejoinFragment.getInstance(nickname, avatarFileName);
        } else {
            fragment = RejoinFragment.getInstance(type, nickname, avatarFileName, copiedOrWatchedNickname);
        }
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void onJoined(String nickname, String avatarFilename) {
        TutorialManager.setFirstShowSocialTutorial();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(JOINED_NICKNAME, nickname);
        bundle.putString(JOINED_AVATAR, avatarFilename);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTermsOfUse() {
        // The terms link is optional, and when it is null the request does nothing.
        if (Brand.SOCIAL_TERMS_OF_USE != null) {
            startActivity(WebBrowserActivity.getStartIntent(this, getString(R.string.term_of_use), Brand.SOCIAL_TERMS_OF_USE, false));
        }
    }

    @Override
    public void startSocialTutorial() {
        TutorialManager.setFirstShowSocialTutorial();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_SOCIAL_TUTORIAL, true);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean creatingActionBarVisual = false;

        if (hasMainActionBarItem()) {
            // The toggle is created once and reused whenever the menu is rebuilt.
            if (mToggle == null) {
                mToggle = new SocialToggle();
            }

            boolean isBrokerHasSocial = AppSingletons.getEnvironmentService()
                    .getEnvironment()
                    .isSocialSupported();
            if (isBrokerHasSocial) {
                // mAppMode stays null until loader 1001 delivers, so a menu built before then
                // passes null.
                mToggle.show(menu, this, mAppMode);
            }

            // This is true whenever there is a main action bar item, even if the toggle was not
            // shown.
            creatingActionBarVisual = true;
        }

        // The non-short-circuit | always runs super.onCreateOptionsMenu; with || a true left side
        // would skip it.
        return creatingActionBarVisual | super.onCreateOptionsMenu(menu);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case 1001:
                loader = ContentFacade.getSettingsContentFacade().getAppModeLoader(getApplicationContext());
                break;
            default:
                // Loader ids other than 1001 go to the base activity.
                loader = super.onCreateLoader(id, args);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();

        switch (id) {

            case 1001:

                mAppMode = ContentFacade.getSettingsContentFacade().getAppMode(data);
                // In TRADE mode the join screen closes with no result set by this method.
                if (mAppMode == AppMode.TRADE) {
                    finish();
                }
                break;
        }

        // This runs for every loader id, including after finish on TRADE.
        super.onLoadFinished(loader, data);
    }

}
