package com.dorvetix.controller.authorization;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.Shop;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test helper for the account jobs: Home's side menu, the sign-in form through it, and alert buttons. */
public final class Account {
    /** The side menu rows (DrawerLayoutManager.onItemClick). */
    public static final int SETTINGS = 3, SIGN_IN_OUT = 4;

    private Account() {
    }

    /** Opens the side menu of Home and taps the row. */
    public static void menu(HomeActivity home, int row) {
        // Lets Home's delayed start-up steps run before the menu opens.
        Screens.after(home, Duration.ofSeconds(2));
        Screens.click(home, R.id.ivMenu);
        ListView list = home.findViewById(R.id.lvSideMenu);
        // The row view is built from the adapter because the list may not have laid out that row.
        // Position and id are the same, as in SideMenuAdapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Screens.settle();
    }

    /** Home for AB1 2CD (delivery), then its side menu's "Sign in" row. */
    public static SignInActivity signInScreen() {
        // Needs the server already started by Screens.server().
        HomeActivity home = Shop.home("AB1 2CD", true);
        menu(home, SIGN_IN_OUT);
        return Screens.next(home, SignInActivity.class);
    }

    /** Fills the sign-in form and taps Sign in. */
    public static void enter(SignInActivity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        // Taps even with empty fields, so validation messages appear as alerts.
        Screens.click(signIn, R.id.btnSignIn);
    }

    /** Signs in through the side menu and returns the Home it opens. */
    public static HomeActivity signedIn(String email, String password) {
        SignInActivity signIn = signInScreen();
        enter(signIn, email, password);
        // Fails if sign-in opened anything other than Home.
        return Screens.next(signIn, HomeActivity.class);
    }

    /** Taps the first button of the alert shown last (MessageDisplayer puts it in the negative slot). */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
    }
}
