// Stand-in for BasicStroke of the modified achartengine charting library (org.achartengine.renderer),
// written from the app's callers.
package org.achartengine.renderer;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.PathEffect;

/**
 * How a series line is stroked: its caps, joins and dash pattern.
 */
public class BasicStroke {

    /** A plain line. */
    public static final BasicStroke SOLID = new BasicStroke(Cap.BUTT, Join.MITER, 4, null, 0);

    private final Cap mCap;
    private final Join mJoin;
    private final float mMiter;
    private final float[] mIntervals;
    private final float mPhase;

    /**
     * @param intervals the dash pattern (on and off lengths), or null for a solid line
     */
    public BasicStroke(Cap cap, Join join, float miter, float[] intervals, float phase) {
        mCap = cap;
        mJoin = join;
        mMiter = miter;
        mIntervals = intervals;
        mPhase = phase;
    }

    /** Puts this stroke on the paint. */
    public void applyTo(Paint paint) {
        paint.setStrokeCap(mCap);
        paint.setStrokeJoin(mJoin);
        paint.setStrokeMiter(mMiter);
        PathEffect effect = mIntervals != null ? new DashPathEffect(mIntervals, mPhase) : null;
        paint.setPathEffect(effect);
    }
}
