// Stand-in for GraphicalView of the modified achartengine charting library (org.achartengine), written
// from the app's callers (the chart screen and the social P/L charts).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.Pan;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * A view that draws a chart over its whole area. When the chart's renderer allows it, dragging one
 * finger pans the chart and pinching zooms it.
 */
public class GraphicalView extends View {

    private final Paint mPaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    private final List<ZoomListener> mZoomListeners = new ArrayList<ZoomListener>();
    private XYChart mChart;
    private Pan mPan;
    private float mOldX;
    private float mOldY;

    public GraphicalView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return zoom(detector);
            }
        });
    }

    public void setChart(XYChart chart) {
        mChart = chart;
        mPan = new Pan(chart);
        invalidate();
    }

    public void addPanListener(PanListener listener) {
        // This must come after setChart, because setChart makes mPan; the library's view gets its
        // chart in its constructor, so it needs no such order.
        mPan.addPanListener(listener);
    }

    /**
     * @param onButtons whether the listener hears zooms by buttons; this view has no zoom buttons
     * @param onPinch whether the listener hears zooms by pinching
     */
    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        if (onPinch) {
            mZoomListeners.add(listener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChart != null) {
            mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChart == null) {
            return false;
        }
        XYMultipleSeriesRenderer renderer = mChart.getRenderer();
        boolean zoomEnabled = renderer.isZoomXEnabled() || renderer.isZoomYEnabled();
        if (!renderer.isPanEnabled() && !zoomEnabled) {
            return false;
        }
        if (zoomEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // the pan goes on from wherever the remaining finger is
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                mOldX = event.getX(index);
                mOldY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && renderer.isPanEnabled()) {
                    float x = event.getX();
                    float y = event.getY();
                    mPan.apply(mOldX, mOldY, x, y);
                    mOldX = x;
                    mOldY = y;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scales the shown range around the pinch focus by the change of the finger span, on the axes
     * whose zoom is enabled; the X span stays within the renderer's zoom limits.
     */
    private boolean zoom(ScaleGestureDetector detector) {
        XYMultipleSeriesRenderer renderer = mChart.getRenderer();
        double[] range = mChart.getVisibleRange();
        double[] focus = mChart.toRealPoint(detector.getFocusX(), detector.getFocusY());
        boolean applied = false;
        if (renderer.isZoomXEnabled() && range[1] > range[0] && detector.getPreviousSpanX() > 0 && detector.getCurrentSpanX() > 0) {
            double span = (range[1] - range[0]) * detector.getPreviousSpanX() / detector.getCurrentSpanX();
            if (renderer.getZoomInLimitX() > 0) {
                span = Math.max(span, renderer.getZoomInLimitX());
            }
            if (renderer.getZoomOutLimitX() > 0) {
                span = Math.min(span, renderer.getZoomOutLimitX());
            }
            double min = focus[0] - (focus[0] - range[0]) * span / (range[1] - range[0]);
            renderer.setXAxisMin(min);
            renderer.setXAxisMax(min + span);
            applied = true;
        }
        if (renderer.isZoomYEnabled() && range[3] > range[2] && detector.getPreviousSpanY() > 0 && detector.getCurrentSpanY() > 0) {
            double span = (range[3] - range[2]) * detector.getPreviousSpanY() / detector.getCurrentSpanY();
            double min = focus[1] - (focus[1] - range[2]) * span / (range[3] - range[2]);
            renderer.setYAxisMin(min);
            renderer.setYAxisMax(min + span);
            applied = true;
        }
        if (applied) {
            ZoomEvent event = new ZoomEvent(this);
            for (ZoomListener listener : mZoomListeners) {
                listener.zoomApplied(event);
            }
            invalidate();
        }
        return true;
    }
}
