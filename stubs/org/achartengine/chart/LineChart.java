// Stand-in for LineChart of the modified achartengine charting library (org.achartengine.chart), written
// from the app's callers (the social P/L chart extends it).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import bak.pcj.list.FloatList;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A chart that joins the points of each series with a line, and marks them with a scatter chart
 * when the series renderer has a point style.
 */
public class LineChart extends XYChart {

    private final ScatterChart mPointsChart;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
        mPointsChart = new ScatterChart(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, FloatList points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        int length = points.size();
        // a line needs two points
        if (length < 4) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0), points.get(1));
        for (int i = 2; i + 1 < length; i += 2) {
            path.lineTo(points.get(i), points.get(i + 1));
        }
        // Unlike achartengine's LineChart, this stub never fills the area beside the line,
        // whatever fill settings the series renderer has.
        paint.setStyle(Style.STROKE);
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        if (seriesRenderer.getStroke() != null) {
            seriesRenderer.getStroke().applyTo(paint);
        }
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    @Override
    public ScatterChart getPointsChart() {
        return mPointsChart;
    }
}
