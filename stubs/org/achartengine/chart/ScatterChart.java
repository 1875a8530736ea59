// Stand-in for ScatterChart of the modified achartengine charting library (org.achartengine.chart),
// written from the app's callers (LineChart marks its points with it).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import bak.pcj.list.FloatList;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A chart that puts the series renderer's point mark, of the renderer's point size, on every point.
 */
public class ScatterChart extends XYChart {

    public ScatterChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, FloatList points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        // Every style but CIRCLE draws nothing in this stub, unlike achartengine's ScatterChart,
        // which also draws X, triangle, square, diamond and point marks.
        if (seriesRenderer.getPointStyle() != PointStyle.CIRCLE) {
            return;
        }
        paint.setColor(seriesRenderer.getColor());
        if (seriesRenderer.isFillPoints()) {
            paint.setStyle(Style.FILL);
        } else {
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(seriesRenderer.getPointStrokeWidth());
        }
        float radius = mRenderer.getPointSize();
        for (int i = 0; i + 1 < points.size(); i += 2) {
            canvas.drawCircle(points.get(i), points.get(i + 1), radius, paint);
        }
    }
}
