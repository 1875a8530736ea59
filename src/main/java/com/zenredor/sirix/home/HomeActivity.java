/*
 * Sets up the shared parts of the home screens in onCreate and routes order requests. The trade
 * button, the instrument clicked event and a popup's START_NEW_ORDER action all end in
 * startNewOrderScreen, which posts ev_order on the event bus instead of opening a screen itself.
 * The event dispatcher registered in onCreate wraps whatever dispatcher was there before and
 * passes on every event it does not handle. Subclasses supply the layout and may switch on the
 * toolbar logo.
 */
package com.zenredor.sirix.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.NotificationContainerActivity;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.tutorial.BaseTutorial;
import com.zenredor.sirix.tutorial.TutorialHolder;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.widgets.popup.IPopupAction;

import java.util.List;

import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

/**
 * Base of the home screens (portrait and landscape): the layout from {@link #getLayoutId()}, the
 * selected instrument, the new order screen it opens (from the trade button, a tap on the selected
 * rate or a popup's retry), the trade button, the orientation lock a tutorial asks for and the
 * running tutorial.
 */
public abstract class HomeActivity extends NotificationContainerActivity implements TutorialHolder {

    /**
     * The mode shown (trade or social); null until the settings have been read.
     */
    protected AppMode mAppMode;

    /**
     * Set while a tutorial keeps the screen in its orientation.
     */
    protected boolean mOrientationLocked;

    /**
     * Only stored and returned here for the tutorial code.
     */
    private BaseTutorial mRunningTutorial;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because every findViewById below and in the panel getters looks in this
        // layout.
        setContentView(getLayoutId());

        ActionBar ab = getAb();
        // The logo view is optional in the layout, so it is looked up and shown only when present.
        if (ab != null && isUsingLogoInsteadTitle()) {
            ab.setDisplayShowTitleEnabled(false);
            View logo = findViewById(R.id.home_logo);
            if (logo != null) {
                logo.setVisibility(View.VISIBLE);
            }
        }

        View tradeButton = findViewById(R.id.floating_button);
        if (tradeButton != null) {
            tradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrument is read at click time, not when the listener is set.
                    startNewOrderScreen(getInstrumentArgs());
                }
            });
        }

        // Read before the put below replaces it, so unhandled events still reach the earlier
        // dispatcher.
        final EventDispatcher base = getCustomService(EventDispatcher.class.getName());
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override
            public boolean onNewEvent(int eventId, Bundle data) {
                switch (eventId) {
                    case R.id.ev_instrument_clicked:
                        startNewOrderScreen(getInstrumentArgs());
                        return true;
                    // Only sets the flag; nothing in this class reads it.
                    case R.id.ev_lock_screen_orientation:
                        mOrientationLocked = true;
                        return true;
                    case R.id.ev_unlock_screen_orientation:
                        mOrientationLocked = false;
                        return true;
                }
                // False when there is no earlier dispatcher to pass the event to.
                return base != null && base.onNewEvent(eventId, data);
            }
        });
    }

    public ActionBar getAb() {
        return getSupportActionBar();
    }

    /**
     * Screens that show the brand logo in the toolbar instead of the title.
     */
    protected boolean isUsingLogoInsteadTitle() {
        return false;
    }

    /**
     * Whether the account summary (the expanded bottom panel) covers the screen.
     */
    protected boolean isAccountScreenVisible() {
        return false;
    }

    /**
     * The arguments of the selected instrument, under "instrument"; empty while no rate is
     * selected.
     */
    public Bundle getInstrumentArgs() {
        Bundle args = new Bundle();
        // The selected rate names the instrument, which the instruments provider then looks up; a
        // name it does not know also leaves the bundle empty.
        InstrumentRate rate = AppSingletons.getRatesProvider().getCurrentRate();
        if (rate != null) {
            Instrument instrument = AppSingletons.getInstrumentsProvider().getInstrument(rate.getName());
            if (instrument != null) {
                args.putSerializable("instrument", instrument);
            }
        }
        return args;
    }

    protected void startNewOrderScreen(Bundle bundle) {
        // The receiver of ev_order opens the order screen; an empty bundle is sent as it is.
        EventBus.send(getContext(), R.id.ev_order, bundle);
    }

    @Override
    public void onPopupActionPerform(IPopupAction action) {
        if (action.getType() == IPopupAction.Type.START_NEW_ORDER) {
            startNewOrderScreen(action.getBundle());
        } else {
            // Every other action type gets the base handling.
            super.onPopupActionPerform(action);
        }
    }

    public void showFabIcon() {
        setFabVisibility(View.VISIBLE);
    }

    public void hideFabIcon() {
        setFabVisibility(View.GONE);
    }

    private void setFabVisibility(int visibility) {
        // The container is hidden, not just the button, so the whole floating area goes.
        View fab = findViewById(R.id.floating_button_container);
        if (fab != null) {
            fab.setVisibility(visibility);
        }
    }

    /**
     * Panels shown above the content, such as the margin call panel.
     */
    public ViewGroup getTopPanelsContainer() {
        return (ViewGroup) findViewById(R.id.top_panels_container);
    }

    public boolean hasVisibleDialogFragment() {
        List<Fragment> fragments = getFm().getFragments();
        // getFragments can return null in the support library, and list entries may be null, which
        // instanceof skips.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    Dialog dialog = ((DialogFragment) fragment).getDialog();
                    // A dialog fragment has no dialog before it is created or when it is not shown
                    // as a dialog.
                    if (dialog != null && dialog.isShowing()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected FrameLayout getCtaDialogContainer() {
        return (FrameLayout) findViewById(R.id.trade_for_real_popup_container);
    }

    @Override
    protected View getProgressBarView() {
        return findViewById(R.id.progress_bar_view);
    }

    @Override
    public BaseTutorial getRunningTutorial() {
        return mRunningTutorial;
    }

    @Override
    public void setRunningTutorial(BaseTutorial runningTutorial) {
        mRunningTutorial = runningTutorial;
    }
}
