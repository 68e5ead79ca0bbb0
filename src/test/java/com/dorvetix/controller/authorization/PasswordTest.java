/*
 * Drives the forgot-password and reset screens end to end. Each test reaches the sign-in screen
 * through Home's side menu, submits a form, and checks the alert text before tapping its button.
 * The phone test then signs in with the text the server last mailed to the account, which leads to
 * the reset screen and finally back to Home.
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
import com.dorvetix.standin.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password (by e-mail or telephone number) and setting a new one after a temporary-password sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private ServerStandIn server;

    /**
     * A fresh server for every test, so a password changed in one test does not carry into the
     * next.
     */
    @Before
    public void setUp() {
        server = Screens.server();
    }

    /**
     * Screens.next fails unless tapping tvForgotPassword started ForgotPasswordActivity.
     */
    private static ForgotPasswordActivity forgot(SignInActivity signIn) {
        Screens.click(signIn, R.id.tvForgotPassword);
        return Screens.next(signIn, ForgotPasswordActivity.class);
    }

    @Test
    public void forgotByEmailSendsMailAndReturnsToSignIn() {
        ForgotPasswordActivity forgot = forgot(Account.signInScreen());
        ((EditText) forgot.findViewById(R.id.etEmail)).setText("alice@example.com");
        Screens.click(forgot, R.id.btnSend);
        // The second shown text of the alert must start with the sent message; the whole list
        // becomes the failure message.
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().get(1).startsWith("An email has been sent"));
        Account.ok();

        Screens.next(forgot, SignInActivity.class);
        // The server must have recorded a mail for the address that was entered.
        assertTrue(server.lastMail("alice@example.com") != null);
    }

    @Test
    public void forgotByPhoneThenTemporaryPasswordIsReplaced() {
        ForgotPasswordActivity forgot = forgot(Account.signInScreen());
        Screens.click(forgot, R.id.chk_mobile);
        ((EditText) forgot.findViewById(R.id.etMobile1)).setText("07700900001");
        Screens.click(forgot, R.id.btnSend);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().get(1).startsWith("An OTP and reset password link"));
        Account.ok();

        SignInActivity signIn = Screens.next(forgot, SignInActivity.class);
        // Signing in with the temporary password must open ResetPasswordActivity instead of Home.
        Account.enter(signIn, "alice@example.com", server.lastMail("alice@example.com"));
        ResetPasswordActivity reset = Screens.next(signIn, ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.etNewPassword)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.etConfirmPassword)).setText("newpass1");
        Screens.click(reset, R.id.btnSubmit);
        assertTrue(Screens.dialogTexts().contains("Your password has been reset."));
        Account.ok();

        HomeActivity home = Screens.next(reset, HomeActivity.class);
        // After the reset, the credentials saved on the device hold buyer id "1" for this account.
        assertEquals("1", SharedPreferencesManager.getCredentialsFromSharedPreferences(home).buyerId);
    }

    /**
     * Three refusals on one screen: no address, an unknown address, then a 7-digit number, one
     * short of the 8-digit minimum named in the message.
     */
    @Test
    public void emptyUnknownOrShortEntriesAreRefused() {
        ForgotPasswordActivity forgot = forgot(Account.signInScreen());
        Screens.click(forgot, R.id.btnSend);
        assertTrue(Screens.dialogTexts().contains("Please enter a registered email address."));
        Account.ok();
        ((EditText) forgot.findViewById(R.id.etEmail)).setText("nobody@example.com");
        Screens.click(forgot, R.id.btnSend);
        assertTrue(Screens.dialogTexts().contains("No account was found with this e-mail or mobile number."));
        Account.ok();
        Screens.click(forgot, R.id.chk_mobile);
        ((EditText) forgot.findViewById(R.id.etMobile1)).setText("0770090");
        Screens.click(forgot, R.id.btnSend);
        assertTrue(Screens.dialogTexts().contains("Telephone number must be between 8 to 14 digits."));
        // None of the refused submissions may have opened another screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
