package com.zenredor.sirix.view.horizontalchooser;

/**
 * Listener of the selected item position.
 */
public interface HorizontalSelectItemListener {
    /**
     * Receives the adapter position, which is the index in the order items were added.
     */
    void onItemSelected(int position);
}
