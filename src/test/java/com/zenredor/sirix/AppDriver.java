/*
 * Static test steps that start the app under Robolectric and move through it. It runs a StubServer
 * on the port that brand.xml names, launches StartActivity, fills in and submits the login form,
 * follows the activities and services the app starts, and waits on the main looper for conditions.
 * waitFor and waitForOverTime share one loop: it idles the main looper, runs the services the app
 * started and polls the condition every 50 ms for up to 30 s. The server and the started services
 * are static state shared by all calls; startServer stops any earlier server, and stopServer also
 * drops the services. The static block fixes Retrofit's platform when the class loads.
 */
package com.zenredor.sirix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.login.LoginActivity;
import com.zenredor.sirix.widgets.supertoast.ManagerSuperToast;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Drives the app under Robolectric as a user would, against the stand-in server on localhost. */
public final class AppDriver {

    public static final String DEMO_ID = "100001";
    public static final String DEMO_PASSWORD = "demo123";

    /**
     * The server of the current test, kept static so stopServer can stop it from any test or rule.
     */
    private static StubServer server;

    private AppDriver() {
    }

    /**
     * A fresh stand-in server for each test of a class ({@code @Rule public final AppDriver.Server server = new
     * AppDriver.Server();}), stopped after it; as in a new process, no popup of an earlier test is left queued.
     */
    public static final class Server extends ExternalResource {

        private StubServer stub;

        @Override
        protected void before() {
            stub = startServer();
            ManagerSuperToast.getInstance().cancelAllSuperToasts();
        }

        @Override
        protected void after() {
            stopServer();
        }

        public StubServer get() {
            return stub;
        }
    }

    /** A fresh stand-in server on the port that the app's brand.xml names, in place of any that runs; stop it after the test. */
    public static StubServer startServer() {
        // The previous server is stopped first, so two servers never compete for the same port.
        stopServer();
        server = StubServer.start(brandPort());
        return server;
    }

    private static int brandPort() {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("brand.xml")) {
            // The port is the first number after the localhost https prefix in brand.xml; when
            // none is found, StubServer.DEFAULT_PORT is used.
            Matcher m = Pattern.compile("https://localhost:(\\d+)").matcher(new String(readAll(in), "UTF-8"));
            return m.find() ? Integer.parseInt(m.group(1)) : StubServer.DEFAULT_PORT;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops when read returns -1 at the end of the stream (or 0); each pass copies only the n
        // bytes just read.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void stopServer() {
        // Started services are dropped without being destroyed, so the next test begins with an
        // empty list.
        services.clear();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper and waits (at most 30 s) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        await(what, condition, false);
    }

