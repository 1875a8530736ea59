/*
 * Starts the app through an application subclass that first writes an edited brand.xml into the
 * files directory, so the brand read at start is the downloaded one. Three tests then use it. The
 * first creates a real account across the reduced form's two pages. The second opens the web
 * registration page when Real is chosen on the login screen. The third opens the trade-for-real
 * web page from the menu while logged in to Practice. Web pages are checked through Robolectric's
 * WebView shadow, and the WebView is found by a recursive search of the window's views.
 */
package com.zenredor.sirix.selfregistration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.SirixApplication;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.login.LoginActivity;
import com.zenredor.sirix.view.HorizontalChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A real account created through the two pages of the reduced form, and the account creation and "Trade for real"
 * branches for an environment without CRM, with a brand config that the app downloaded at an earlier start
 * (files/brand.xml, newer than the bundled one): it enables the reduced form, gives the Real environment a web
 * registration page instead of a CRM, and adds a demo environment "Practice" without CRM. The brand is read once per
 * process, hence a sandbox of its own (the instrumented brand package sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadedBrandJobTest.DownloadedBrandApplication.class, instrumentedPackages = "com.zenredor.sirix.brand")
public class DownloadedBrandJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /** The app started with the downloaded brand config in place. */
    public static class DownloadedBrandApplication extends SirixApplication {
        @Override
        public void onCreate() {
            // The file is written before super.onCreate() so that it is already in place when the
            // application itself starts.
            writeDownloadedBrand(this);
            super.onCreate();
        }
    }

    @Test
    public void realAccountThroughTheTwoPages() {
        LoginActivity login = AppDriver.openLoginScreen();
        TextView link = (TextView) login.findViewById(R.id.dont_have_an_account_text);
        AppDriver.waitFor("create account link", link::isShown);
        AppDriver.clickLink(link, "Create account");

        CreateAccountFirstPageActivity first = AppDriver.follow(login, CreateAccountFirstPageActivity.class).get();
        AppDriver.waitFor("first page", () -> first.findViewById(R.id.email) != null);
        // switch_mode selects a real account, as the check on the account id and the welcome text
        // confirms later.
        first.findViewById(R.id.switch_mode).performClick();
        ((TextView) first.findViewById(R.id.email)).setText("bo.chan@example.com");
        ((TextView) first.findViewById(R.id.password)).setText("trade2024");
        ((TextView) first.findViewById(R.id.confirm_password)).setText("trade2024");
        // On this page the action leads to the second page instead of creating the account.
        first.findViewById(R.id.action_button).performClick();

        CreateAccountSecondPageActivity second = AppDriver.follow(first, CreateAccountSecondPageActivity.class).get();
        AppDriver.waitFor("second page", () -> second.findViewById(R.id.first_name) != null);
        ((TextView) second.findViewById(R.id.first_name)).setText("Bo");
        ((TextView) second.findViewById(R.id.last_name)).setText("Chan");
        ((TextView) second.findViewById(R.id.phone_number)).setText("98765432");
        second.findViewById(R.id.action_button).performClick();

        // Results pass back one step at a time: the second page to the first, which then finishes
        // and passes its own result to the login screen.
        AppDriver.waitFor("account created", second::isFinishing);
        AppDriver.returnResult(first, second);
        AppDriver.waitFor("first page closed", first::isFinishing);
        AppDriver.returnResult(login, first);
        AppDriver.waitFor("login screen welcome", () -> login.findViewById(R.id.welcome_abroad).isShown());
        assertTrue(screen(login).contains("You now have a real account"));
        String account = ((TextView) login.findViewById(R.id.login)).getText().toString();
        // Real account ids here are a 2 followed by five digits.
        assertTrue(account, account.matches("2\\d{5}"));
        MainActivity main = AppDriver.follow(login, MainActivity.class).get();
        // A new real account shows a $0.00 balance on the main screen.
        AppDriver.waitForOverTime("the new real account's balance", () -> screen(main).contains("$0.00"));
    }

    @Test
    public void webRegistrationWhereTheEnvironmentHasNoCrm() {
        LoginActivity login = AppDriver.openLoginScreen();
        TextView link = (TextView) login.findViewById(R.id.dont_have_an_account_text);
        AppDriver.waitFor("create account link", link::isShown);
        ((HorizontalChooser) login.findViewById(R.id.environment)).setSelection(1);
        // The wait confirms that Real (position 1) is selected before the link is clicked.
        AppDriver.waitFor("Real chosen", () -> ((HorizontalChooser) login.findViewById(R.id.environment)).getSelectedItemPosition() == 1);
        AppDriver.clickLink(link, "Create account");
        WebBrowserActivity web = AppDriver.follow(login, WebBrowserActivity.class).get();
        AppDriver.waitFor("the registration page", () -> webView(web.getWindow().getDecorView()) != null
                && shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl() != null);
        assertTrue(screen(web).contains("Registration"));
        // The rewritten brand turned Real's CRM host into this link, with {0} filled in as en and
        // the port matched loosely.
        assertTrue(shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl().matches("https://localhost:\\d+/Registration\\?lang=en"));
    }

    @Test
    public void tradeForRealOpensTheBrandPageWhereTheEnvironmentHasNoCrm() {
        // The third argument logs in to Practice, the environment added by the rewritten brand.
        MainActivity main = AppDriver.logIn(AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD, "Practice");
        AppDriver.waitFor("the main screen", () -> screen(main).contains("Balance"));

        // The shadow fires the options item directly, without opening a menu.
        shadowOf(main).clickMenuItem(R.id.trade_real);
        WebBrowserActivity web = AppDriver.follow(main, WebBrowserActivity.class).get();
        AppDriver.waitFor("the trade for real page", () -> webView(web.getWindow().getDecorView()) != null
                && shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl() != null);
        assertTrue(screen(web).contains("Trade for real"));
        String url = shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.matches("https://localhost:\\d+/TradeForReal\\?lang=en&server=https://localhost:\\d+&sessionID=\\w+"));
        // The action button must be absent or hidden on the main screen for this environment.
        assertTrue(main.findViewById(R.id.actionButton) == null || !main.findViewById(R.id.actionButton).isShown());
    }

    private static List<String> screen(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private static WebView webView(View view) {
        // Searches depth-first in child order and returns the first WebView, or null if there is
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The bundled brand.xml as the config server would send a newer one: reduced form on, Real registering on the
     * web, and a third environment, Practice, a demo one without CRM.
     */
    static void writeDownloadedBrand(Context context) {
        // Reads the whole bundled asset, edits it as text and writes the result to
        // files/brand.xml; try-with-resources closes both streams.
        try (InputStream in = context.getAssets().open("brand.xml");
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), "brand.xml"))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String xml = bytes.toString("UTF-8");
            // The Real environment must be present, since indexOf gives -1 otherwise and substring
            // throws. Only text from Real onward is edited, so environments before it keep their
            // crmUrl.
            int real = xml.indexOf("<name>Real</name>");
            String realEnv = xml.substring(real).replaceFirst("<crmUrl>(https://[^/<]+)</crmUrl>",
                    "<webRegLink>$1/Registration?lang={0}</webRegLink>");
            xml = xml.substring(0, real) + realEnv;
            // The first env element is copied as Practice, with its crmUrl line and the whitespace
            // before it removed and its platformID replaced.
            String practice = xml.substring(xml.indexOf("<env>"), xml.indexOf("</env>") + 6)
                    .replaceFirst("<name>Demo</name>", "<name>Practice</name>")
                    .replaceFirst("\\s*<crmUrl>[^<]*</crmUrl>", "")
                    .replaceFirst("<platformID>[^<]*</platformID>", "<platformID>3</platformID>");
            // The copy becomes the last child of config.
            xml = xml.replace("</config>", "    " + practice + "\n</config>");
            // The version is replaced so that this file counts as newer than the bundled one, and
            // the reduced-form flag is inserted right after it.
            xml = xml.replaceFirst("<version>[^<]*</version>", "<version>9.0</version>\n    <reducedFormEnabled>true</reducedFormEnabled>");
            out.write(xml.getBytes("UTF-8"));
        } catch (IOException e) {
            // Any read or write failure stops the application's start with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
