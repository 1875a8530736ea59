package com.zenredor.sirix.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.home.HomeHorizontalActivity;
import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.domain.ChartBar;
import com.zenredor.sirix.model.frontend.providers.ChartBarsProvider;
import com.zenredor.sirix.periodicity.PeriodicityFragment;
import com.zenredor.sirix.rates.SingleRateInformerFragment;
import com.zenredor.sirix.utils.AppSingletons;

import org.achartengine.model.CandleStickSeries;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import veldedor.collections.Indexed;

/**
 * The instrument's chart on the main screen shows the server's bars for each time frame picked on the periodicity
 * bar, its last bar follows the live rate, and turning the device on its side opens the landscape chart screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    private Sensor mAccelerometer;

    @Before
    public void setUp() {
        // A device with an accelerometer, its auto-rotation turned on.
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(mAccelerometer);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    /** The bars the chart draws (the adapter that the chart hands on in its saved state). */
    private static CandleStickSeries bars(ChartFragment chart) {
        Bundle state = new Bundle();
        chart.onSaveInstanceState(state);
        return ((ChartAdapter) state.getParcelable("adapter")).getSeries();
    }

    private static ChartFragment chartWithBars(FragmentActivity activity) {
        ChartFragment chart = AppDriver.findFragment(activity, ChartFragment.class);
        return chart != null && bars(chart).getItemCount() > 0 ? chart : null;
    }

    private static String describe(ChartFragment chart) {
        CandleStickSeries s = bars(chart);
        StringBuilder b = new StringBuilder("period " + ((ChartView) chart.getView().findViewById(R.id.chart)).getPeriod()
                + " bars " + s.getItemCount() + " texts " + AppDriver.texts(chart.getView()));
        for (int i = Math.max(0, s.getItemCount() - 2); i < s.getItemCount(); i++) {
            b.append(" [").append(s.getTime(i)).append(" o ").append(s.getOpen(i)).append(" c ").append(s.getClose(i)).append("]");
        }
        return b.toString();
    }

    /** Opens the periodicity bar and picks the time frame at the index; waits until the chart shows its bars. */
    private static void pickTimeFrame(FragmentActivity activity, int index) {
        View periodicity = AppDriver.findFragment(activity, PeriodicityFragment.class).getView();
        periodicity.findViewById(android.R.id.text1).performClick();
        ((ViewGroup) periodicity.findViewById(R.id.periodicity)).getChildAt(index).performClick();
        TimeFrame frame = TimeFrame.values()[index];
        AppDriver.waitForOverTime(frame + " bars", () -> {
            ChartFragment chart = chartWithBars(activity);
            return chart != null && ((ChartView) chart.getView().findViewById(R.id.chart)).getPeriod() == frame;
        });
        ChartFragment chart = chartWithBars(activity);
        System.out.println(frame + ": " + describe(chart) + ", periodicity shows " + AppDriver.texts(periodicity));
        assertEquals(frame.toLocalizedLongString(), AppDriver.texts(periodicity).get(0));
        // Each bar starts on a boundary of the frame (the server's bars for the chart period of that frame).
        CandleStickSeries bars = bars(chart);
        long interval = ChartPeriod.values()[index].getTimeInterval();
        for (int i = 0; i < bars.getItemCount(); i++) {
            assertEquals(frame + " bar " + i, 0, bars.getTime(i) % interval);
        }
        // The date under the chart: the day alone for day and week bars, with the time for shorter ones.
        String date = AppDriver.texts(chart.getView()).get(0);
        assertEquals(date, index < 6, date.contains(":"));
    }

    private static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static double lastClose(ChartFragment chart) {
        CandleStickSeries bars = bars(chart);
        return bars.getClose(bars.getItemCount() - 1);
    }

    /** Waits until the chart's last bar has moved and closes at the bid that the informer shows. */
    private static void waitForTheLastBarToFollowTheRate(ChartFragment chart, View informer) {
        double first = lastClose(chart);
        AppDriver.waitForOverTime("the last bar to follow the live rate", () -> {
            List<String> rate = AppDriver.texts(informer);
            return lastClose(chart) != first && rate.size() > 1 && Double.parseDouble(rate.get(1)) == lastClose(chart);
        });
        System.out.println("Live: " + describe(chart) + ", informer " + AppDriver.texts(informer));
    }

    @Test
    public void chartShowsTheServersBarsForEachTimeFrameAndTheLiveRateInPortraitAndLandscape() {
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.waitFor("the chart", () -> chartWithBars(main) != null);
        ChartFragment chart = chartWithBars(main);
        System.out.println("Chart: " + describe(chart));
        for (int index = 0; index < 8; index++) {
            pickTimeFrame(main, index);
        }
        waitForTheLastBarToFollowTheRate(chart, AppDriver.findFragment(main, SingleRateInformerFragment.class).getView());

        // A tutorial on the screen holds it upright until the user skips it; then the user turns the device.
        View skip = viewWithText(main.getWindow().getDecorView(), "Skip");
        if (skip != null) {
            skip.performClick();
        }
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(mAccelerometer, new float[]{-9.81f, 0, 0}).build(), mAccelerometer);
        HomeHorizontalActivity landscape = AppDriver.follow(main, HomeHorizontalActivity.class).get();
        AppDriver.waitForOverTime("the landscape chart", () -> chartWithBars(landscape) != null);
        View landscapeInformer = AppDriver.findFragment(landscape, SingleRateInformerFragment.class).getView();
        System.out.println("Landscape: " + AppDriver.texts(landscape.getWindow().getDecorView()) + " chart " + describe(chartWithBars(landscape)));
        assertEquals("USDJPY", AppDriver.texts(landscapeInformer).get(0));
        pickTimeFrame(landscape, 4);
        waitForTheLastBarToFollowTheRate(chartWithBars(landscape), landscapeInformer);

        // Back without moving the axes: finish hands the chart's range back to the main screen.
        landscape.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(landscape).getResultCode());
    }

    /** Two charts of one instrument and time frame (as portrait and landscape) both follow the live rate. */
    @Test
    public void everyChartOfOneBarSeriesFollowsTheLiveRate() {
        AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        final int[] updates = new int[2];
        for (int i = 0; i < updates.length; i++) {
            final int chart = i;
            AppSingletons.getChartBarsProvider().addOnChartBarsListener("EURUSD", ChartPeriod.HOUR_1, true,
                    new ChartBarsProvider.OnChartBarsListener() {
                        @Override
                        public void onNewData(Indexed<ChartBar> chartBars, boolean isOldData) {
                        }

                        @Override
                        public void lastChartBarUpdated(ChartBar chartBar) {
                            updates[chart]++;
                        }

                        @Override
                        public void lastChartBarAdded(ChartBar lastChartBar) {
                        }

                        @Override
                        public void onFailed(RequestFailedInfo failedInfo) {
                        }
                    });
        }
        AppDriver.waitForOverTime("both charts to follow the rate", () -> updates[0] > 0 && updates[1] > 0);
    }
}
