/*
 * Tests the rules the log-in relies on, reaching the screens only in the last test. It covers the
 * login content facade's credential checks, the login error converter's mapping of result codes to
 * messages and reasons, and failover from an unreachable trading server to the next one. The
 * failover test uses reflection to swap the Demo environment's trading URL holder. tearDown puts
 * the saved holder back and stops the server, so that later tests see the usual setup.
 */
package com.zenredor.sirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.TextView;

import com.zenredor.sirix.AppDriver;
import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.techservices.login.LoginContentFacade;
import com.zenredor.sirix.model.techservices.network.error.ErrorConverter;
import com.zenredor.sirix.model.techservices.network.error.ErrorUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The rules the log-in rests on: the credentials check, the login result codes and the failover to the next server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * The Demo environment's URL holders, indexed by TradingEnvironment.Type ordinal. The field is
     * null unless the failover test ran, which tells tearDown whether there is anything to
     * restore.
     */
    private Object[] urls;
    /**
     * The trading entry as it was before the test replaced it.
     */
    private Object savedTradingUrls;

    @After
    public void tearDown() throws Exception {
        if (urls != null) {
            // Writes back into the same array the environment holds, so the shared instance is
            // restored.
            urls[TradingEnvironment.Type.TRADING.ordinal()] = savedTradingUrls;
        }
        // Runs after every test, including the two that never start a server.
        AppDriver.stopServer();
    }

    @Test
    public void credentialsNeedAnAccountIdAndAPassword() {
        LoginContentFacade facade = ContentFacade.getLoginContentFacade();
        assertTrue(facade.isCredentialsValid(new Credentials("100001", "demo123", "Demo")));
        // An empty password still passes the login check, but it fails the password check and
        // therefore the whole check.
        Credentials noPassword = new Credentials("100001", "", "Demo");
        assertTrue(facade.isLoginValid(noPassword));
        assertFalse(facade.isPasswordValid(noPassword));
        assertFalse(facade.isCredentialsValid(noPassword));
        // A null id fails both the login check and the whole check.
        Credentials noId = new Credentials(null, "demo123", "Demo");
        assertFalse(facade.isLoginValid(noId));
        assertFalse(facade.isCredentialsValid(noId));
    }

    /**
     * Builds the message the app would show for a code. The reason falls back to
     * INVALID_CREDENTIALS for codes without a reason of their own, and the message id comes from
     * the same code.
     */
    private static String message(ErrorConverter converter, int code) {
        RequestFailedInfo info = new RequestFailedInfo(converter.getReason(code, RequestFailReason.INVALID_CREDENTIALS),
                converter.getMessageId(code), converter.getAnalyticsMessageId(code));
        return info.getMessage(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void loginResultCodesMapToTheirMessages() {
        ErrorConverter login = ErrorUtils.LOGIN_CONVERTER;
        assertEquals("Wrong account ID or password", message(login, 1));
        assertEquals("The account is currently inactive. Contact support.", message(login, 2));
        assertEquals("Unable to connect to the server. Contact support.", message(login, 3));
        assertEquals("Unsupported version", message(login, 4));
        assertEquals("The account is currently archived. Contact support.", message(login, 5));
        assertEquals("A general error occurred. Contact support.", message(login, 6));
        // A code outside 1 to 6, here 1000, gives the unknown-error message.
        assertEquals("Unknown error. Contact support.", message(login, 1000));
        // Only codes 3, 4 and 6 carry a reason of their own; the rest stay invalid credentials.
        assertEquals(RequestFailReason.INVALID_CREDENTIALS, login.getReason(2, RequestFailReason.INVALID_CREDENTIALS));
        assertEquals(RequestFailReason.UNABLE_TO_CONNECT_TO_SERVER, login.getReason(3, null));
        assertEquals(RequestFailReason.UNSUPPORTED_VERSION, login.getReason(4, null));
        assertEquals(RequestFailReason.SERVER_ERROR, login.getReason(6, null));
        // Code 7 has no message id and yields 0.
        assertEquals(0, login.getMessageId(7));
        // Code 0 counts as success.
        assertTrue(ErrorConverter.isSuccessful(0));
    }

    @Test
    public void aLoginThatCannotReachTheFirstServerGoesOnToTheNext() throws Exception {
        AppDriver.startServer();
        TradingEnvironment demo = TradingEnvironment.getByName("Demo");
        String server = demo.getUrl(TradingEnvironment.Type.TRADING);
        // The environment keeps its URLs in a private field, so the test reads it by reflection.
        // Renaming mEnvironmentUrls makes this line throw NoSuchFieldException.
        Field field = TradingEnvironment.class.getDeclaredField("mEnvironmentUrls");
        field.setAccessible(true);
        urls = (Object[]) field.get(demo);
        savedTradingUrls = urls[TradingEnvironment.Type.TRADING.ordinal()];
        // The replacement is built through the holder class's private constructor that takes a
        // String array, so it has the type the environment expects.
        Constructor<?> create = savedTradingUrls.getClass().getDeclaredConstructor(String[].class);
        create.setAccessible(true);
        // A brand with two trading servers, the first of which is down.
        urls[TradingEnvironment.Type.TRADING.ordinal()] = create.newInstance((Object) new String[] {"https://localhost:1", server});

        LoginActivity login = AppDriver.openLoginScreen();
        AppDriver.submitLogIn(login, AppDriver.DEMO_ID, AppDriver.DEMO_PASSWORD);
        AppDriver.waitForLogIn(login);
        MainActivity main = AppDriver.follow(login, MainActivity.class).get();
        // After the log-in, the environment's trading URL must be the working second server, which
        // shows that the switch to it was kept.
        assertEquals(server, demo.getUrl(TradingEnvironment.Type.TRADING));
        // No error text may remain on the login screen after the failed first attempt.
        assertEquals("", ((TextView) login.findViewById(R.id.error)).getText().toString());
        AppDriver.waitForOverTime("the balance", () -> AppDriver.texts(main.getWindow().getDecorView()).contains("$10,000.00"));
    }
}
