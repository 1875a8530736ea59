/*
 * Drives the logged-in main screen and the landscape screen under Robolectric to check how the
 * account summary is shown and how it reacts to changes made on the server. Accounts and positions
 * are set up through the rule's server object, and the app is logged in through AppDriver. Every
 * check on UI that updates from the server goes through waitForOverTime, whose condition is
 * evaluated again until it holds. The first test pushes an account from no used margin into a
 * margin call by opening a position on the server. The second fakes an accelerometer and a
 * rotation, so the app moves to its landscape activity and back.
 */
package com.zenredor.sirix.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.home.HomeHorizontalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/**
 * The account summary (balance, equity, margin, P/L) in the main screen's bottom panel and on the landscape screen,
 * and the margin-call panel when the margin level falls under 100%.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSummaryJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /**
     * Polls until the home layout reports its panel expanded, drawing the activity on every try so
     * each check sees a fresh draw pass.
     */
    private static void waitForAccountPanel(MainActivity main) {
        AppDriver.waitForOverTime("the account panel", () -> {
            AppDriver.draw(main);
            return main.getHomeLayout().isPanelExpanded();
        });
    }

    /**
     * Returns null until the margin-call panel is inflated, which is why callers check for null
     * before isShown.
     */
    private static View marginCallMessage(MainActivity main) {
        return main.findViewById(R.id.margin_call_panel_text_message);
    }

    @Test
    public void accountPanelShowsTheSummaryAndTheMarginCallPanelComesWhenTheMarginLevelFalls() {
        // Account 100501 starts with 14.5 in USD, which the summary shows as $14.50.
        server.get().addAccount("Demo", "100501", "margin1", "USD", 14.5);
        MainActivity main = AppDriver.logIn("100501", "margin1", "Demo");
        AppDriver.openMenu(main);
        main.findViewById(R.id.ev_balance).performClick();
        waitForAccountPanel(main);
        View summary = AppDriver.findFragment(main, BalanceHorizontalFragment.class).getView();
        // Waits for the balance first, so the equity and margin reads below see loaded figures.
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(summary).contains("$14.50"));
        List<String> shown = AppDriver.texts(summary);
        // Each figure is the text right after its label in the flattened text list, so a layout
        // that reorders label and value breaks these lookups.
        assertEquals("$14.50", shown.get(shown.indexOf("Equity") + 1));
        assertEquals("$0.00", shown.get(shown.indexOf("Margin") + 1));
        // With no used margin there is no margin call: the panel is either not inflated yet or
        // hidden.
        assertTrue(marginCallMessage(main) == null || !marginCallMessage(main).isShown());

        // 50 oz of silver bought elsewhere take nearly all the margin; the spread puts the margin level under 100%.
        assertTrue(server.get().openPosition("100501", "SILVER", true, 50));
        // Nothing in the app triggered this change, so the panel can only be waited for as the app
        // picks up the server-side position.
        AppDriver.waitForOverTime("the margin call panel", () -> marginCallMessage(main) != null && marginCallMessage(main).isShown());
        assertEquals("Margin call! Please deposit.", ((android.widget.TextView) marginCallMessage(main)).getText().toString());
        // The text list is rebuilt on every poll, so the Margin figure is read afresh until it
        // leaves $0.00.
        AppDriver.waitForOverTime("the used margin", () -> !AppDriver.texts(summary).get(AppDriver.texts(summary).indexOf("Margin") + 1).equals("$0.00"));
        shown = AppDriver.texts(summary);
        // The pattern accepts 50.00% up to 99.99%, a margin level under 100% but above half; the
        // list is the failure message.
        assertTrue(shown.toString(), shown.get(shown.indexOf("Margin level") + 1).matches("[5-9]\\d\\.\\d\\d%"));

        // The user closes the panel.
        main.findViewById(R.id.margin_call_panel_x_button).performClick();
        // The view is expected to stay in place after closing, so hidden shows up as isShown false
        // rather than a null lookup.
        assertFalse(marginCallMessage(main).isShown());
    }

    @Test
    public void landscapeScreenShowsTheSummaryAndATapOnItOpensTheAccountPanel() {
        // A device with an accelerometer, its auto-rotation turned on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adding the sensor to the shadow manager lets the app find and listen to an
        // accelerometer; the setting below turns auto-rotation on.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD, "Demo");
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$10,000.00"));

        // The user turns the device on its side.
        RuntimeEnvironment.setQualifiers("+land");
        // A gravity reading of -9.81 on the x axis alone is what a device on its side reports;
        // main responds by starting the landscape activity.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.81f, 0, 0}).build(), accelerometer);
        HomeHorizontalActivity landscape = AppDriver.follow(main, HomeHorizontalActivity.class).get();
        // The fragment may not exist yet, so the null check comes before its texts are read.
        AppDriver.waitForOverTime("the landscape summary", () -> AppDriver.findFragment(landscape, BalanceLandscapeFragment.class) != null
                && AppDriver.texts(AppDriver.findFragment(landscape, BalanceLandscapeFragment.class).getView()).contains("$10,000.00"));
        View summary = AppDriver.findFragment(landscape, BalanceLandscapeFragment.class).getView();

        // A tap finishes the landscape screen; returnResult passes its result back to main, which
        // then expands the account panel.
        summary.performClick();
        assertTrue(landscape.isFinishing());
        AppDriver.returnResult(main, landscape);
        waitForAccountPanel(main);
    }
}
