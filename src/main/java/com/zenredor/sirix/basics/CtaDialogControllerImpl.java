/*
 * Shows at most one call-to-action popup inside a given container, plus a progress overlay that
 * swallows touches. Each request (trade for real, copy a trader in demo, closed position) builds a
 * CTA view, sets its type and passes it to showCTA. showCTA ends any running tutorial, clears the
 * container and fades the new view in. The popup views report clicks back through the
 * CtaViewActionListener methods, which close the popup with a fade-out and forward to the
 * CtaListener. mEventSource records which entry point opened the current form, so the
 * create-real-account click can report it.
 */
package com.zenredor.sirix.basics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.EventSource;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.tutorial.NormalTutorialHelper;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.cta.CTABaseView;
import com.zenredor.sirix.view.cta.CTAClosedPositionView;
import com.zenredor.sirix.view.cta.CTADemoCopyTraderView;
import com.zenredor.sirix.view.cta.CTATradeForRealView;

public class CtaDialogControllerImpl implements CtaDialogController, CTABaseView.CtaViewActionListener {

    /**
     * Duration in milliseconds of every fade and of the overlay's alpha animation.
     */
    private static final int ANIMATION_DURATION = 300;
    private FrameLayout mCtaViewContainer;
    private Activity mActivity;
    private CtaListener mCtaListener;
    /**
     * Only the two form-opening handlers change this value. The closed-position popup leaves the
     * previous source in place.
     */
    private EventSource mEventSource = EventSource.TRADE_FOR_REAL_BUTTON;
    private View mProgressBarView;

    public CtaDialogControllerImpl(Activity activity, FrameLayout ctaViewContainer, View progressBarView, CtaListener ctaListener) {
        // The container is required. The message names the activity class so the failing screen
        // can be found.
        if (ctaViewContainer == null) {
            throw new IllegalArgumentException("popupContainer cannot be null!, activity type " + activity.getClass().getSimpleName());
        }
        mCtaViewContainer = ctaViewContainer;
        mActivity = activity;
        mCtaListener = ctaListener;
        // swallow touches while the progress overlay is present
        progressBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mProgressBarView = progressBarView;
    }

    @Override
    public void handleTradeForRealClick() {
        // Does nothing while any popup is shown, so a second tap cannot replace or stack the form.
        if (mCtaViewContainer.getChildCount() == 0) {
            CTATradeForRealView ctaTradeForRealView = new CTATradeForRealView(mActivity);
            ctaTradeForRealView.init(CTABaseView.CTAType.DemoTradeForReal);
            showCTA(ctaTradeForRealView);
            mEventSource = EventSource.TRADE_FOR_REAL_BUTTON;
            SirixAnalytics.getEventTracker().tradeForRealFormOpened(mEventSource);

        }
    }

    @Override
    public boolean handleCopyTraderClick(String masterNickname, String masterAvatar) {
        boolean showPopup = false;

        // In a real environment no popup is shown and false is returned. In demo, true is returned
        // even when a popup was already up and nothing new was added.
        if (!AppSingletons.getEnvironmentService().getEnvironment().isReal()) {
            showPopup = true;
            if (mCtaViewContainer.getChildCount() == 0) {

                CTADemoCopyTraderView ctaDemoCopyTraderView = new CTADemoCopyTraderView(mActivity);
                ctaDemoCopyTraderView.init(CTABaseView.CTAType.DemoCopy);
                ctaDemoCopyTraderView.setMasterData(masterNickname, masterAvatar);
                showCTA(ctaDemoCopyTraderView);
                mEventSource = EventSource.SOCIAL_COPY_IN_DEMO;
                SirixAnalytics.getEventTracker().tradeForRealFormOpened(mEventSource);

            }
        }

        return showPopup;
    }

    @Override
    public void handleClosedPosition(Position position) {
        // If a popup is already shown, the position is handed to the listener instead of being
        // displayed here. With no listener it is dropped.
        if (mCtaViewContainer.getChildCount() > 0) {
             if (mCtaListener != null) {
                 mCtaListener.onShowClosedPositionPopupView(position);
             }
        } else {
            CTAClosedPositionView ctaClosedPositionView = new CTAClosedPositionView(mActivity);

            // The type depends on the environment and the profit sign. For example, real with
            // profit 12.5 gives RealWinClosePosition, and demo with profit 0 gives
            // DemoLooseClosePosition, because zero counts as a loss.
            if (AppSingletons.getEnvironmentService().getEnvironment().isReal()) {
                if (position.getProfit().doubleValue() > 0) {
                    ctaClosedPositionView.init(CTABaseView.CTAType.RealWinClosePosition);
                } else {
                    ctaClosedPositionView.init(CTABaseView.CTAType.RealLooseClosePosition);

                }
            } else {
                if (position.getProfit().doubleValue() > 0) {
                    ctaClosedPositionView.init(CTABaseView.CTAType.DemoWinClosePosition);
                } else {
                    ctaClosedPositionView.init(CTABaseView.CTAType.DemoLooseClosePosition);
                }
            }

            ctaClosedPositionView.setClosedPosition(position);
            showCTA(ctaClosedPositionView);
        }
    }

