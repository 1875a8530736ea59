// Stand-in for RangeBarChart of the modified achartengine charting library (org.achartengine.chart),
// written from the app's callers and from CandleStickBarChart, which extends it.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import bak.pcj.list.FloatList;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A bar chart whose bars span from the first to the second y value of each point.
 */
public class RangeBarChart extends BarChart {

    public RangeBarChart() {
        super();
    }

    public RangeBarChart(Type type) {
        super(type);
    }

    public RangeBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer, type);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, FloatList points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        int seriesNr = mDataset.getSeriesCount();
        int length = points.size();
        float halfDiffX = getHalfDiffX(points, length, seriesNr);
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Style.FILL);
        for (int i = 0; i + 3 < length; i += 4) {
            drawBar(canvas, points.get(i), points.get(i + 1), points.get(i + 2), points.get(i + 3), halfDiffX,
                    seriesNr, seriesIndex, paint);
        }
    }

    @Override
    protected int getYPointsPerX() {
        return 2;
    }
}
