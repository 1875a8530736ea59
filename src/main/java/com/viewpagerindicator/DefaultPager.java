/*
 * Implements the pager contract with no effect, so an indicator can run with no real pager behind
 * it.
 */
package com.viewpagerindicator;

/**
 * A pager that does nothing, for indicators that have no real pager attached.
 * 
 */
public class DefaultPager implements AbstractPager {

    @Override
    public Adapter getAdapter() {
        // Callers must handle a null adapter.
        return null;
    }

    @Override
    public boolean isFakeDragging() {
        return false;
    }

    @Override
    public boolean beginFakeDrag() {
        // Returning false reports that no fake drag began.
        return false;
    }

    @Override
    public void fakeDragBy(float xOffset) {
    }

    @Override
    public void endFakeDrag() {
    }

    @Override
    public void setCurrentItem(int item) {
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
    }

    @Override
    public int getCurrentItem() {
        // Always reports the first page as current.
        return 0;
    }

}
