/*
 * Exercises the full create-account form from the login screen against the test server. One test
 * opens the terms page, picks a country from the list, submits a valid form, and follows the
 * result back to the login screen and on to the main screen with a new demo account. The other
 * registers an e-mail directly through the server's registration endpoints, checks the per-field
 * and mismatch messages, then submits with that e-mail and expects the failure screen. Results of
 * finished child activities are passed back with AppDriver.returnResult before the next screen is
 * followed.
 */
package com.zenredor.sirix.selfregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Create an account with the full form from the login screen's "Create account" link. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountJobTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    /**
     * Waits for the link before clicking its "Create account" span, then waits for a country name,
     * so callers always get a form with a country already filled in.
     */
    private static CreateAccountActivity openForm(LoginActivity login) {
        TextView link = (TextView) login.findViewById(R.id.dont_have_an_account_text);
        AppDriver.waitFor("the create account link", link::isShown);
        AppDriver.clickLink(link, "Create account");
        CreateAccountActivity create = AppDriver.follow(login, CreateAccountActivity.class).get();
        AppDriver.waitFor("the form with a country", () -> text(create, R.id.country_name).length() > 0);
        return create;
    }

    /**
     * Fills only the six free-text fields; the country and the other controls stay as they are.
     */
    private static void fill(CreateAccountActivity create, String email, String password, String confirmation) {
        ((TextView) create.findViewById(R.id.first_name)).setText("Ann");
        ((TextView) create.findViewById(R.id.last_name)).setText("Lee");
        ((TextView) create.findViewById(R.id.phone_number)).setText("5551234");
        ((TextView) create.findViewById(R.id.email)).setText(email);
        ((TextView) create.findViewById(R.id.password)).setText(password);
        ((TextView) create.findViewById(R.id.confirm_password)).setText(confirmation);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns every text in the activity's window, for whole-string contains checks.
     */
    private static List<String> screen(android.app.Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void demoAccountFromTheFullFormEndsLoggedIn() {
        LoginActivity login = AppDriver.openLoginScreen();
        CreateAccountActivity create = openForm(login);

        // Following the terms page leaves the form open, and the test goes on using it afterwards.
        AppDriver.clickLink((TextView) create.findViewById(R.id.term_of_use), "Terms of Use");
        WebBrowserActivity terms = AppDriver.follow(create, WebBrowserActivity.class).get();
        assertTrue(screen(terms).contains("Terms of Use"));

        // The clickable view opens the country list in the container fragment; requiring more than
        // 100 entries makes sure the full list has loaded.
        create.findViewById(R.id.clickable).performClick();
        AppDriver.waitFor("the country list", () -> countries(create) != null && countries(create).getCount() > 100);
        ListView countries = countries(create);
        // getChildAt counts only laid-out rows, so index 2 is the third visible row, and it is
        // checked to be Algeria before it is clicked.
        assertEquals("Algeria", ((TextView) countries.getChildAt(2).findViewById(R.id.country_name)).getText().toString());
        countries.performItemClick(countries.getChildAt(2), 2, countries.getItemIdAtPosition(2));
        // The form's root view is found again, which shows that the list has given way to the
        // form.
        AppDriver.waitFor("the form again", () -> create.findViewById(R.id.create_account_view) != null);
        assertEquals("Algeria", text(create, R.id.country_name));
        // The telephone code follows the chosen country.
        assertEquals("(+213)", text(create, R.id.country_telephone_code));

        fill(create, "ann.lee@example.com", "secret12", "secret12");
        create.findViewById(R.id.action_button).performClick();
        // A successful submit finishes the form, and its result is then given to the login
        // activity, which shows the welcome.
        AppDriver.waitFor("the account to be created", create::isFinishing);
        AppDriver.returnResult(login, create);

        AppDriver.waitFor("the welcome", () -> login.findViewById(R.id.welcome_abroad).isShown());
        assertTrue(screen(login).contains("You now have a demo account you can practice with"));
        String account = text(login, R.id.login);
        // The id must be a 1 followed by five digits, for example 100104, and must differ from the
        // fixed demo id, so a new account was made.
        assertTrue(account, account.matches("1\\d{5}") && !account.equals(AppDriver.DEMO_ID));
        MainActivity main = AppDriver.follow(login, MainActivity.class).get();
        // The balance must match exactly as shown, including the currency sign, the thousands
        // separator and two decimals.
        AppDriver.waitForOverTime("the new account's balance", () -> screen(main).contains("$10,000.00"));
    }

    @Test
    public void refusedFieldsAndAUsedEmailShowTheirMessages() throws IOException {
        // The e-mail is registered before the app starts, so the later submit uses an address that
        // already has an account.
        registerOnTheServer("ann.lee@example.com");
        LoginActivity login = AppDriver.openLoginScreen();
        CreateAccountActivity create = openForm(login);
        TextView email = (TextView) create.findViewById(R.id.email);
        TextView password = (TextView) create.findViewById(R.id.password);
        // Focus is moved to the next field before each check, which is the point where these
        // checks expect the message to be showing.
        email.requestFocus();
        email.setText("ann.lee@");
        password.requestFocus();
        assertTrue(create.findViewById(R.id.invalid_email_address).isShown());
        // "secret" brings up the password error, and the later fill with "secret12" clears it.
        password.setText("secret");
        create.findViewById(R.id.confirm_password).requestFocus();
        assertTrue(create.findViewById(R.id.password_error_text).isShown());

        fill(create, "ann.lee@example.com", "secret12", "secret21");
        // Filling in valid values hides both messages again without any focus change.
        assertFalse(create.findViewById(R.id.invalid_email_address).isShown());
        assertFalse(create.findViewById(R.id.password_error_text).isShown());
        create.findViewById(R.id.action_button).performClick();
        assertTrue(screen(create).contains("Passwords do not match"));
        // The mismatch is reported on the form itself while the loading view stays gone.
        assertEquals(View.GONE, create.findViewById(R.id.loading).getVisibility());

        ((TextView) create.findViewById(R.id.confirm_password)).setText("secret12");
        create.findViewById(R.id.action_button).performClick();
        // The refused submit still finishes the form; the failure appears in a separate result
        // activity that follows from the login screen.
        AppDriver.waitFor("the refusal", create::isFinishing);
        AppDriver.returnResult(login, create);
        ResultCreateAccountActivity result = AppDriver.follow(login, ResultCreateAccountActivity.class).get();
        AppDriver.waitFor("the failure screen", () -> screen(result).contains(
                "The account could not be created. Please try again or contact support."));
        // After a failure, no account id is put into the login field.
        assertEquals("", text(login, R.id.login));
    }

    private static ListView countries(CreateAccountActivity activity) {
        // The container fragment's root is a ListView only while the country list is open;
        // otherwise null is returned, which the wait reads as not ready.
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Someone registered the e-mail earlier: the CRM's own Start and CreateAccount calls. */
    private static void registerOnTheServer(String email) throws IOException {
        // This is the same CRM base URL that the brand gives the Demo environment.
        String crm = TradingEnvironment.getByName("Demo").getUrl(TradingEnvironment.Type.CRM);
        String start = get(crm + "/selfReg/registration/Start?webtraderDomainName=localhost&clientApplicationType=AndroidTrader");
        // Takes the quoted value after "sessionId" from the JSON reply, for example
        // {"sessionId":"ab12"} gives ab12.
        String session = start.replaceAll(".*\"sessionId\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        get(crm + "/selfReg/registration/CreateAccount?sessionId=" + session + "&firstName=Ann&lastName=Lee&email=" + email
                + "&password=other123&accountType=DEMO&clientApplicationType=AndroidTrader");
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would make next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
