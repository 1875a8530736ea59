/*
 * Spotlights the rate carousel and points an arrow, shifted by part of the screen width, at the
 * gallery. While the tutorial shows, it changes the gallery's listeners: item clicks are switched
 * off, and selecting an item completes the tutorial. layoutTutorial makes these changes during the
 * overlay's global layouts, and finishTutorial puts the saved listeners back before the base
 * teardown.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.carousel.CarouselView;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;

import veldedor.core.Global;

public class CarouselTutorial extends BaseTutorial {

    /**
     * Fraction of the screen width used for the arrow shift in calcArrowHorizontalShift.
     */
    private static final float ARROW_HORIZONTAL_SHIFT_TO_SCREEN_WIDTH_RATE = 0.1f;

    /**
     * Listeners found on the gallery before the tutorial started; null also means not yet
     * captured, so capture is retried on later layouts.
     */
    private CarouselView.OnItemClickListener mOldOnItemClickListener;
    private CarouselView.OnItemSelectedListener mOldOnItemSelectedListener;

    private CarouselView mCarouselView;

    public CarouselTutorial(Activity activity) {
        super(activity);
    }

    @Override
    protected void setUpTutorial(
            TutorialOverlay tutorialOverlay, ViewHolder tutorialView) {

        tutorialOverlay.addTargetView(R.id.rates_carousel);

        tutorialOverlay.setPointerTarget(R.id.eco_gallery);
        tutorialOverlay.setPointerDrawable(R.drawable.screen4_arrow, 0.76296294f, 0, true, true);
        tutorialOverlay.setPointerHorizontalShift(calcArrowHorizontalShift());

        tutorialOverlay.removeViewBackgroundOnDraw(R.id.rates_carousel);
        tutorialOverlay.removeViewBackgroundOnDraw(R.id.carousel_overlay_left);
        tutorialOverlay.removeViewBackgroundOnDraw(R.id.carousel_overlay_right);

        tutorialView.mHeader.setText(getActivity().getString(R.string.instrument_carousel));

        // getDrawable(int) on the activity needs Lollipop, so older versions go through Resources.
        Drawable smallIcon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             smallIcon = getActivity().getDrawable(R.drawable.small_my_favourites_icon);
        } else {
            smallIcon = getActivity().getResources().getDrawable(R.drawable.small_my_favourites_icon);
        }

        tutorialView.mText.setTextWithIcon(
                getActivity().getString(R.string.slide_through_the_carousel_to_trade_popular_instruments_scroll_to),
                smallIcon,
                getActivity().getString(R.string.to_choose_more_pairs));

        tutorialView.mNext.setText(getActivity().getString(R.string.next));

        setRunningTutorial();
    }

    @Override
    protected void layoutTutorial() {
        // Looked up lazily because this runs on every layout, and the gallery may not be found on
        // early passes.
        if (mCarouselView == null) {
            mCarouselView = (CarouselView)getActivity().findViewById(R.id.eco_gallery);
        }

        if (mCarouselView != null) {
            // Captured once; the wrapper is installed only when a listener existed, so a gallery
            // without one keeps none.
            if (mOldOnItemSelectedListener == null) {
                mOldOnItemSelectedListener = mCarouselView.getOnItemSelectedListener();
                if (mOldOnItemSelectedListener != null) {
                    // The wrapper is installed 1000 ms later, not at once.
                    Global.getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCarouselView.setOnItemSelectedListener(new CarouselView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(CarouselView parent, int position) {
                                    // Completing first runs finishTutorial, which restores the
                                    // original listener; the selection is still forwarded to that
                                    // listener afterwards.
                                    completeTutorial();
                                    mOldOnItemSelectedListener.onItemSelected(parent, position);
                                }

                                @Override
                                public void onContentDisplaying(int position) {
                                    // Other events pass through unchanged.
                                    mOldOnItemSelectedListener.onContentDisplaying(position);
                                }

                                @Override
                                public void onPositionScroll(int position, float scrollSize) {
                                    mOldOnItemSelectedListener.onPositionScroll(position, scrollSize);
                                }
                            });
                        }
                    }, 1000);
                }
            }

            // Clicks are switched off by clearing the listener; finishTutorial brings the saved
            // one back.
            if (mOldOnItemClickListener == null) {
                mOldOnItemClickListener = mCarouselView.getOnItemClickListener();
                if (mOldOnItemClickListener != null) {
                    mCarouselView.setOnItemClickListener(null);
                }
            }
        }

    }

    @Override
    public void finishTutorial() {
        // Restored before super.finishTutorial so the gallery has its earlier listeners when the
        // tutorial is torn down; the selected listener is set back even when it was null.
        if (mCarouselView != null) {
            mCarouselView.setOnItemSelectedListener(mOldOnItemSelectedListener);
            if (mOldOnItemClickListener != null) {
                mCarouselView.setOnItemClickListener(mOldOnItemClickListener);
            }
        }

        super.finishTutorial();
    }

    /**
     * Screen width times the rate: a display 1080 px wide gives a shift of 108 px, truncated by
     * the int cast.
     */
    private int calcArrowHorizontalShift() {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        return (int) (size.x * ARROW_HORIZONTAL_SHIFT_TO_SCREEN_WIDTH_RATE);
    }
}
