/*
 * Runs the app under Robolectric against the server from the AppDriver.Server rule and checks two
 * things about a cold start. The first test builds the launcher activity with a MAIN/LAUNCHER
 * intent and reads the intent it fires. It then gives that same intent to a new LoginActivity, so
 * the login screen is checked as the launcher would open it. The second test waits for start-up to
 * write brand.xml into the files directory, then calls Brand's private readConfig by reflection to
 * see which version a later start would pick.
 */
package com.zenredor.sirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenredor.sirix.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** The launcher, started with the manifest's Application class, leads to the login screen; the start stores a newer brand config. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Declared as a JUnit rule, so the server's lifetime brackets each test method.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void launcherOpensLoginScreen() {
        // Checks that Robolectric built the Application class named in the manifest rather than a
        // plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SirixApplication);
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records intents an activity starts; this takes the next recorded one, here
        // the launcher's forward.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Runs the tasks posted to the main looper, so the login fragment and its texts are in the
        // view tree before they are read.
        ShadowLooper.idleMainLooper();
        List<String> texts = AppDriver.texts(login.getWindow().getDecorView());
        System.out.println("Login screen shows: " + texts);
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("login"));
        assertTrue(texts.containsAll(Arrays.asList("Demo", "Real", "Log in")));
        // The brand's default environment is the one chosen.
        assertEquals(com.zenredor.sirix.brand.TradingEnvironment.getByName("Demo").getIndex(),
                ((com.zenredor.sirix.view.HorizontalChooser) login.findViewById(R.id.environment)).getSelectedItemPosition());
    }

    @Test
    public void startStoresTheConfigServersBrandForTheNextStart() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "brand.xml");
        // The download completes on its own schedule, so the test polls until the file is
        // non-empty instead of reading it at once.
        AppDriver.waitFor("the downloaded brand.xml", () -> file.length() > 0);
        // The next start reads its brand config as Brand's class initialisation does: the server's version 1.1 wins.
        java.lang.reflect.Method read = com.zenredor.sirix.brand.Brand.class.getDeclaredMethod("readConfig");
        // readConfig is private, so setAccessible is needed; invoke gets null because the method
        // is static.
        read.setAccessible(true);
        assertEquals("1.1", ((com.zenredor.sirix.brand.BrandConfig) read.invoke(null)).getVersion());
    }
}
