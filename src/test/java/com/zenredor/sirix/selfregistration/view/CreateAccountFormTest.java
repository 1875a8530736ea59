/*
 * Builds the full form view on its own with a themed context and a phone country, fills its six
 * text fields directly and reads getAccountType. That method sorts the entries into DEMO, LIVE,
 * LEAD or null. No activity or server is involved, so each case is a plain sequence of fills and
 * asserts, and a later fill overwrites every field set by an earlier one.
 */
package com.zenredor.sirix.selfregistration.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.frontend.data.UserRegistration.AccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full form's rule for what its fields amount to: a demo or real account, a lead, or nothing to send. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountFormTest {

    private CreateAccountViewImpl mForm;

    @Before
    public void setUp() {
        // A ContextThemeWrapper gives the view the app's light theme outside any activity.
        mForm = new CreateAccountViewImpl(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_Light));
        mForm.setPhoneAreaCode("DZ");
        mForm.setPhoneCountryCode("213");
    }

    private void fill(String firstName, String lastName, String phone, String email, String password, String confirmation) {
        ((TextView) mForm.findViewById(R.id.first_name)).setText(firstName);
        ((TextView) mForm.findViewById(R.id.last_name)).setText(lastName);
        ((TextView) mForm.findViewById(R.id.phone_number)).setText(phone);
        ((TextView) mForm.findViewById(R.id.email)).setText(email);
        ((TextView) mForm.findViewById(R.id.password)).setText(password);
        ((TextView) mForm.findViewById(R.id.confirm_password)).setText(confirmation);
    }

    @Test
    public void aWholeFormIsADemoAccountOrARealOneWithTheSwitch() {
        // All six fields are valid and the passwords match; the switch then changes DEMO to LIVE
        // on the same entries.
        fill("Ann", "Lee", "5551234", "ann@example.com", "secret12", "secret12");
        assertEquals(AccountType.DEMO, mForm.getAccountType());
        mForm.findViewById(R.id.switch_mode).performClick();
        assertEquals(AccountType.LIVE, mForm.getAccountType());
    }

    @Test
    public void aFormWithoutAUsablePasswordIsALeadWhenOneContactGroupHolds() {
        // In each of the three cases the password is unusable (mismatched, empty, or "secret"),
        // and exactly one contact group holds: the two names, the e-mail, or the phone.
        fill("Ann", "Lee", "", "ann@", "secret12", "secret21");
        assertEquals(AccountType.LEAD, mForm.getAccountType());
        fill("   ", "Lee", "", "ann@example.com", "", "");
        assertEquals(AccountType.LEAD, mForm.getAccountType());
        fill("", "", "5551234", "", "secret", "secret");
        assertEquals(AccountType.LEAD, mForm.getAccountType());
    }

    @Test
    public void aFormWithNoValidContactGroupIsNothing() {
        // The length is asserted because the case depends on 36 characters. With a bad e-mail and
        // no phone, a first name this long leaves no contact group valid, so the result is null
        // even though the passwords match.
        String longName = "Annabelle Josephine Marguerite Lee-X";
        assertEquals(36, longName.length());
        fill(longName, "Lee", "", "ann@", "secret12", "secret12");
        assertNull(mForm.getAccountType());
    }
}
