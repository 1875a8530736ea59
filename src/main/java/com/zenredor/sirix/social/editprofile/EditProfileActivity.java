/*
 * Hosts EditProfileFragment and closes itself when editing ends or the user leaves the social
 * community. onCreate copies the trader name and avatar extras into the fragment's arguments,
 * places the fragment in R.id.container and starts the app-mode loader. The fragment reports back
 * through EditProfileCallbacks. onLeaveCommunity only writes TRADE mode, and the activity finishes
 * when the app-mode loader delivers TRADE.
 */
package com.zenredor.sirix.social.editprofile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.Menu;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.social.join.toggle.SocialToggle;
import com.zenredor.sirix.social.join.toggle.Toggle;
import com.zenredor.sirix.utils.AppSingletons;

public class EditProfileActivity extends BaseContainerActivity implements EditProfileCallbacks {

    /**
     * Intent extra keys set by callers such as FullProfileDataManager; onCreate passes the values
     * on under the fragment's own argument keys.
     */
    public static final String TRADER_NAME_KEY = "trader_name_key";
    public static final String AVATAR_NAME_KEY = "avatar_name_key";

    private Toggle mToggle;

    private static final int APP_MODE_LOADER_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String traderName = intent.getStringExtra(TRADER_NAME_KEY);
        String avatarName = intent.getStringExtra(AVATAR_NAME_KEY);

        Fragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putString(EditProfileFragment.TRADER_NAME, traderName);
        args.putString(EditProfileFragment.AVATAR_NAME, avatarName);
        fragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getFm().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();

        // This id is served by onCreateLoader and its results by onLoadFinished; other ids go to
        // the base class.
        getSupportLoaderManager().initLoader(APP_MODE_LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case APP_MODE_LOADER_ID:
                loader = ContentFacade.getSettingsContentFacade().getAppModeLoader(getApplicationContext());
                break;
            default:
                loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        switch (id) {
            case APP_MODE_LOADER_ID:
                AppMode appMode = ContentFacade.getSettingsContentFacade().getAppMode(data);

                //On leave social finished
                if (appMode == AppMode.TRADE) {
                    finish();
                }
                break;
            default:
                super.onLoadFinished(loader, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;

        if (hasMainActionBarItem()) {
            if (mToggle == null) {
                // Created once and reused when the menu is rebuilt.
                mToggle = new SocialToggle();
            }

            boolean socialSupported = AppSingletons.getEnvironmentService().getEnvironment().isSocialSupported();
            if (socialSupported) {
                mToggle.show(menu, this, AppMode.SOCIAL);
            }
            handled = true;
        }

        // The non-short-circuit | makes the base class build its menu even when this method
        // already handled it.
        return handled | super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean hasMainActionBarItem() {
        return true;
    }

    @Override
    public void onAvatarUpdate() {
        finish();
    }

    @Override
    public void onLeaveCommunity() {
        //Update app mode to trade
        ContentFacade.getSettingsContentFacade().setAppMode(this, AppMode.TRADE, null);

    }

    @Override
    public void onLeaveCommunityCancel() {
        // Records that the leave dialog closed without confirming, then closes.
        SirixAnalytics.getEventTracker().closeLeaveCommunityWithoutPressingYes();
        finish();
    }
}