    /** Starts the app from its launcher and returns the login screen it opens. */
    public static LoginActivity openLoginScreen() {
        createContentProviders();
        Activity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric does not launch started activities, so the intent StartActivity started is
        // read back and built here.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Builds (and shows) the activity that the given one started last, waiting until it has started one. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are consumed and skipped; the first match ends the wait.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && type.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** Logs in to the demo environment through the login form and returns the main screen. */
    public static MainActivity logIn(String id, String password) {
        return logInController(id, password).get();
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible and gone views are skipped with their whole subtree, even where a child is
        // itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private static int serviceStartId;

    /**
     * Does what Android does with the services the app started (startService): creates each and hands it its Intent
     * (an IntentService works through it on its own thread), and destroys the ones that stopped themselves.
     */
    public static void runStartedServices() {
        // Walks backward so that removing an entry doesn't shift the ones not yet checked. Stopped
        // services are destroyed before new intents are started.
        for (int i = services.size() - 1; i >= 0; i--) {
            if (shadowOf(services.get(i).get()).isStoppedBySelf()) {
                services.remove(i).destroy();
            }
        }
        Intent intent;
        // Each started intent is popped and served by a newly built service with a rising start
        // id; a second intent for the same class builds another instance.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStartId));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static android.app.Application providersCreatedFor;

    /**
     * Creates the manifest's content providers as Android does when the app's process starts (Robolectric creates
     * one only when it is first queried, but LoginContentProvider must exist before the login reports to it); once
     * per application.
     */
    public static void createContentProviders() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The guard is per application instance, so a new application gets its providers set up
        // again.
        if (providersCreatedFor == app) {
            return;
        }
        providersCreatedFor = app;
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                // Each provider is set up under the authority the manifest gives it.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class),
                        provider.authority);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first fragment of the given type shown (with its view) in the activity, searching nested fragments too; null if none. */
    public static <T extends android.support.v4.app.Fragment> T findFragment(android.support.v4.app.FragmentActivity activity,
                                                                            Class<T> type) {
        return findFragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends android.support.v4.app.Fragment> T findFragment(android.support.v4.app.FragmentManager fm,
                                                                             Class<T> type) {
        for (android.support.v4.app.Fragment fragment : fm.getFragments()) {
            // Null slots and fragments no longer added are skipped.
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            // A match without a view is passed over, but its child fragments are still searched;
            // the search runs depth-first in each manager's order.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T inner = findFragment(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * As {@link #waitFor}, but the main looper's clock moves on with the real time, so that what the app posts with a
     * delay (timers such as the rates list's refresh) runs as on a device.
     */
    public static void waitForOverTime(String what, BooleanSupplier condition) {
        await(what, condition, true);
    }

    private static void await(String what, BooleanSupplier condition, boolean clockMoves) {
        // The deadline is wall-clock time, 30 000 ms from the call.
        long end = System.currentTimeMillis() + 30000;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            if (clockMoves) {
                // The looper is advanced by exactly the real time since the last pass, so a 5 s
                // timer fires after about 5 s of waiting.
                ShadowLooper.idleMainLooper(now - last, java.util.concurrent.TimeUnit.MILLISECONDS);
            } else {
                // Runs only what is due now. The looper's clock does not move, so delayed posts
                // stay queued.
                ShadowLooper.idleMainLooper();
            }
            last = now;
            // Services run between looper passes, so whatever an IntentService posts back is
            // handled on the next pass.
            runStartedServices();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // On interruption the flag is set again and the wait ends without a failure.
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The popups (windows above the screens) shown now, oldest first. */
    public static List<View> popups() {
        List<View> shown = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            // Activity windows have a DecorView root; anything else the window manager holds, such
            // as a super toast's view, counts as a popup.
            if (!window.getClass().getSimpleName().equals("DecorView")) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** Waits for the popup that shows the given text, and returns its window's view. */
    public static View popupView(String text) {
        List<View> shown = new ArrayList<>();
        try {
            waitForOverTime("a popup with \"" + text + "\"", () -> {
                shown.clear();
                shown.addAll(popups());
                // Only the newest popup is checked; a matching text in an older one does not end
                // the wait.
                return !shown.isEmpty() && texts(shown.get(shown.size() - 1)).contains(text);
            });
        } catch (AssertionError e) {
            // On timeout, the texts of the popups last seen are added to the failure message.
            List<List<String>> texts = new ArrayList<>();
            for (View window : shown) {
                texts.add(texts(window));
            }
            throw new AssertionError(e.getMessage() + "; popups shown: " + texts);
        }
        return shown.get(shown.size() - 1);
    }

    /** Taps the link (a clickable span) with the given text in a text view. */
    public static void clickLink(TextView view, String linkText) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        // The first occurrence of the text is used; the clickable spans overlapping it are looked
        // up, and the first of them is clicked.
        int start = text.toString().indexOf(linkText);
        android.text.style.ClickableSpan[] spans = start < 0 ? new android.text.style.ClickableSpan[0]
                : text.getSpans(start, start + linkText.length(), android.text.style.ClickableSpan.class);
        if (spans.length == 0) {
            fail("no link \"" + linkText + "\" in \"" + text + "\"");
        }
        spans[0].onClick(view);
    }

    /** Hands the result that a finished activity set to the activity that started it for a result, as Android does. */
    public static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
        // The caller receives the intent that started the finished activity, which identifies the
        // request, together with the result code and data the finished activity set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /*
     * On Android, Retrofit hands its callbacks to the main thread, where the social screens take them; it picks that
     * platform by the VM name, which is not "Dalvik" on the JVM that runs Robolectric. The Retrofit platform is chosen
     * once, so it is fixed here before any test can build a Retrofit client; the VM name is put back at once.
     */
    static {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading with initialize set to true runs Platform's static setup now, while the VM
            // name reads Dalvik.
            Class.forName("retrofit2.Platform", true, AppDriver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /** As {@link #logIn}, but hands back the main screen's controller, for tests that take it to the back and front again. */
    public static ActivityController<MainActivity> logInController(String id, String password) {
        LoginActivity login = openLoginScreen();
        submitLogIn(login, id, password);
        waitForLogIn(login);
        return follow(login, MainActivity.class);
    }

    /** Opens the main screen's side menu, as a swipe from its edge does, and returns it. */
    public static View openMenu(Activity main) {
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.menu_container);
        // Passing false opens the drawer without animation; the wait then lets the looper lay the
        // menu out until it is shown.
        drawer.openDrawer(menu, false);
        waitFor("the side menu", menu::isShown);
        return menu;
    }

    /** Runs the started services and waits until each of the given type has worked through its Intents and stopped itself. */
    public static void waitForServices(Class<? extends Service> type) {
        waitFor(type.getSimpleName() + " to finish", () -> {
            runStartedServices();
            for (ServiceController<? extends Service> service : services) {
                // A service of the type still in the list has not stopped itself yet, because
                // runStartedServices drops those that have.
                if (type.isInstance(service.get())) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Starts the app from the launcher with the intent (e.g. a link), logs in on the login screen it opens and returns the main screen. */
    public static MainActivity openAppAndLogIn(Intent launch, String id, String password) {
        createContentProviders();
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // follow polls the looper until StartActivity has started the login screen, instead of
        // expecting it right after setup.
        LoginActivity login = follow(start, LoginActivity.class).get();
        submitLogIn(login, id, password);
        waitForLogIn(login);
        return follow(login, MainActivity.class).get();
    }

    /** Draws the activity's window once, as the screen does each frame (views that move on drawing, such as a sliding panel, move on). */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and a Bitmap can't be created with zero width
        // or height, so nothing is drawn then.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** A finger's tap (down, then up) at the point of the view, in the view's coordinates. */
    public static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share the down time, and the up is stamped 50 ms later. They are dispatched
        // to the view directly, so x and y are in its coordinates.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types the account id and password into the login form and presses its button. */
    public static void submitLogIn(LoginActivity login, String id, String password) {
        ((TextView) login.findViewById(R.id.login)).setText(id);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Logs in through the login form to the environment of the given name ("Demo" or "Real"), swiped to on its chooser. */
    public static MainActivity logIn(String id, String password, String environment) {
        LoginActivity login = openLoginScreen();
        com.zenredor.sirix.view.HorizontalChooser chooser = (com.zenredor.sirix.view.HorizontalChooser) login.findViewById(R.id.environment);
        for (int i = 0; i < chooser.getAdapter().getCount(); i++) {
            // The loop doesn't stop at a match, so the last item with that name is selected; items
            // are compared by their String.valueOf text.
            if (environment.equals(String.valueOf(chooser.getAdapter().getItem(i)))) {
                chooser.setSelection(i);
            }
        }
        // Runs what setSelection left on the main looper before the form is sent.
        ShadowLooper.idleMainLooper();
        submitLogIn(login, id, password);
        waitForLogIn(login);
        return follow(login, MainActivity.class).get();
    }

    /**
     * Waits, with the clock moving on (the trading data is polled every few seconds), until the login screen has
     * finished its log-in and closed: it waits for the account's first data before it opens the main screen.
     */
    public static void waitForLogIn(LoginActivity login) {
        waitForOverTime("the log-in to finish", login::isFinishing);
    }

    /** The address the first web view under the view last loaded; null when there is none. */
    public static String loadedUrl(View view) {
        if (view instanceof android.webkit.WebView) {
            // A WebView ends the search here with its last URL, or with null if it has loaded
            // none, without looking at later views.
            return shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String url = loadedUrl(group.getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
