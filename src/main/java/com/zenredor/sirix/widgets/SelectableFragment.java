package com.zenredor.sirix.widgets;

/**
 * When a {@link Fragment} is inside a {@link android.support.v4.view.ViewPager}, and it
 * implements this interface, {@link com.zenredor.sirix.widgets.ViewPagerExt} will
 * call the {@link #onSelected()} and {@link #onDeselected()} methods when the
 * {@link android.support.v4.view.ViewPager} swipes to the fragment and swipes away from the
 * fragment respectively.
 */
public interface SelectableFragment {

    /**
     * This method is called by {@link ViewPagerExt} when it swipes to this {@link Fragment}
     */
    public void onSelected();

    /**
     * This method is called by {@link ViewPagerExt} when it swipes away from this {@link Fragment}
     */
    public void onDeselected();
}
