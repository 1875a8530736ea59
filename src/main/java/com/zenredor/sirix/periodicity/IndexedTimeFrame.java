/*
 * Read-only Indexed view over a list of time frames: size and get delegate to the list, and set
 * always throws.
 */
package com.zenredor.sirix.periodicity;

import com.zenredor.sirix.chart.TimeFrame;

import java.util.List;

import veldedor.collections.Indexed;
import veldedor.core.ObjectUtils;

public class IndexedTimeFrame implements Indexed<TimeFrame> {
    /**
     * The caller's list itself, not a copy, so later changes to it show through.
     */
    List<TimeFrame> mTimeFrames;

    public IndexedTimeFrame(List<TimeFrame> timeFrames) {
        ObjectUtils.notNull(timeFrames);
        mTimeFrames = timeFrames;
    }

    @Override
    public int size() {
        return mTimeFrames.size();
    }

    @Override
    public TimeFrame get(int location) {
        return mTimeFrames.get(location);
    }

    @Override
    public TimeFrame set(int location, TimeFrame object) {
        throw new UnsupportedOperationException();
    }
}
