// Stand-in for XYChart of the modified achartengine charting library (org.achartengine.chart), written
// from the app's callers and from CandleStickBarChart, which overrides its drawing steps.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import bak.pcj.list.FloatArrayList;
import bak.pcj.list.FloatList;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A chart that places the dataset's series on X and Y axes. {@link #draw} paints, in this order, the
 * backgrounds, the X and Y labels with their grid lines, the axes, every series (clipped to the chart
 * area) and the touch pointer; subclasses draw the series themselves.
 */
public abstract class XYChart {

    /** The chart has one Y scale. */
    private static final int SCALES = 1;

    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;

    /** The chart area of the last drawing, and the values it showed. */
    private final Rect mScreenR = new Rect();
    private double mMinX;
    private double mMinY;
    private double mXPixelsPerUnit;
    private double mYPixelsPerUnit;

    protected XYChart() {
    }

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Draws the chart into the given part of the canvas.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        if (mDataset == null || mRenderer == null) {
            return;
        }
        paint.setAntiAlias(mRenderer.isAntialiasing());
        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        int[] margins = mRenderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2];
        if (right <= left || bottom <= top) {
            return;
        }
        // Unlike achartengine's XYChart, this stub draws no chart title, legend, axis titles or
        // chart value texts, and lays out a single Y scale only.
        drawBackground(canvas, paint, x, y, width, height, left, top, right, bottom);

        double[] range = getVisibleRange();
        double minX = range[0];
        double maxX = range[1];
        double minY = range[2];
        double maxY = range[3];
        // an empty dataset leaves min above max: there is nothing to place
        if (!(minX <= maxX) || !(minY <= maxY)) {
            return;
        }
        // a single value gets one unit of room on each side
        if (minX == maxX) {
            minX -= 1;
            maxX += 1;
        }
        if (minY == maxY) {
            minY -= 1;
            maxY += 1;
        }
        double xPixelsPerUnit = (right - left) / (maxX - minX);
        double yPixelsPerUnit = (bottom - top) / (maxY - minY);
        mScreenR.set(left, top, right, bottom);
        mMinX = minX;
        mMinY = minY;
        mXPixelsPerUnit = xPixelsPerUnit;
        mYPixelsPerUnit = yPixelsPerUnit;

        paint.setStyle(Style.FILL);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(Align.CENTER);
        List<Double> xLabels = getXLabels(minX, maxX, mRenderer.getXLabels());
        // An empty array is always passed here, so no text labels are drawn; achartengine passes
        // the renderer's X text label locations instead.
        drawXLabels(xLabels, new Double[0], canvas, paint, left, top, bottom, xPixelsPerUnit, minX, maxX);
        Map<Integer, List<Double>> yLabels = new HashMap<Integer, List<Double>>();
        yLabels.put(0, getLabels(minY, maxY, mRenderer.getYLabels()));
        drawYLabels(yLabels, canvas, paint, SCALES, left, right, bottom, new double[] { yPixelsPerUnit },
                new double[] { minY });
        drawAxes(canvas, paint, left, top, right, bottom);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int seriesCount = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        int[] indexes = new int[2];
        for (int i = 0; i < seriesCount; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            series.getRangeIndicies(minX, maxX, true, indexes);
            int start = indexes[0];
            int end = indexes[1];
            if (start < 0 || end <= start) {
                continue;
            }
            double[] values = new double[series.getYValuesCount()];
            int valuesPerX = Math.min(getYPointsPerX(), values.length);
            FloatList points = new FloatArrayList((end - start) * valuesPerX * 2);
            for (int k = start; k < end; k++) {
                float screenX = (float) (left + (series.getX(k) - minX) * xPixelsPerUnit);
                series.getYValues(k, values);
                for (int j = 0; j < valuesPerX; j++) {
                    points.add(screenX);
                    points.add((float) (bottom - (values[j] - minY) * yPixelsPerUnit));
                }
            }
            XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setPathEffect(null);
            drawSeries(series, canvas, paint, points, seriesRenderer, bottom, i, mRenderer.getOrientation(), start);
        }
        canvas.restore();

        drawPointer(canvas, right, bottom);
    }

    /**
     * The shown range {minX, maxX, minY, maxY}: the renderer's axis bounds where set, the bounds of the
     * dataset's series elsewhere.
     */
    public double[] getVisibleRange() {
        double minX = mRenderer.getXAxisMin();
        double maxX = mRenderer.getXAxisMax();
        double minY = mRenderer.getYAxisMin();
        double maxY = mRenderer.getYAxisMax();
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMinY = Double.MAX_VALUE;
        double dataMaxY = -Double.MAX_VALUE;
        int count = mDataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                dataMinX = Math.min(dataMinX, series.getMinX());
                dataMaxX = Math.max(dataMaxX, series.getMaxX());
                dataMinY = Math.min(dataMinY, series.getMinY());
                dataMaxY = Math.max(dataMaxY, series.getMaxY());
            }
        }
        return new double[] {
                Double.isNaN(minX) ? dataMinX : minX,
                Double.isNaN(maxX) ? dataMaxX : maxX,
                Double.isNaN(minY) ? dataMinY : minY,
                Double.isNaN(maxY) ? dataMaxY : maxY };
    }

    private void drawBackground(Canvas canvas, Paint paint, int x, int y, int width, int height,
                                int left, int top, int right, int bottom) {
        paint.setStyle(Style.FILL);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        int marginsColor = mRenderer.getMarginsColor();
        if (Color.alpha(marginsColor) != 0) {
            paint.setColor(marginsColor);
            canvas.drawRect(x, y, x + width, top, paint);
            canvas.drawRect(x, bottom, x + width, y + height, paint);
            canvas.drawRect(x, top, left, bottom, paint);
            canvas.drawRect(right, top, x + width, bottom, paint);
        }
    }

    private void drawAxes(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
        if (mRenderer.isShowAxes()) {
            paint.setColor(mRenderer.getXAxisColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            if (mRenderer.isShowSideAxis()) {
                float axisX = mRenderer.getYAxisAlign(0) == Align.RIGHT ? right : left;
                paint.setColor(mRenderer.getYAxisColor());
                canvas.drawLine(axisX, top, axisX, bottom, paint);
            }
        }
    }

    /**
     * Draws one series and then, when its renderer has a point style, the marks on its points.
     *
     * @param points the screen x and y of the shown points, one pair per y value
     * @param yAxisValue the screen y of the bottom of the chart area
     * @param startIndex the series index of the first shown point
     */
    protected void drawSeries(XYSeries series, Canvas canvas, Paint paint, FloatList points,
                              XYSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
                              Orientation or, int startIndex) {
        drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
        if (seriesRenderer.getPointStyle() != null && getPointsChart() != null) {
            drawPoints(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
        }
    }

    /**
     * Draws the series from the screen points, pairs of x and y, {@link #getYPointsPerX()} pairs for
     * every x.
     */
    public abstract void drawSeries(Canvas canvas, Paint paint, FloatList points,
                                    XYSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
                                    int startIndex);

    /** Puts the marks on the points of a series with the points chart. */
    protected void drawPoints(Canvas canvas, Paint paint, FloatList points, XYSeriesRenderer seriesRenderer,
                              float yAxisValue, int seriesIndex, int startIndex) {
        getPointsChart().drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
    }

    /** The chart that marks the points of the series; null when the points get no marks. */
    public ScatterChart getPointsChart() {
        return null;
    }

    /** How many y values of a point the chart draws. */
    protected int getYPointsPerX() {
        return 1;
    }

    /** Draws the pointer of a touch over the chart; this chart has none. */
    protected void drawPointer(Canvas canvas, int left, int bottom) {
    }

    /** The values at which X labels stand, about count of them between min and max. */
    protected List<Double> getXLabels(double min, double max, int count) {
        return getLabels(min, max, count);
    }

    /**
     * About count round values from min to max: the step is 1, 2 or 5 times a power of ten.
     */
    private static List<Double> getLabels(double min, double max, int count) {
        List<Double> labels = new ArrayList<Double>();
        if (count <= 0 || !(max > min) || Double.isInfinite(max - min)) {
            return labels;
        }
        double rawStep = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double residual = rawStep / magnitude;
        double step = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(min / step) * step;
        for (int i = 0; i <= 2 * count + 1; i++) {
            double value = first + i * step;
            if (value > max) {
                break;
            }
            labels.add(value);
        }
        return labels;
    }

    /**
     * The X labels below the chart area with their tick marks, and the vertical grid lines.
     */
    protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint,
                               int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        boolean showLabels = mRenderer.isShowLabels();
        boolean showGridY = mRenderer.isShowGridY();
        boolean showTickMarks = mRenderer.isShowTickMarks();
        for (double label : xLabels) {
            float xLabel = (float) (left + xPixelsPerUnit * (label - minX));
            if (showLabels) {
                paint.setColor(mRenderer.getXLabelsColor());
                if (showTickMarks) {
                    canvas.drawLine(xLabel, bottom, xLabel, bottom + mRenderer.getLabelsTextSize() / 3, paint);
                }
                drawText(canvas, getLabel(null, label), xLabel, getXLabelY(bottom), paint,
                        mRenderer.getXLabelsAngle());
            }
            if (showGridY) {
                paint.setColor(mRenderer.getGridColor(0));
                canvas.drawLine(xLabel, bottom, xLabel, top, paint);
            }
        }
        drawXTextLabels(xTextLabelLocations, canvas, paint, showLabels, left, top, bottom, xPixelsPerUnit, minX, maxX);
    }

    /**
     * Labels at the given X locations inside [minX, maxX], each with its vertical grid line when the
     * grid is shown.
     */
    protected void drawXTextLabels(Double[] xTextLabelLocations, Canvas canvas, Paint paint, boolean showLabels,
                                   int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        for (Double location : xTextLabelLocations) {
            if (location == null || location < minX || location > maxX) {
                continue;
            }
            float xLabel = (float) (left + xPixelsPerUnit * (location - minX));
            if (showLabels) {
                paint.setColor(mRenderer.getXLabelsColor());
                drawText(canvas, getLabel(null, location), xLabel, getXLabelY(bottom), paint,
                        mRenderer.getXLabelsAngle());
            }
            if (mRenderer.isShowGridY()) {
                paint.setColor(mRenderer.getGridColor(0));
                canvas.drawLine(xLabel, bottom, xLabel, top, paint);
            }
        }
    }

    private float getXLabelY(int bottom) {
        return bottom + mRenderer.getLabelsTextSize() * 4 / 3 + mRenderer.getXLabelsPadding();
    }

    /**
     * The Y labels of each scale beside its axis, with tick marks, and the horizontal grid lines. The
     * paint is left with the text alignment of the last scale's labels.
     */
    protected void drawYLabels(Map<Integer, List<Double>> yLabels, Canvas canvas, Paint paint, int maxScaleNumber,
                               int left, int right, int bottom, double[] yPixelsPerUnit, double[] minY) {
        boolean showLabels = mRenderer.isShowLabels();
        boolean showGridX = mRenderer.isShowGridX();
        boolean showTickMarks = mRenderer.isShowTickMarks();
        float textSize = mRenderer.getLabelsTextSize();
        for (int i = 0; i < maxScaleNumber; i++) {
            List<Double> labels = yLabels.get(i);
            if (labels == null) {
                continue;
            }
            boolean onLeft = mRenderer.getYAxisAlign(i) == Align.LEFT;
            float axisX = onLeft ? left : right;
            float tick = onLeft ? -textSize / 3 : textSize / 3;
            float labelX = onLeft ? left - mRenderer.getYLabelsPadding() : right + mRenderer.getYLabelsPadding();
            paint.setTextAlign(mRenderer.getYLabelsAlign(i));
            for (double label : labels) {
                float yLabel = (float) (bottom - yPixelsPerUnit[i] * (label - minY[i]));
                if (showLabels) {
                    paint.setColor(mRenderer.getYLabelsColor(i));
                    if (showTickMarks) {
                        canvas.drawLine(axisX, yLabel, axisX + tick, yLabel, paint);
                    }
                    drawText(canvas, getLabel(mRenderer.getYLabelFormat(i), label), labelX,
                            yLabel - mRenderer.getYLabelsVerticalPadding() + textSize / 3, paint,
                            mRenderer.getYLabelsAngle());
                }
                if (showGridX) {
                    paint.setColor(mRenderer.getGridColor(i));
                    canvas.drawLine(left, yLabel, right, yLabel, paint);
                }
            }
        }
    }

    private static String getLabel(NumberFormat format, double value) {
        if (format == null) {
            format = NumberFormat.getNumberInstance();
        }
        return format.format(value);
    }

    /**
     * Draws the text at (x, y), turned by extraAngle less the orientation angle.
     */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle) {
        float angle = -mRenderer.getOrientation().getAngle() + extraAngle;
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    /** Screen pixels per X unit in the last drawing. */
    float getXPixelsPerUnit() {
        return (float) mXPixelsPerUnit;
    }

    /**
     * The chart values {x, y} at a screen point, as placed by the last drawing.
     */
    public double[] toRealPoint(float screenX, float screenY) {
        if (mXPixelsPerUnit == 0 || mYPixelsPerUnit == 0) {
            return new double[] { mMinX, mMinY };
        }
        return new double[] { mMinX + (screenX - mScreenR.left) / mXPixelsPerUnit,
                mMinY + (mScreenR.bottom - screenY) / mYPixelsPerUnit };
    }

    /**
     * The screen point {x, y} of chart values, as placed by the last drawing.
     */
    public double[] toScreenPoint(double[] realPoint) {
        return new double[] { mScreenR.left + (realPoint[0] - mMinX) * mXPixelsPerUnit,
                mScreenR.bottom - (realPoint[1] - mMinY) * mYPixelsPerUnit };
    }
}
