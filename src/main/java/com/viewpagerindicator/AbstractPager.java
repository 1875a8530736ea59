/*
 * Declares the contract an indicator uses to read and drive a pager. The indicator reads the page
 * count and titles through the adapter, reads or sets the current item, and simulates drags with
 * the fake-drag methods. It also registers a listener that receives scroll-state, scroll-offset
 * and selection callbacks. The fake-drag methods mirror ViewPager's, which expects beginFakeDrag
 * before fakeDragBy and endFakeDrag to finish the drag.
 */
package com.viewpagerindicator;

/**
 * Interface for indicator-to-view pager communication.
 * 
 */
public interface AbstractPager {

    interface OnPageChangeListener {

        /**
         * @see ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
         * 
         */
        void onPageScrollStateChanged(int state);

        /**
         * @see ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
         * 
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * @see ViewPager.OnPageChangeListener#onPageSelected(int)
         * 
         */
        void onPageSelected(int position);
    }

    /**
     * Supplies the number of pages and a title for each zero-based position.
     */
    interface Adapter {
        int getCount();

        CharSequence getPageTitle(int position);
    }

    /**
     * The three scroll states use ViewPager's values (idle 0, dragging 1, settling 2) and are what
     * onPageScrollStateChanged receives.
     */
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_SETTLING = 2;

    /**
     * @see ViewPager#beginFakeDrag()
     */
    boolean beginFakeDrag();

    /**
     * @see ViewPager#endFakeDrag()
     */
    void endFakeDrag();

    /**
     * @see ViewPager#fakeDragBy(float)
     */
    void fakeDragBy(float xOffset);

    /**
     * May return null when no pages exist, as DefaultPager shows.
     */
    Adapter getAdapter();

    /**
     * @see ViewPager#getCurrentItem()
     */
    int getCurrentItem();

    /**
     * @see ViewPager#isFakeDragging()
     */
    boolean isFakeDragging();

    /**
     * @see ViewPager#setCurrentItem(int)
     */
    void setCurrentItem(int item);

    /**
     * @see ViewPager#setOnPageChangeListener(OnPageChangeListener)
     */
    void setOnPageChangeListener(OnPageChangeListener listener);
}
