/*
 * Runs two Settings screens for a signed-in shopper: change password and edit profile. The
 * password test checks that a wrong old password is refused. It then checks the new one by logging
 * in again through the same API client the app uses. The profile test fills the address through
 * the post-code drop-down and checks the user saved in shared preferences.
 */
package com.dorvetix.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings for a signed-in shopper: change password and edit profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Unlike AddressesTest.settings, this does not wait before returning the screen.
     */
    private static SettingsActivity settings() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        Account.menu(home, Account.SETTINGS);
        return Screens.next(home, SettingsActivity.class);
    }

    @Test
    public void changePasswordRefusesWrongOldOneAndTakesTheRightOne() throws Exception {
        SettingsActivity settings = settings();
        Screens.click(settings, R.id.cvChangePassword);
        ChangePasswordActivity change = Screens.next(settings, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("wrong1");
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("newpass1");
        ((EditText) change.findViewById(R.id.etConfirmPassword)).setText("newpass1");
        Screens.click(change, R.id.btnSave);
        assertTrue(Screens.dialogTexts().contains("Your old password is not correct."));
        // The refusal must be dismissed before the form can be saved again.
        Account.ok();

        ((EditText) change.findViewById(R.id.etOldPassword)).setText("secret1");
        Screens.click(change, R.id.btnSave);
        assertTrue(Screens.dialogTexts().contains("Your password has been changed successfully."));
        Account.ok();
        // The screen only finishes after a successful change.
        assertTrue(change.isFinishing());
        // Logs in again with the new password, encrypted the same way the app encrypts it. A
        // status of "1" shows the server accepted it.
        assertEquals("1", ApiClientConnection.getInstance().createService().performLogin("d", "", "alice@example.com",
                Utils.EncryptPassword("newpass1"), "android", "0", "buyer_detail").execute().body().metadata.status);
    }

    @Test
    public void editProfileLoadsAndSavesTheStoredUser() {
        SettingsActivity settings = settings();
        Screens.click(settings, R.id.cvEditProfile);
        EditProfileActivity edit = Screens.next(settings, EditProfileActivity.class);
        // The stored name is loaded with a trailing space.
        assertEquals("Alice Shopper ", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertEquals("AB1 2CD", ((EditText) edit.findViewById(R.id.etPostalCode)).getText().toString());

        ((EditText) edit.findViewById(R.id.etName)).setText("Alice Jones");
        AutoCompleteTextView address = edit.findViewById(R.id.etAddress);
        address.requestFocus();
        address.setText("AB2 3EF");
        Screens.waitFor(() -> address.getAdapter().getCount() > 0);
        address.showDropDown();
        ListPopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // The drop-down's list is measured and laid out by hand, so performItemClick has a row
        // view to click.
        dropDown.getListView().measure(0, 0);
        dropDown.getListView().layout(0, 0, 1080, 400);
        dropDown.performItemClick(0);
        Screens.settle();
        Screens.click(edit, R.id.btnSave);
        assertTrue(Screens.dialogTexts().contains(" Profile detail updated successfully."));
        Account.ok();

        assertTrue(edit.isFinishing());
        User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(edit);
        assertEquals("Alice Jones", user.name);
        assertEquals("AB2 3EF", user.postalCode);
        // The street comes from the look-up row that was picked, not from anything typed.
        assertEquals("5 Hill Road", user.mStreetName);
    }
}
