/*
 * Keeps the drawable breakdowns from the last draw call and paints them in onDraw as a pie
 * centered in the padded area, each slice sweeping its own angle after the previous one. Colors
 * cycle through SLICE_COLORS by slice index. Each slice's two labels sit on the ray through the
 * slice's middle, beyond the pie's edge. selectSector only stores an index and redraws; onDraw
 * then moves that slice and its labels outward along the same ray.
 */
package com.zenredor.sirix.widgets.portfoliopiechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The pie chart of a portfolio breakdown: one slice per drawable breakdown, clockwise from the
 * top, each labelled with its instrument name and allocation percentage. The selected sector is
 * drawn pulled out of the pie.
 */
public class PortfolioPieChartView extends View implements PortfolioPieChart {

    /**
     * Slice i takes color i modulo the array length, so an eleventh slice repeats the first color.
     */
    private static final int[] SLICE_COLORS = {
            0xFF1E88E5, 0xFFFB8C00, 0xFF43A047, 0xFFE53935, 0xFF8E24AA,
            0xFF00ACC1, 0xFFFDD835, 0xFF6D4C41, 0xFF3949AB, 0xFFD81B60
    };
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so -90 starts the first slice at
     * 12 o'clock.
     */
    private static final float START_ANGLE = -90f;

    private final List<PortfolioBreakdown> mSlices = new ArrayList<>();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Index into mSlices, not into the list passed to draw; -1, or any index out of range, pulls
     * nothing out.
     */
    private int mSelectedSector = -1;

    public PortfolioPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlicePaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // The label color follows the theme's primary text color, and is black when the theme has
        // none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        mLabelPaint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Slices whose breakdown is not drawable are left out; sector numbers count the drawn slices.
     */
    @Override
    public void draw(List<PortfolioBreakdown> portfolio) {
        mSlices.clear();
        for (PortfolioBreakdown breakdown : portfolio) {
            if (breakdown.isDrawable()) {
                mSlices.add(breakdown);
            }
        }
        // A new breakdown clears the selection, because indexes into the old slices no longer
        // match.
        mSelectedSector = -1;
        invalidate();
    }

    @Override
    public void selectSector(int sector) {
        mSelectedSector = sector;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSlices.isEmpty()) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The labels sit outside the pie, so the pie takes a third of the smaller side as radius.
        float radius = Math.min(width, height) / 3f;
        float pullOut = radius / 10f;
        // Labels sit two text sizes beyond the edge, and the second line is drawn one text size
        // below the first.
        float labelRadius = radius + mLabelPaint.getTextSize() * 2f;

        float start = START_ANGLE;
        for (int i = 0; i < mSlices.size(); i++) {
            PortfolioBreakdown slice = mSlices.get(i);
            float sweep = slice.getAngle();
            // The middle of the slice, in radians for cos and sin: a slice from -90 sweeping 90
            // has its middle at -45, up and to the right.
            double middle = Math.toRadians(start + sweep / 2f);
            float dx = (float) Math.cos(middle);
            float dy = (float) Math.sin(middle);
            float offset = i == mSelectedSector ? pullOut : 0f;

            // The oval moves, not the arc angles: shifting it along the middle ray by radius / 10
            // slides the whole wedge out.
            mOval.set(cx - radius + dx * offset, cy - radius + dy * offset,
                    cx + radius + dx * offset, cy + radius + dy * offset);
            mSlicePaint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
            canvas.drawArc(mOval, start, sweep, true, mSlicePaint);

            float lx = cx + dx * (labelRadius + offset);
            float ly = cy + dy * (labelRadius + offset);
            canvas.drawText(slice.getInstrumentName(), lx, ly, mLabelPaint);
            canvas.drawText(slice.getAllocationPercentage() + "%", lx, ly + mLabelPaint.getTextSize(), mLabelPaint);
            // Angles accumulate, so each slice starts where the last one ended; allocations
            // summing to 100 close the circle at the top.
            start += sweep;
        }
    }
}
