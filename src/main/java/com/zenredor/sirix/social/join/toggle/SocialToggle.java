/*
 * Adds a SwitchCompat as an always-visible menu action view, styled with a custom thumb and track,
 * which flips the app between SOCIAL and TRADE modes. A change posts a 250 ms delayed task that
 * ends any running tutorial, saves the opposite of the mode captured when the menu was built, and
 * records the checked flag. Touches are swallowed for 500 ms after each change. A further 500 ms
 * after the mode is saved, tutorials are checked again. hide makes the switch invisible and
 * rebuilds the options menu.
 */
package com.zenredor.sirix.social.join.toggle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.SwitchCompat;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.CoolIconDrawable;
import com.zenredor.sirix.basics.NotificationContainerActivity;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.tutorial.NormalTutorialHelper;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.MainUtils;

import veldedor.core.Global;

/**
 * <p>
 * Social Toggle Implementation
 */
public class SocialToggle implements Toggle {
    /**
     * Thumb diameter in dp. It is also the left inset of the social icon on the track, which
     * places that icon one thumb-width from the left edge.
     */
    private static final int SWITCH_THUMB_SIZE_DP = 28;

    /**
     * Written only inside the delayed runnable, so isChecked lags the switch by 250 ms. It stays
     * false until the first toggle, even when the switch starts checked.
     */
    private boolean mIsChecked;
    /**
     * Read by the touch listener and cleared by the change listener. It is set back to true 500 ms
     * after each change.
     */
    private boolean mIsSwitcherAvailable = true;

    @Override
    public void hide(Activity activity) {
        // If no view with this id is found, nothing happens, and the menu is not invalidated
        // either.
        SwitchCompat switchMode = (SwitchCompat) activity.findViewById(R.id.switch_mode);
        if (switchMode != null) {
            switchMode.setVisibility(View.INVISIBLE);
            // Invalidating makes the activity rebuild its options menu on the next pass.
            activity.invalidateOptionsMenu();
        }
    }

    // Setup Social Toggle To Action Bar
    @Override
    public void show(Menu menu, Activity activity, AppMode appMode) {
        addModeSwitcher(menu, activity, appMode);
    }

