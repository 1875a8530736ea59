package com.zenredor.sirix.social.cardview;

import android.os.AsyncTask;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.utils.Serializer;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardView;
import com.zenredor.sirix.social.fullprofile.FullProfileUtils;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.model.XYSeries;
import org.achartengine.model.XYSeriesImpl;

/**
 * Asynchronous task that gets P@L data in bytes, and configures chart.
 */
public class BindChartTask extends AsyncTask<byte[], Void, ChartDrawingData> {

    /**
     * The card is held until the task finishes. The chart period is passed through unchanged as
     * the horizontal line label.
     */
    private SocialCardView mSocialCardView;
    private String mChartPeriod;

    public BindChartTask(SocialCardView socialCardView, String chartPeriod) {
        mSocialCardView = socialCardView;
        mChartPeriod = chartPeriod;
    }

    @Override
    protected ChartDrawingData doInBackground(byte[]... bytes) {
        List<SocialPLGraphsDataObject.DailyPl> rawPLs = new ArrayList<>();

        try {
            if (bytes != null && !isCancelled()) {
                // Only the first array element is deserialized. Any failure here, including a bad
                // cast, leaves rawPLs as the empty list.
                rawPLs = (List<SocialPLGraphsDataObject.DailyPl>) Serializer.deserialize(bytes[0]);
                rawPLs = FullProfileUtils.getDailyPlListWithCumulativePL(rawPLs);
            }
        } catch (Exception er) {
            // When deserialization fails we just use default value,
            // i.e. rawPLs = new ArrayList<>() which was initialized above
        }

        // The label is taken before the empty list is replaced by defaults, so a card without data
        // gets an empty label rather than a zero percentage.
        String chartLabel = getLastChartValue(rawPLs);

        // The chart always gets at least two points. When there is no data, it gets two zero
        // points one millisecond apart.
        if (rawPLs.isEmpty()) {
            rawPLs = getDefaultRawPls();
        }

        XYSeries chartSeries = getXySeries(rawPLs);

        return new ChartDrawingData(chartLabel, mChartPeriod, chartSeries);
    }

    @Override
    protected void onPostExecute(ChartDrawingData chartDrawingData) {
        // A task cancelled after its background work finished still skips drawing, so a recycled
        // card is not drawn with stale data.
        if (!isCancelled()) {
            mSocialCardView.getBody().drawChart(chartDrawingData);
        }
    }

    /**
     * Gets last chart value.
     *
     * @param rawPLs rows that were got from server
     * @return last cumulative P@L formatted as percentage, or empty string when there are no rows
     */
    private String getLastChartValue(List<SocialPLGraphsDataObject.DailyPl> rawPLs) {
        String lastChartValue;
        if (rawPLs != null && rawPLs.size() > 0) {
            int size = rawPLs.size();
            SocialPLGraphsDataObject.DailyPl rawPL = rawPLs.get(size - 1);
            lastChartValue = AppUtils.formatPercentage(String.valueOf(rawPL.getCumulativePL()), false);
        } else {
            lastChartValue = "";
        }

        return lastChartValue;
    }

    /**
     * Creates series of chart.
     *
     * @param rawPLs that downloaded from server.
     * @return series of chart.
     */
    private XYSeries getXySeries(List<SocialPLGraphsDataObject.DailyPl> rawPLs) {
        // The series title is never shown, so any string works here.
        XYSeries chartSeries = new XYSeriesImpl("unused");
        for (SocialPLGraphsDataObject.DailyPl rawPL : rawPLs) {
            // The x value is epoch milliseconds and the y value is the cumulative P@L, in list
            // order.
            long date = rawPL.date.getTimeInMillis();
            double value = rawPL.getCumulativePL().doubleValue();
            chartSeries.add(date, value);
        }
        return chartSeries;
    }

    /**
     * Gets default values of chart when P@L didn't download from server.
     *
     * @return default p@l.
     */
    private List<SocialPLGraphsDataObject.DailyPl> getDefaultRawPls() {
        // Both points lie at the current time. They differ by 1 ms so the x range is not
        // zero-width.
        SocialPLGraphsDataObject.DailyPl rawPL1 = getRawPL(System.currentTimeMillis(), new BigDecimal(0));
        SocialPLGraphsDataObject.DailyPl rawPL2 = getRawPL(System.currentTimeMillis() + 1, new BigDecimal(0));
        List<SocialPLGraphsDataObject.DailyPl> rawPLs = new ArrayList<>();
        rawPLs.add(rawPL1);
        rawPLs.add(rawPL2);
        return rawPLs;
    }

    /**
     * @param dateInMillis date of the row in milliseconds
     * @param cumulativePl cumulative P@L of the row
     * @return P@L data row.
     */
    private SocialPLGraphsDataObject.DailyPl getRawPL(long dateInMillis, BigDecimal cumulativePl) {
        Calendar date = CommonUtils.getCalendar();
        date.setTimeInMillis(dateInMillis);
        SocialPLGraphsDataObject socialPLGraphsDataObject = new SocialPLGraphsDataObject();
        SocialPLGraphsDataObject.DailyPl dailyPl = socialPLGraphsDataObject.new DailyPl();
        dailyPl.date = date;
        dailyPl.setCumulativePL(cumulativePl);
        return dailyPl;
    }

}
