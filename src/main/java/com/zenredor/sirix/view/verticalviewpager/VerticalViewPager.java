/*
 * Turns the horizontal ViewPager into a vertical one by rescaling each touch event so that its y
 * position becomes the x position the pager reads, and the reverse. Interception is tested on the
 * swapped event, which is then swapped back before the children see it; onTouchEvent passes the
 * swapped event on. init installs ZoomOutTransformer with reversed drawing order and turns off the
 * overscroll glow.
 */
package com.zenredor.sirix.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenredor.sirix.view.verticalviewpager.transforms.ZoomOutTransformer;

/**
 * ViewPager that pages up and down. Touch events are handed to the horizontal pager with x and y
 * swapped, and the page transformer draws each page moved by its height instead of its width.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new ZoomOutTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps a vertical move to a horizontal one, so an upward swipe pages forward.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Coordinates are scaled, not only swapped: on a 1080 by 1920 view, a touch at y 960
        // becomes x 540, the same fraction of the other side.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is given back to the children with its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