    private void addModeSwitcher(Menu menu, final Activity activity, final AppMode appMode) {
        MenuItem switcherItem = menu.add(0, R.id.switch_mode, 0, R.string.switch_social_trade_mode);
        final SwitchCompat switchMode = new SwitchCompat(activity);
        setSwitch(switchMode);
        switcherItem.setActionView(switchMode);
        switcherItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // A null mode gives a switch that is unchecked and disabled. A known mode enables it,
        // checked only for SOCIAL.
        if(appMode != null) {
            switchMode.setChecked(appMode == AppMode.SOCIAL);
            switchMode.setEnabled(true);
        } else {
            switchMode.setChecked(false);
            switchMode.setEnabled(false);
        }

        switchMode.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // appMode is the value captured when the menu was built, not the live switch
                // state. A menu built in SOCIAL always saves TRADE; one built in TRADE or with
                // null always saves SOCIAL.
                Global.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TutorialManager.completeRunningTutorial(activity);
                        switchMode(activity, appMode);

                        mIsChecked = isChecked;
                    }
                }, 250);

                // The call-to-action popup is hidden only when the activity is a
                // NotificationContainerActivity. Other activities skip this step.
                if (activity instanceof NotificationContainerActivity) {
                    NotificationContainerActivity baseActivity = (NotificationContainerActivity)activity;
                    baseActivity.hideCtaPopup();
                }

                // Restrict Mode Switcher Availability
                mIsSwitcherAvailable = false;
                // The 500 ms lock outlasts the 250 ms mode-switch delay, so the pending switch
                // runs before touches are accepted again.
                Global.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsSwitcherAvailable = true;
                    }
                }, 500);

                // The analytics label follows the new checked state: checked reports "Social",
                // unchecked reports "Trading".
                SirixAnalytics.getEventTracker().toggleAppMode(isChecked ? "Social" : "Trading");
            }
        });

        // Returning true consumes the touch so the switch never sees it, while returning false
        // lets the touch through normally.
        switchMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Disable Touch Events If Flag Not Available
                return !mIsSwitcherAvailable;
            }
        });
    }

    private void switchMode(Activity activity, AppMode appMode) {
        // The mode is inverted: SOCIAL becomes TRADE, and any other value, TRADE or null, becomes
        // SOCIAL.
        ContentFacade.getSettingsContentFacade().setAppMode(activity, appMode == AppMode.SOCIAL ? AppMode.TRADE : AppMode.SOCIAL, null);
        // Counted from the 250 ms toggle delay, the tutorial check runs about 750 ms after the
        // user flips the switch.
        Global.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TutorialManager.checkForTutorialsToRun(activity, new NormalTutorialHelper());
            }
        }, 500);
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    private void setSwitch(SwitchCompat switchMode) {
        switchMode.setBackgroundColor(Color.TRANSPARENT);

        // The thumb and track drawables are built separately, and each inflates its own icon
        // drawables.
        setSwitchThumbBackground(switchMode);
        setSwitchTrackBackground(switchMode);
    }

    private void setSwitchThumbBackground(SwitchCompat switchMode) {
        // This one oval instance is shared as the bottom layer of both the social and the trading
        // thumb drawables.
        GradientDrawable backgroundSwitchShape = new GradientDrawable();
        backgroundSwitchShape.setColor(MainUtils.getColor(switchMode.getContext(), R.color.brand_color_dark));
        backgroundSwitchShape.setShape(GradientDrawable.OVAL);
        // Both dimensions come from the same dp value, giving a circle. For example, 28 dp is 56
        // px at a density of 2.
        backgroundSwitchShape.setSize(AppUtils.dpToPix(switchMode.getContext(), SWITCH_THUMB_SIZE_DP),
                AppUtils.dpToPix(switchMode.getContext(), SWITCH_THUMB_SIZE_DP));

        CoolIconDrawable backgroundSocialDrawable = CoolIconDrawable.inflate(switchMode.getContext(), R.xml.ic_actionbar_switch);
        backgroundSocialDrawable.setText(switchMode.getContext().getString(R.string.ic_toggle_social));
        backgroundSocialDrawable.setTextSize(AppUtils.dpToPix(switchMode.getContext(), 25));
        Drawable[] socialLayers = new Drawable[2];
        socialLayers[0] = backgroundSwitchShape;
        socialLayers[1] = backgroundSocialDrawable;
        LayerDrawable socialLayerDrawable = new LayerDrawable(socialLayers);
        // The icon layer is inset 1 dp from the left and top only, so it sits slightly off the
        // oval's top-left edge.
        socialLayerDrawable.setLayerInset(1,
                AppUtils.dpToPix(switchMode.getContext(), 1),
                AppUtils.dpToPix(switchMode.getContext(), 1),
                0,
                0);

        CoolIconDrawable backgroundTradingDrawable = CoolIconDrawable.inflate(switchMode.getContext(), R.xml.ic_actionbar_switch);
        backgroundTradingDrawable.setText(switchMode.getContext().getString(R.string.ic_toggle_home));
        backgroundTradingDrawable.setTextSize(AppUtils.dpToPix(switchMode.getContext(), 25));
        Drawable[] tradingLayers = new Drawable[2];
        tradingLayers[0] = backgroundSwitchShape;
        tradingLayers[1] = backgroundTradingDrawable;
        LayerDrawable tradingLayerDrawable = new LayerDrawable(tradingLayers);
        tradingLayerDrawable.setLayerInset(1,
                AppUtils.dpToPix(switchMode.getContext(), 1),
                AppUtils.dpToPix(switchMode.getContext(), 1),
                0,
                0);

        // StateListDrawable picks the first matching entry in the order added. The checked state
        // shows the social icon, and WILD_CARD, which matches anything, shows the home icon.
        // Adding the wildcard first would hide the checked entry.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_checked},
                socialLayerDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD,
                tradingLayerDrawable);

        switchMode.setThumbDrawable(stateListDrawable);
    }

    private void setSwitchTrackBackground(SwitchCompat switchMode) {
        // The 14 dp corner radius is half the 28 dp thumb size, which rounds the track ends.
        GradientDrawable backgroundTrackShape = new GradientDrawable();
        backgroundTrackShape.setCornerRadius(AppUtils.dpToPix(switchMode.getContext(), 14));
        backgroundTrackShape.setColor(Color.parseColor("#337C8293"));
        backgroundTrackShape.setStroke(AppUtils.dpToPix(switchMode.getContext(), 1), Color.parseColor("#7C8293"));

        CoolIconDrawable backgroundTradingDrawable = CoolIconDrawable.inflate(switchMode.getContext(), R.xml.ic_actionbar_switch);
        backgroundTradingDrawable.setText(switchMode.getContext().getString(R.string.ic_toggle_home));
        backgroundTradingDrawable.setTextSize(AppUtils.dpToPix(switchMode.getContext(), 25));
        // Both track icons get the same color as the track stroke.
        backgroundTradingDrawable.setTextColor(Color.parseColor("#7C8293"));

        CoolIconDrawable backgroundSocialDrawable = CoolIconDrawable.inflate(switchMode.getContext(), R.xml.ic_actionbar_switch);
        backgroundSocialDrawable.setText(switchMode.getContext().getString(R.string.ic_toggle_social));
        backgroundSocialDrawable.setTextSize(AppUtils.dpToPix(switchMode.getContext(), 25));
        backgroundSocialDrawable.setTextColor(Color.parseColor("#7C8293"));

        // The layers are drawn bottom to top: the rounded track, the home icon, and the social
        // icon.
        Drawable[] layers = new Drawable[3];
        layers[0] = backgroundTrackShape;
        layers[1] = backgroundTradingDrawable;
        layers[2] = backgroundSocialDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The home icon is inset 2 dp from the left, while the social icon below is inset by the
        // full thumb size. The two icons sit at opposite ends of the track.
        layerDrawable.setLayerInset(1,
                AppUtils.dpToPix(switchMode.getContext(), 2),
                AppUtils.dpToPix(switchMode.getContext(), 1),
                0,
                0);
        layerDrawable.setLayerInset(2,
                AppUtils.dpToPix(switchMode.getContext(), SWITCH_THUMB_SIZE_DP),
                AppUtils.dpToPix(switchMode.getContext(), 1),
                0,
                0);
        switchMode.setTrackDrawable(layerDrawable);
    }
}
