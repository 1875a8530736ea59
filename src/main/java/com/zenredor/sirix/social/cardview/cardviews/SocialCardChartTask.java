/*
 * Builds a chart series of compounded profit and loss off the main thread and stores it in the
 * SocialModel singleton under the nickname and time frame given to the constructor. doInBackground
 * reads only the first list passed to execute. It folds each day's normalizedPL into a running
 * product and writes the result back into that same entry. It then turns the entries into (date
 * millis, cumulative PL) points and hands them to SocialModel. A null or empty list is replaced by
 * two zero points. onPostExecute then tells the optional listener on the UI thread, so the
 * listener has to be set before the task finishes to be called.
 */
package com.zenredor.sirix.social.cardview.cardviews;

import android.os.AsyncTask;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.model.XYSeries;
import org.achartengine.model.XYSeriesImpl;

public class SocialCardChartTask extends AsyncTask<ArrayList<SocialPLGraphsDataObject.DailyPl>, Void, Void> {

    private String mNickName;
    private String mTimeFrameNum;
    private OnChartFinishedLoadedListener chartFinishedLoadedListener;

    public SocialCardChartTask(String nickName, String timeFrameNum) {
        mNickName = nickName;
        mTimeFrameNum = timeFrameNum;
    }

    public void setChartFinishedLoadedListener(OnChartFinishedLoadedListener listener) {
        chartFinishedLoadedListener = listener;
    }

    @Override
    protected Void doInBackground(ArrayList<SocialPLGraphsDataObject.DailyPl>[] params) {
        ArrayList<SocialPLGraphsDataObject.DailyPl> dailyPls = params[0];
        // The entries in the caller's list are changed in place: their cumulative PL is
        // overwritten here.
        if (dailyPls != null && dailyPls.size() != 0) {
            int count = dailyPls.size();
            // Starts at one so that each day compounds as a product of (1 + normalizedPL).
            BigDecimal tempSum = BigDecimal.ONE;
            // With 30 or fewer entries, the loop leaves the first entry's cumulative PL as it was
            // and does not fold it into the product.
            boolean shouldSkipFirstDay = count <= 30;

            for (int i = 0; i < count; i++) {
                SocialPLGraphsDataObject.DailyPl rawPL = dailyPls.get(i);
                if (!shouldSkipFirstDay) {
                    // Example with more than 30 entries, where the first two normalizedPL values
                    // are 0.1 and 0.2: tempSum goes 1.1 then 1.32, so their cumulative PL becomes
                    // 0.1 then 0.32.
                    tempSum = tempSum.multiply(rawPL.normalizedPL.add(BigDecimal.ONE));
                    rawPL.setCumulativePL(tempSum.subtract(BigDecimal.ONE));
                }
                // Cleared after the first pass, so at most the first entry is skipped.
                shouldSkipFirstDay = false;
            }
        } else {
            dailyPls = getDefaultRawPls();
        }
        XYSeries xySeries = getXySeries(dailyPls);
        // The result is published through the shared model rather than returned, which is why the
        // task's result type is Void.
        SocialModel.getInstance().setSocialGraph(mNickName,mTimeFrameNum,xySeries);
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        // The listener is optional and receives only the nickname, so it has to look up the series
        // in SocialModel itself.
        if (chartFinishedLoadedListener != null) {
            chartFinishedLoadedListener.chartLoaded(mNickName);
        }
    }

    /**
     * Keeps the list order: x is each entry's date in epoch milliseconds and y is its cumulative
     * PL as a double.
     */
    private XYSeries getXySeries(List<SocialPLGraphsDataObject.DailyPl> rawPLs) {
        XYSeries series = new XYSeriesImpl("unused");
        for (SocialPLGraphsDataObject.DailyPl rawPL : rawPLs) {
            double xValue = rawPL.date.getTimeInMillis();
            double yValue = rawPL.getCumulativePL().doubleValue();
            series.add(xValue, yValue);
        }
        return series;
    }
    /**
     * @return = 2 default RawPL's with timemillis System.currentTimeMillis and cumulativePL = 0.
     */
    private ArrayList<SocialPLGraphsDataObject.DailyPl> getDefaultRawPls() {
        // The two points are one millisecond apart so that the series has two distinct x values,
        // both with a y of zero.
        SocialPLGraphsDataObject.DailyPl rawPL1 = getRawPL(System.currentTimeMillis(), new BigDecimal(0));
        SocialPLGraphsDataObject.DailyPl rawPL2 = getRawPL(System.currentTimeMillis() + 1, new BigDecimal(0));
        ArrayList<SocialPLGraphsDataObject.DailyPl> values = new ArrayList<>();
        values.add(rawPL1);
        values.add(rawPL2);
        return values;
    }
    /**
     * @param timeMillis - timestamp in milliseconds.
     * @param value      - cumulative PL value.
     * @return new RawPL object with specified values.
     */
    private SocialPLGraphsDataObject.DailyPl getRawPL(long timeMillis, BigDecimal value) {
        Calendar calendar = CommonUtils.getCalendar();
        calendar.setTimeInMillis(timeMillis);
        SocialPLGraphsDataObject socialPLGraphsDataObject=new SocialPLGraphsDataObject();
        // DailyPl is an inner class, so a new SocialPLGraphsDataObject is created only to serve as
        // its enclosing instance.
        SocialPLGraphsDataObject.DailyPl rawPL = socialPLGraphsDataObject.new DailyPl();
        rawPL.date = calendar;
        rawPL.setCumulativePL(value);
        return rawPL;
    }


    /**
     * Called from onPostExecute, so the callback runs on the UI thread after the series is in
     * SocialModel.
     */
    public interface OnChartFinishedLoadedListener {
        void chartLoaded(String nickName);
    }
}
