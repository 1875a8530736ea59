/*
 * Runs the landscape home screen. It closes itself at once if created in portrait, marks the chart
 * tutorial complete, and returns null or false from the base hooks for the menu, main action bar
 * item, progress bar and call-to-action container. The HomeHorizontalFragment is found by tag and
 * cached, and it receives period changes from the periodicity picker. Leaving by back or for the
 * new order screen ends this activity.
 */
package com.zenredor.sirix.home;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.periodicity.PeriodicityFragment;
import com.zenredor.sirix.tutorial.ChartTutorial;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.InstrumentGetter;

/**
 * Activity for horizontal screen orientation.
 */
public class HomeHorizontalActivity extends HomeActivity
        implements InstrumentGetter, PeriodicityFragment.PeriodicityFragmentListener {

    /**
     * Filled on first successful lookup in getHomeHorizontalFragment; stays null until the
     * fragment manager holds a fragment under the tag below.
     */
    private HomeHorizontalFragment mHomeHorizontalFragment;
    private static final String HOME_HORIZONTAL_FRAGMENT_TAG = "home_horizontal";

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_main_horizontal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppUtils.getColorFromAttribute(getContext(), R.attr.colorSecondary));
        }
        // onCreate still runs to the end after finish, so the tutorial is marked complete even
        // when this screen closes straight away.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }

        ChartTutorial.setTutorialComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_main_horizontal;
    }

    @Override
    public Instrument getCurrentInstrument() {
        return (Instrument) getInstrumentArgs().get("instrument");
    }

    @Override
    protected void startNewOrderScreen(Bundle bundle) {
        super.startNewOrderScreen(bundle);
        // Finished right after the base starts the order screen, so this landscape screen doesn't
        // stay underneath it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // finish hands the result on at once, so the chart's range is set before it.
        if (getHomeHorizontalFragment() != null) {
            getHomeHorizontalFragment().setLastRangeResult();
        }
        super.onBackPressed();
    }

    @Override
    protected FrameLayout getCtaDialogContainer() {
        return null;
    }

    @Override
    protected boolean hasMainActionBarItem() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected View getProgressBarView() {
        return null;
    }

    /**
     * While the lookup returns null, each call tries again; once found, the cached reference is
     * returned without asking the fragment manager.
     */
    public HomeHorizontalFragment getHomeHorizontalFragment() {
        if (mHomeHorizontalFragment == null) {
            mHomeHorizontalFragment = (HomeHorizontalFragment) getSupportFragmentManager()
                    .findFragmentByTag(HOME_HORIZONTAL_FRAGMENT_TAG);
        }
        return mHomeHorizontalFragment;
    }

    @Override
    public void onPeriodChanged(int selectedPositionOnSpinner) {
        // Period changes that arrive before the fragment exists are dropped.
        if (getHomeHorizontalFragment() != null) {
            getHomeHorizontalFragment().onPeriodChanged(selectedPositionOnSpinner);
        }
    }
}