    @Override
    public boolean handleBackPress() {
        // A shown popup is removed at once, without the fade, and the press is consumed. Otherwise
        // the press is consumed only while the overlay is visible, which blocks back during
        // loading.
        boolean consumed = true;
        if (mCtaViewContainer.getChildCount() > 0) {
            mCtaViewContainer.removeAllViews();
        } else {
            consumed = mProgressBarView.isShown();
        }
        return consumed;
    }

    @Override
    public void showProgressBar() {
        mProgressBarView.setVisibility(View.VISIBLE);
        // Fades in from 0.3 to full opacity over 300 ms. hideProgressBar hides the overlay at once
        // with no animation.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mProgressBarView, "alpha", 0.3f, 1f);
        alpha.setDuration(ANIMATION_DURATION);
        alpha.start();
    }

    @Override
    public void hideProgressBar() {
        mProgressBarView.setVisibility(View.GONE);
    }

    @Override
    public boolean isProgressBarShown() {
        // isShown is true only when this view and every ancestor are visible and attached to a
        // window, not just when its own flag is VISIBLE.
        return mProgressBarView.isShown();
    }

    @Override
    public boolean isCtaDialogShown() {
        return mCtaViewContainer.getChildCount() > 0;
    }

    @Override
    public void onTermOfUseClicked() {
        if (mCtaListener != null) {
            mCtaListener.onTermOfUseClicked();
        }
    }

    @Override
    public void onCreateRealAccountClicked() {
        if (mCtaListener != null) {
            mCtaListener.onCreateRealAccountClicked(mEventSource);
        }
        // The overlay is made visible before closeCTA, so closeCTA finds it shown and skips the
        // tutorial check.
        showProgressBar();
        closeCTA();
    }

    @Override
    public void onCloseCTAClicked() {
        closeCTA();
    }

    @Override
    public void onShareClicked(View viewToShare, String profitText) {
        if (viewToShare != null) {
            // The dark background is set only while the drawing cache bitmap is built, so the
            // snapshot is not transparent. The background is then cleared again.
            viewToShare.setDrawingCacheEnabled(true);
            viewToShare.setBackgroundResource(R.color.color_primary_dark);
           final Bitmap closedPositionSnapshot = viewToShare.getDrawingCache();
            viewToShare.setBackgroundResource(android.R.color.transparent);
            // The profit line is passed once on its own, and once joined by a space to the
            // trading-with line that carries the brand name.
            final String i_just_made_a_profit = String.format(mActivity.getString(R.string.i_just_made_a_profit), profitText);
            final String trading_with = String.format(mActivity.getString(R.string.trading_with), mActivity.getString(R.string.brand_name));
            AppUtils.shareBitmap(mActivity, closedPositionSnapshot, i_just_made_a_profit, i_just_made_a_profit + " " + trading_with);
        }
        closeCTA();
    }

    @Override
    public void onGoToClosedPositions() {
        // The popup starts closing before the listener is told to navigate.
        closeCTA();
        if (mCtaListener != null) {
            mCtaListener.onGoToClosedPositions();
        }
    }

    /**
     * Clears any shown popup first, so the container never holds more than one. The view is added
     * at alpha 0.1 so it does not flash at full opacity before the fade starts.
     */
    private void showCTA(CTABaseView view) {
        TutorialManager.completeRunningTutorial(mActivity);
        if (mCtaViewContainer.getChildCount() > 0) {
            mCtaViewContainer.removeAllViews();
        }
        view.setCtaViewActionListener(this);
        view.setAlpha(0.1f);
        mCtaViewContainer.addView(view);
        ObjectAnimator animationIn = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f);
        animationIn.setInterpolator(new DecelerateInterpolator());
        animationIn.setDuration(ANIMATION_DURATION);
        animationIn.start();
    }

    @Override
    public void closeCTA() {
        // Fades the first child down to 0.1 and removes that view when the animation ends. During
        // the 300 ms, isCtaDialogShown still returns true and the view still counts as shown.
        // Removal is by reference, so a popup added in the meantime is not taken out.
        if (mCtaViewContainer.getChildCount() > 0) {
            final View ctaContentView = mCtaViewContainer.getChildAt(0);
            ObjectAnimator animationOut = ObjectAnimator.ofFloat(ctaContentView, "alpha", 1f, 0.1f);
            animationOut.setInterpolator(new AccelerateInterpolator());
            animationOut.setDuration(ANIMATION_DURATION);

            animationOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mCtaViewContainer.getChildCount() > 0) {
                        mCtaViewContainer.removeView(ctaContentView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animationOut.start();
        }
        // Runs whether or not a popup was open, but not while the progress overlay is visible.
        if (!isProgressBarShown()) {
            TutorialManager.checkForTutorialsToRun(mActivity, new NormalTutorialHelper());
        }
    }

    /**
     * Host callbacks for popup actions that need the activity: terms of use, creating a real
     * account together with the recorded source, showing a closed position while another popup is
     * up, and going to the closed positions.
     */
    public interface CtaListener {
        void onTermOfUseClicked();

        void onCreateRealAccountClicked(EventSource eventSource);

        void onShowClosedPositionPopupView(Position position);

        void onGoToClosedPositions();
    }
}
