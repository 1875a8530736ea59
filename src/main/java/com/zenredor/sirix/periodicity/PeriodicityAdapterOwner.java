/*
 * Gives the adapter the row container and the current index it highlights.
 */
package com.zenredor.sirix.periodicity;

import android.view.ViewGroup;

public interface PeriodicityAdapterOwner {
    public ViewGroup getContainer();
    public int getCurrentIndex();
}
