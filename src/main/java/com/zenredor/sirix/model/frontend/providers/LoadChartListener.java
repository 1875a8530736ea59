/*
 * Package-private callback for requesting a given count of bar history for an instrument and
 * period, in either direction.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.OnFailureListener;

interface LoadChartListener {
    void loadChartHistory(String name, ChartPeriod period, int countToLoad, boolean isForward,
                          OnFailureListener onFailureListener);
}
