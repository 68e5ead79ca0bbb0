/*
 * Creates accounts through the sign-up form opened from the sign-in screen, with a fresh server
 * before each test. One test follows the success path and checks that the saved credentials
 * reflect the form. The other checks the refusal for mismatched passwords, then the refusal for an
 * address that is already registered.
 */
package com.dorvetix.controller.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Creating an account from the sign-in screen's "Sign up". */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Fills all nine fields in order, so fields[i] goes into ids[i], then submits. Only the email,
     * password and confirmation differ between tests.
     */
    private static SignUpActivity form(String email, String password, String confirm) {
        SignInActivity signIn = Account.signInScreen();
        Screens.click(signIn, R.id.tvSignUp);
        SignUpActivity signUp = Screens.next(signIn, SignUpActivity.class);
        String[] fields = {"Erin Stone", email, "07700900005", "5", "5 Hill Road", "Aberdeen", "AB2 3EF", password, confirm};
        int[] ids = {R.id.etName, R.id.etEmailAddress, R.id.etMobileNumber, R.id.etStreetNumber, R.id.etStreetName,
                R.id.etCityOrTown, R.id.etPostalCode, R.id.etPassword, R.id.etConfirmPassword};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) signUp.findViewById(ids[i])).setText(fields[i]);
        }
        Screens.click(signUp, R.id.btnSignUp);
        return signUp;
    }

    @Test
    public void newAccountIsCreatedAndSignedIn() {
        SignUpActivity signUp = form("erin@example.com", "secret5", "secret5");
        // The success alert must appear before Home opens, and tapping its button is what moves
        // on.
        assertTrue(Screens.dialogTexts().contains("Your account has been created."));
        Account.ok();

        HomeActivity home = Screens.next(signUp, HomeActivity.class);
        // The stored credentials must carry the email and postcode typed into the form.
        User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(home);
        assertEquals("erin@example.com", user.emailAddress);
        assertEquals("AB2 3EF", user.postalCode);
    }

    @Test
    public void mismatchedPasswordsAndTakenEmailAreRefused() {
        // The password mismatch is refused first; the same form is then corrected in place rather
        // than rebuilt.
        SignUpActivity signUp = form("erin@example.com", "secret5", "secret6");
        assertTrue(Screens.dialogTexts().contains("Password and confirm password do not match."));
        Account.ok();

        ((EditText) signUp.findViewById(R.id.etEmailAddress)).setText("alice@example.com");
        ((EditText) signUp.findViewById(R.id.etConfirmPassword)).setText("secret5");
        Screens.click(signUp, R.id.btnSignUp);
        assertTrue(Screens.dialogTexts().contains("This e-mail is already registered. Please sign in."));
        // Neither refusal may open a screen or store credentials; a null from
        // getCredentialsFromSharedPreferences shows nothing was saved.
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(SharedPreferencesManager.getCredentialsFromSharedPreferences(signUp));
    }
}
