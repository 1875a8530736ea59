/*
 * Draws a single data series as a line chart inside a layout view, using an AChartEngine LineChart
 * whose series and point drawing are overridden. drawChart builds a dataset whose first series is
 * a horizontal reference line and whose second series is the caller's data. It pairs them with two
 * series renderers in the same order and replaces any child view with a new GraphicalView hosting
 * the chart. While drawing, the line series gets two text labels under it, and the data series has
 * its last segment trimmed and ends in a circle with a rounded callout bubble whose pointer
 * touches it. Colours come from theme attributes and sizes and texts from resources, all read once
 * at construction.
 */
package com.zenredor.sirix.social.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import bak.pcj.list.FloatList;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.cardview.ChartDrawingData;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.ScatterChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYSeriesImpl;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PlChart extends RelativeLayout {

    /**
     * Data value at which the reference line is drawn whenever the series reaches or crosses it;
     * see getTheBoundedY.
     */
    private static final int ONE_HUNDRED_PERCENT_LINE = 1;

    public enum PointerOrientation {
        UP, DOWN
    }

    /**
     * Used only for a flat series, in configureRender.
     */
    private static final float DEFAULT_MINIMUM = -1;
    private static final float DEFAULT_MAXIMUM = 1;
    /**
     * Fraction of the X span by which the reference line runs past the last data point: X from 0
     * to 10 makes the line end at 11.
     */
    private static final float RIGHT_CHART_MARGIN = 0.1f;
    /**
     * Multiples of the label text height: padding around the text, pointer length, and corner
     * radius as a share of the bubble height.
     */
    private static final float LABEL_MARGIN_RATIO = 0.8f;
    private static final float LABEL_ARROW_SIZE = 0.7f;
    private static final float ROUND_CORNER_RATIO = 0.5f;

    private static final int LABEL_BG_ALPHA = 255;
    /**
     * Share of the Y extent added as padding above and below the data; see getYMargin.
     */
    private static final float CHART_MARGIN_FACTOR = 0.3f;

    private int mChartLineColor;
    private int mChartBackgroundColor;
    private int mChartLabelTextColor;
    private int mHorizontalLineColor;
    private int mLabelUnderHorizontalLineTextColor;

    private float strokeWidth;
    private float pointRadius;
    private int chartLabelTextSize;

    /**
     * Starts as a resource string but is replaced by the caller's text on every drawChart; the
     * right text keeps its resource value.
     */
    private String horizontalLineLeftText;
    private String horizontalLineRightText;

    private int horizontalLineStrokeWidth;
    private float labelUnderHorizontalLineTextSize;
    private float labelUnderHorizontalLineMarginLeftRight;
    private float labelUnderHorizontalLineMarginTop;

    public PlChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Falls back to the plChartStyle theme attribute so a theme can style the chart without XML
     * attributes.
     */
    public PlChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.plChartStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Any colour not supplied by the attributes or the default style defaults to white; the
        // TypedArray has to be recycled, hence the finally block.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                                                                       R.styleable.PlChartColorSet, defStyle, 0);

        try {
            mChartLineColor = a.getColor(R.styleable.PlChartColorSet_chartLineColor, Color.WHITE);
            mChartBackgroundColor = a.getColor(R.styleable.PlChartColorSet_chartBackgroundColor, Color.WHITE);
            mChartLabelTextColor = a.getColor(R.styleable.PlChartColorSet_chartLabelTextColor, Color.WHITE);
            mHorizontalLineColor = a.getColor(R.styleable.PlChartColorSet_horizontalLineColor, Color.WHITE);
            mLabelUnderHorizontalLineTextColor = a.getColor(R.styleable.PlChartColorSet_labelUnderHorizontalLineTextColor, Color.WHITE);
        } finally {
            a.recycle();
        }

        strokeWidth = getFloatValue(context, R.dimen.pl_chart_stroke_width);
        pointRadius = getFloatValue(context, R.dimen.pl_chart_point_radius);
        chartLabelTextSize = getIntValue(context, R.dimen.pl_chart_label_text_size);

        horizontalLineLeftText = getString(context, R.string.yearly_pl);
        horizontalLineRightText = getString(context, R.string.one_hundred_percents);

        horizontalLineStrokeWidth = getIntValue(context, R.dimen.pl_chart_percentage_line_stroke_width);
        labelUnderHorizontalLineTextSize = getFloatValue(context, R.dimen.pl_chart_percentage_line_text_size);
        labelUnderHorizontalLineMarginLeftRight = getFloatValue(context, R.dimen.pl_chart_percentage_line_text_margin_left_right);
        labelUnderHorizontalLineMarginTop = getFloatValue(context, R.dimen.pl_chart_percentage_line_text_margin_top);
    }


    private String getString(Context context, int resourceId) {
        return context.getString(resourceId);
    }

    /**
     * Rounded to whole pixels, unlike getFloatValue, which keeps fractions.
     */
    private int getIntValue(Context context, int resourceId) {
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private float getFloatValue(Context context, int resourceId) {
        return context.getResources().getDimension(resourceId);
    }

    /**
     * Rebuilds everything on each call: dataset, renderer, chart and hosting view are new objects.
     * The data series is added only when a label text exists, so with an empty label only the
     * reference line is drawn.
     */
    public void drawChart(ChartDrawingData chartDrawingData) {

        horizontalLineLeftText = chartDrawingData.getHorizontalLineLabelText();

        XYMultipleSeriesDataset chartSet = new XYMultipleSeriesDataset();
        XYSeries series = chartDrawingData.getXySeries();

        double minY = series.getMinY();
        double maxY = series.getMaxY();
        // One margin feeds both the line placement and the axis range, so a line moved into the
        // margin stays inside the visible axis.
        double yMargin = getYMargin(minY, maxY);

        // The line must be added before the data series: the renderer list and drawSeries both
        // treat index 0 as the line and index 1 as the data.
        addHorizontalLine(minY, maxY, series.getMinX(), series.getMaxX(), chartSet, yMargin);
        if (!TextUtils.isEmpty(chartDrawingData.getLabelText())) {
            chartSet.addSeries(series);
        }

        XYMultipleSeriesRenderer renderer = initRender(minY, maxY, yMargin);

        XYChart chart = initChart(chartSet, renderer, chartDrawingData.getLabelText());
        GraphicalView chartHost = new GraphicalView(getContext());
        chartHost.setChart(chart);

        // Keeps a single chart child: the previous view is removed before the new one is added.
        removeAllViews();
        addView(chartHost, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeChart() {
        removeAllViews();
    }


    /**
     * Builds the reference line as a two-point series at one Y value, from the first X to 10%
     * beyond the last X.
     */
    private void addHorizontalLine(double minY, double maxY, double minX, double maxX, XYMultipleSeriesDataset chartSet, double yMargin) {
        double y;

        // A flat series has no span to place the line against. The line then goes at 0, which
        // the axis set in configureRender always includes.
        if (Double.compare(minY, maxY) != 0) {
            y = getTheBoundedY(maxY, minY, yMargin);
        } else {
            y = 0.0;
        }

        XYSeries series = new XYSeriesImpl(
                "line"
        );
        series.add(minX, y);
        series.add(maxX + (maxX - minX) * (float) (RIGHT_CHART_MARGIN), y);
        chartSet.addSeries(series);
    }

    /**
     * Keeps the line at 1 when the data reaches or crosses it, otherwise puts it halfway into the
     * margin beside the data. Example: min 0.4, max 0.9 gives margin 0.15, so the line goes at
     * 0.975, between the data top and the axis top at 1.05.
     */
    private double getTheBoundedY(double maxY, double minY, double yMargin) {
        double y;

        if (maxY < ONE_HUNDRED_PERCENT_LINE) {
            y = maxY + (yMargin / 2);
        } else if (minY > ONE_HUNDRED_PERCENT_LINE) {
            y = minY - (yMargin / 2);
        } else {
            y = ONE_HUNDRED_PERCENT_LINE;
        }
        return y;
    }

    /**
     * Uses the difference of absolute values, not the signed span: min 0.4, max 0.9 gives 0.3 *
     * 0.5 = 0.15; min -2, max 5 gives 0.3 * 3 = 0.9.
     */
    private double getYMargin(double minY, double maxY) {
        double height = Math.abs(Math.abs(maxY) - Math.abs(minY));
        return CHART_MARGIN_FACTOR * height;
    }


    private XYMultipleSeriesRenderer initRender(double minY, double maxY, double yMargin) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        configureRender(renderer, minY, maxY, yMargin);
        return renderer;
    }

    /**
     * labelText is captured for drawPoints; the anonymous chart also reads this view's colour and
     * size fields while drawing.
     */
    private XYChart initChart(XYMultipleSeriesDataset chartSet, XYMultipleSeriesRenderer renderer, final String labelText) {
        return new LineChart(chartSet, renderer) {

            @Override
            protected void drawSeries(XYSeries series, Canvas canvas, Paint paint, FloatList pointsList, XYSeriesRenderer seriesRenderer, float startingPoint, int seriesIndex, XYMultipleSeriesRenderer.Orientation or, int xPixelPerUnit) {

                // Series 0 is the reference line; its pixel list is x0, y0, x1, y1, and the labels
                // are placed from it before the line itself is drawn.
                if (seriesIndex == 0) {
                    Paint labelUnderLinePaint = getLabelPaint(labelUnderHorizontalLineTextSize, mLabelUnderHorizontalLineTextColor);
                    int textHeight = getBiggestHeightOfTwoTexts(labelUnderLinePaint, horizontalLineLeftText, horizontalLineRightText);

                    drawTextLabelsUnderHorizontalLine(canvas, labelUnderLinePaint, horizontalLineLeftText, horizontalLineRightText, pointsList, textHeight,
                                                      labelUnderHorizontalLineMarginLeftRight, labelUnderHorizontalLineMarginTop);
                } else if (seriesIndex > 0 && pointsList.size() >= 4) {
                    reduceVerticalLengthOfLastSegment(pointsList);
                }

                super.drawSeries(series, canvas, paint, pointsList, seriesRenderer, startingPoint, seriesIndex, or, xPixelPerUnit);
            }

            private void drawTextLabelsUnderHorizontalLine(Canvas canvas, Paint paint, String leftText, String rightText, FloatList pointsList, int textHeight,
                                                           float sideTextMargin, float topTextMargin) {

                float y = getYCoordinateOfHorizontalLine(pointsList);
                drawLeftTextUnderHorizontalLine(canvas, paint, leftText, textHeight,
                                                sideTextMargin, y + topTextMargin);
                drawRightTextUnderHorizontalLine(canvas, paint, rightText, textHeight,
                                                 sideTextMargin, y + topTextMargin);
            }

            private Paint getLabelPaint(float textSize, int textColor) {
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                paint.setColor(textColor);

                return paint;
            }

            private float getYCoordinateOfHorizontalLine(FloatList floatList) {
                return floatList.get(1);
            }

            // Pulls the last Y back toward the previous point by the vertical part of a
            // pointRadius step along the segment, leaving X unchanged. Example: previous (0,0),
            // last (3,4), radius 5: the pointer is (6,8), so the last Y becomes 4 + (4 - 8) = 0.
            private void reduceVerticalLengthOfLastSegment(FloatList pointsList) {
                Point point = getPointer(pointRadius, pointsList); //the one close to point
                //that should be reduced

                float yCoordinateOfEndPointOfLastSegment = pointsList.removeElementAt(pointsList.size() - 1);
                yCoordinateOfEndPointOfLastSegment += yCoordinateOfEndPointOfLastSegment - point.y;
                pointsList.add(yCoordinateOfEndPointOfLastSegment);
            }

            @Override
            protected void drawPoints(Canvas canvas, Paint paint, FloatList pointsList, XYSeriesRenderer seriesRenderer, float startingPoint, int seriesIndex, int offset) {
                // Only series after the reference line get a marker, and only when the base chart
                // supplies a points chart.
                ScatterChart pointsChart = getPointsChart();
                if (pointsChart != null && seriesIndex > 0) {
                    configurePointPaint(paint, seriesRenderer);
                    Point point = initPoint(pointsList);

                    if (point != null) {
                        canvas.drawCircle(point.x, point.y, pointRadius, paint);

                        Paint textPaint = new Paint();
                        configureLabelTextPaint(textPaint);

                        // Screen Y grows downward, so a point in the lower half gets its bubble
                        // above it (DOWN) and one in the upper half gets it below (UP).
                        PointerOrientation orientation = point.y > (getHeight() / 2) ? PointerOrientation.DOWN : PointerOrientation.UP;

                        if (!TextUtils.isEmpty(labelText)) {
                            // The pointer tip starts one and a half radii from the circle centre,
                            // just past its edge, on the side where the bubble goes.
                            drawPointerLabel(canvas, point.x, point.y + (orientation == PointerOrientation.UP ? 3 * pointRadius / 2 : -3 * pointRadius / 2),
                                             labelText, paint, textPaint, orientation, LABEL_BG_ALPHA, LABEL_MARGIN_RATIO, LABEL_ARROW_SIZE, ROUND_CORNER_RATIO);
                        }
                    }
                }
            }

            // The same paint is later used for the bubble fill and outline, so the bubble takes
            // the series colour.
            void configurePointPaint(Paint paint, XYSeriesRenderer seriesRenderer) {
                paint.setColor(seriesRenderer.getColor());
                if (seriesRenderer.isFillPoints()) {
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    paint.setStrokeWidth(seriesRenderer.getPointStrokeWidth());
                    paint.setStyle(Paint.Style.STROKE);
                }
            }

            void configureLabelTextPaint(Paint textPaint) {
                textPaint.setColor(mChartLabelTextColor);
                textPaint.setTextSize(chartLabelTextSize);
            }

            // Returns null with fewer than two points, since getPointer reads the last four
            // floats.
            Point initPoint(FloatList pointsList) {
                return pointsList.size() < 4 ? null : getPointer(pointRadius, pointsList);
            }

        };
    }


    // Point on the extension of the last segment, pointRadius beyond its end
    private static Point getPointer(float pointRadius, FloatList pointsList) {
        int size = pointsList.size();
        Point prevPoint = new Point(pointsList.get(size - 4), pointsList.get(size - 3));
        Point lastPoint = new Point(pointsList.get(size - 2), pointsList.get(size - 1));
        float x = lastPoint.x - prevPoint.x;
        float y = lastPoint.y - prevPoint.y;
        // Cosine of the last segment's angle to the X axis. Rounding can push it just outside
        // -1..1, where acos returns NaN, so it is clamped. When both points coincide the division
        // gives NaN, Double.compare ranks NaN above 1, so the value becomes 1 and the pointer lies
        // pointRadius to the right.
        double valueToComputeArcCosOf = x / Math.sqrt(x * x + y * y);

        if (Double.compare(valueToComputeArcCosOf, 1) > 0) {
            valueToComputeArcCosOf = 1;
        } else if (Double.compare(valueToComputeArcCosOf, -1) < 0) {
            valueToComputeArcCosOf = -1;
        }

        // acos returns 0..π, so the sine is never negative; the vertical direction is restored
        // below from the sign of the Y difference, while the cosine already carries the X
        // direction.
        double angleBetweenLastSegmentAndAbscissa = Math.acos(valueToComputeArcCosOf);

        float xShift = Double.valueOf(pointRadius * Math.cos(angleBetweenLastSegmentAndAbscissa)).floatValue();
        float yShift = Double.valueOf(pointRadius * Math.sin(angleBetweenLastSegmentAndAbscissa)).floatValue();

        // Example: previous (0,0), last (3,4), radius 5: cosine 0.6, shifts 3 and 4, pointer
        // (6,8).
        float xCoord = lastPoint.x + xShift;
        float yCoord = lastPoint.y + Math.signum(y) * yShift;

        return new Point(xCoord, yCoord);
    }

    private static class Point {
        private float x, y;

        Point(final float x, final float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Lays out a bubble whose right edge is at x and whose pointer tip is at (x, y), first in UP
     * form below the tip; createPath and drawLabelText mirror it around y for DOWN. With text 40
     * by 10 px: padding 8, pointer 7, so the box spans x-56..x and y+7..y+33 with corner radius
     * 13.
     */
    private static void drawPointerLabel(Canvas canvas, float x, float y,
                                         String labelText, Paint shapePaint,
                                         Paint textPaint, PointerOrientation orientation,
                                         int alpha, float textMarginRation,
                                         float pointerLengthCoefficient,
                                         float roundCornerLabelCoefficient) {


        Rect rect = getTextRect(textPaint, labelText);
        int hText = rect.height();
        int wText = rect.width();
        float textMargin = textMarginRation * hText;
        float pointerHeight = hText * pointerLengthCoefficient;

        float xs = x - (wText + textMargin); //x start
        float ys = y + (hText + pointerHeight + textMargin); //y start

        float xl = xs - textMargin; //x left border of label
        float yu = ys - hText - textMargin; //y up border of label
        float xr = xs + wText + textMargin; //x right border of label
        float yb = ys + textMargin; //y bottom border of label

        // Half the box height, so each arc's circle spans the box's full height.
        float arcRadius = roundCornerLabelCoefficient * (hText + 2 * textMargin);

        Path path = createPath(orientation, xl, yu, xr, yb, arcRadius, pointerHeight);

        drawLabelBackground(shapePaint, canvas, path, alpha);
        drawLabelOutline(shapePaint, canvas, path);

        // Works out to y, the pointer tip, which is the mirror axis for the DOWN form.
        float pointerCoordinate = ys - hText - textMargin - pointerHeight;
        drawLabelText(canvas, textPaint, labelText, orientation, xl, yu, xr, yb, hText, wText, pointerCoordinate);
    }

    // Mirrors the value around ysPt unless the pointer orientation is UP
    private static float getY(float ysPt, float valueToReturn, PointerOrientation orientation) {
        // Example: with the axis at 200, 233 maps to 167.
        return orientation == PointerOrientation.UP ? valueToReturn : 2 * ysPt - valueToReturn;
    }

    private static float getAngle(float angle, PointerOrientation orientation) {
        return orientation == PointerOrientation.UP ? angle : -angle;
    }

    private static float getValue(float valueInUpOrientation,
                                  float valueInBottomOrientation,
                                  PointerOrientation orientation) {
        return orientation == PointerOrientation.UP ? valueInUpOrientation : valueInBottomOrientation;
    }
    /**
     * Traces the UP outline: from the top-right corner straight down into a quarter arc at the
     * bottom right, along the bottom, a half circle around the left end, back along the top to one
     * radius short of the right edge, out to the pointer tip above the right edge, then closed
     * back to the start. For DOWN every Y is mirrored around the tip and the angles negated, which
     * flips the shape upward.
     */
    private static Path createPath(PointerOrientation orientation,
                                   float xl, float yu,
                                   float xr, float yb,
                                   float arcRadius, float pointerHeight) {
        RectF r = new RectF(xl, yu, xr, yb);
        float xd = xr;
        float yd = yu - pointerHeight;
        // The mirror swaps the top and bottom edges for DOWN; getValue below reorders each oval's
        // bounds so its top stays above its bottom.
        float xe = xr - arcRadius, ye = getY(yd, yb, orientation);
        float xg = xl + arcRadius, yg = getY(yd, yb, orientation);
        float xb = xl + arcRadius, yb1 = getY(yd, yu, orientation);
        float xa = xr - arcRadius, ya = getY(yd, yu, orientation);
        Path path = new Path();
        path.moveTo(xa + arcRadius, ya);
        //right rounded side
        r.set(xe - arcRadius, getValue(ya, ye, orientation), xe + arcRadius, getValue(ye, ya, orientation));
        // Android measures arc angles in degrees from the positive X axis, clockwise on screen,
        // and arcTo first draws a straight line from the current point to the arc start.
        path.arcTo(r, 0, getAngle(90f, orientation));
        //opposite edge
        path.lineTo(xg, yg);

        //left rounded side
        r.set(xb - arcRadius, getValue(yb1, yg, orientation), xb + arcRadius, getValue(yg, yb1, orientation));
        // -270 points the same way as 90, the bottom of the oval in UP form; sweeping 180 runs
        // through the leftmost point to the top.
        path.arcTo(r, getAngle(-270f, orientation), getAngle(180f, orientation));
        //pointer side edge
        path.lineTo(xa, ya);
        //pointer tip
        path.lineTo(xd, yd);
        path.close();
        return path;
    }

    /**
     * The same paint is used for fill and then stroke, so the outline has to be drawn second; it
     * resets alpha to opaque.
     */
    private static void drawLabelBackground(Paint paint, Canvas canvas, Path path, int alpha) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
    }

    private static void drawLabelOutline(Paint paint, Canvas canvas, Path path) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        canvas.drawPath(path, paint);
    }

    private static Rect getTextRect(Paint paint, String labelText) {
        Rect rect = new Rect();
        paint.getTextBounds(labelText, 0, labelText.length(), rect);
        return rect;
    }

    /**
     * Centres the text in the box. In UP form the baseline is padding plus text height below the
     * top edge: top 207, padding 8, height 10 gives 225. For DOWN it takes the point one padding
     * below the UP top and mirrors it around ys: with ys 200 that is 185, one padding above the
     * mirrored bottom at 193.
     */
    private static void drawLabelText(Canvas canvas, Paint paint,
                                      String labelText,
                                      PointerOrientation orientation,
                                      float xl, float yu,
                                      float xr, float yb,
                                      int hText, int wText,
                                      float ys) {
        float y0 = (yb - yu + hText) / 2;
        y0 = orientation == PointerOrientation.UP ? yu + y0 : yb - y0;

        float x0 = (xl + xr - wText) / 2;
        canvas.drawText(labelText, x0, getY(ys, y0, orientation), paint);
    }

    /**
     * Hides labels, legend and axes, turns off pan and zoom, and pads the Y range by the margin.
     * Example: min 0.4, max 0.9, margin 0.15 gives an axis of 0.25..1.05.
     */
    private void configureRender(XYMultipleSeriesRenderer render, double minY, double maxY, double marginY) {
        render.setShowLabels(false);
        render.setShowLegend(false);

        enableZoom(render, false);

        render.setApplyBackgroundColor(true);
        render.setBackgroundColor(mChartBackgroundColor);

        render.setAntialiasing(true);
        render.setShowAxes(false);

        if (Double.compare(minY, maxY) != 0) {
            render.setYAxisMin(minY - marginY);
            render.setYAxisMax(maxY + marginY);
        } else {
            // A constant series has no range, so the axis spans at least -1..1 and extends to keep
            // the value one unit inside, avoiding a zero-height axis.
            render.setYAxisMin(Math.min(DEFAULT_MINIMUM, minY + DEFAULT_MINIMUM));
            render.setYAxisMax(Math.max(DEFAULT_MAXIMUM, maxY + DEFAULT_MAXIMUM));
        }

		/*
		top, left, bottom, right
		 */
        setRenderMargins(render, 0, 0, 0, 0);

        // Renderers are added in the same order as the series in drawChart: line first, data
        // second.
        XYSeriesRenderer horizontalLineXYSeriesRenderer = initXYSeriesRendererForHorizontalLine();
        render.addSeriesRenderer(horizontalLineXYSeriesRenderer);

        XYSeriesRenderer chartXYSeriesRenderer = initXYSeriesRendererForChart();
        render.addSeriesRenderer(chartXYSeriesRenderer);
    }

    private XYSeriesRenderer initXYSeriesRendererForHorizontalLine() {
        XYSeriesRenderer horizontalLineRenderer = new XYSeriesRenderer();
        horizontalLineRenderer.setColor(mHorizontalLineColor);
        horizontalLineRenderer.setLineWidth(horizontalLineStrokeWidth);
        return horizontalLineRenderer;
    }

    private XYSeriesRenderer initXYSeriesRendererForChart() {
        XYSeriesRenderer xySeriesRenderer = new XYSeriesRenderer();
        xySeriesRenderer.setColor(mChartLineColor);
        xySeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer.setPointStrokeWidth(strokeWidth);
        xySeriesRenderer.setLineWidth(strokeWidth);
        return xySeriesRenderer;
    }



    private void setRenderMargins(XYMultipleSeriesRenderer render, int top, int left, int bottom, int right) {
        render.setMargins(new int[]{top, left, bottom, right});
    }

    private void enableZoom(XYMultipleSeriesRenderer render, boolean isEnabled) {
        render.setPanEnabled(isEnabled);
        render.setZoomEnabled(isEnabled, isEnabled);
    }

    /**
     * The baseline is offset by the shared text height, so the text hangs below y.
     */
    private void drawLeftTextUnderHorizontalLine(Canvas canvas, Paint paint, String text, int height, float x, float y) {
        canvas.drawText(text, x, y + height, paint);
    }

    /**
     * Right-aligned so the text ends one side margin short of this view's right edge.
     */
    private void drawRightTextUnderHorizontalLine(Canvas canvas, Paint paint, String text, int height, float x, float y) {
        Rect rect = getTextRect(paint, text);
        canvas.drawText(text, getWidth() - x - rect.width(), y + height, paint);
    }

    /**
     * Both labels use the taller height so their baselines line up.
     */
    private int getBiggestHeightOfTwoTexts(Paint paint, String text1, String text2) {
        Rect rect1 = getTextRect(paint, text1);
        Rect rect2 = getTextRect(paint, text2);

        return rect1.height() > rect2.height() ? rect1.height() : rect2.height();
    }
}
