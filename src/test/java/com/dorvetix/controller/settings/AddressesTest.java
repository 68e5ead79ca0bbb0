/*
 * Checks a signed-in shopper's saved addresses, reached through Settings and its My Addresses row.
 * New and edited addresses get their street and post code only from the post-code look-up's
 * drop-down, which pick drives by hand. Saves confirm with a dialog, and then AddressesActivity is
 * started again, so each save gives back a fresh screen. Choosing the default stores its id and
 * post code in shared preferences. The last test sends a chosen address back to checkout as an
 * activity result.
 */
package com.dorvetix.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.product.ProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My addresses from Settings: list, add and edit through the post-code look-up, choose the default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /** Alice signed in through the side menu, then its Settings row. */
    static SettingsActivity settings() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        Account.menu(home, Account.SETTINGS);
        SettingsActivity settings = Screens.next(home, SettingsActivity.class);
        Screens.after(settings, Duration.ofSeconds(2));
        return settings;
    }

    private static AddressesActivity addresses() {
        SettingsActivity settings = settings();
        Screens.click(settings, R.id.cvMyAddresses);
        return Screens.next(settings, AddressesActivity.class);
    }

    /** The texts of the given views in each shown row of the list, joined by " | ". */
    static List<String> rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(Shop.text(list.getChildAt(i), id));
            }
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static List<String> rows(AddressesActivity addresses) {
        return rows(addresses.findViewById(R.id.lvAddresses), R.id.tvName, R.id.tvAddress);
    }

    /** Types the post code in the address field and picks the line from the look-up's drop-down. */
    private static void pick(AddEditAddressActivity form, String postCode, int line) {
        AutoCompleteTextView address = form.findViewById(R.id.etAddress);
        address.requestFocus();
        address.setText(postCode);
        // Waits for the look-up's answer to fill the adapter. Without this wait the drop-down
        // would open empty.
        Screens.waitFor(() -> address.getAdapter().getCount() > 0);
        address.showDropDown(); // as the view does itself once its window has the focus
        Screens.settle();
        address.setListSelection(line);
        // Commits the selected row as if it had been tapped. This is what fills the street and
        // post-code fields.
        address.performCompletion();
        Screens.settle();
    }

    private static AddressesActivity save(AddEditAddressActivity form, String message) {
        Screens.click(form, R.id.btnSave);
        // The dialog texts go into the failure message, so a wrong dialog shows what it said.
        assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().contains(message));
        Screens.answer("OK");
        return Screens.next(form, AddressesActivity.class);
    }

    @Test
    public void addEditChooseAndDeleteAddresses() {
        AddressesActivity addresses = addresses();
        // Alice starts with two addresses. Optional parts, such as the flat and the "Opposite the
        // park" note, are joined into the address only where they are set.
        assertEquals("[Alice Shopper | 12 Market Street, Flat 2, Aberdeen, England, Opposite the park, AB1 2CD,"
                + " Alice at work | 5 Hill Road, Aberdeen, England, AB2 3EF]", rows(addresses).toString());

        // On this screen ivCart is the add button. It opens an empty AddEditAddressActivity.
        Screens.click(addresses, R.id.ivCart);
        AddEditAddressActivity add = Screens.next(addresses, AddEditAddressActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("Alice Home");
        ((EditText) add.findViewById(R.id.etMobileNumber)).setText("07700900001");
        pick(add, "AB1 2CD", 1);
        assertEquals("14 Market Street", ((TextView) add.findViewById(R.id.etStreetName)).getText().toString());
        assertEquals("AB1 2CD", ((TextView) add.findViewById(R.id.etPostalCode)).getText().toString());
        addresses = save(add, "Your address details have been added successfully.");
        // The new address comes third, at index 2. Only the parts the look-up filled appear in it.
        assertEquals("Alice Home | 14 Market Street, Aberdeen, England, AB1 2CD", rows(addresses).get(2));

        Shop.click(((ListView) addresses.findViewById(R.id.lvAddresses)).getChildAt(2), R.id.ivEditAddress);
        AddEditAddressActivity edit = Screens.next(addresses, AddEditAddressActivity.class);
        // The edit form loads the saved name with a trailing space.
        assertEquals("Alice Home ", ((TextView) edit.findViewById(R.id.etName)).getText().toString());
        pick(edit, "AB2 3EF", 0);
        addresses = save(edit, "Your address details have been updated successfully.");
        assertEquals("Alice Home | 5 Hill Road, Aberdeen, England, AB2 3EF", rows(addresses).get(2));

        ListView list = addresses.findViewById(R.id.lvAddresses);
        // Ticking the second row makes it the default. Both its id and its post code are written
        // to shared preferences straight away.
        Shop.click(list.getChildAt(1), R.id.cbAddressSelector);
        assertEquals("202", SharedPreferencesManager.getCredentialsFromSharedPreferences(addresses).addressId);
        assertEquals("AB2 3EF", addresses.getSharedPreferences("dorvetix", 0).getString("postalCode", ""));

        // The first row is the master address, and its delete icon is hidden. The click is still
        // sent so that the refusal dialog can be checked.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivDeleteAddress).getVisibility());
        Shop.click(list.getChildAt(0), R.id.ivDeleteAddress);
        assertTrue(Screens.dialogTexts().contains("Master address is Permanent"));
        Screens.answer("YES");
        Shop.click(list.getChildAt(2), R.id.ivDeleteAddress);
        assertTrue(Screens.dialogTexts().contains("Are you sure, do you want to delete address?"));
        Screens.answer("YES");
        // Answering YES on the master address keeps it, so only the third row is removed.
        assertEquals(2, rows(addresses).size());
    }

    @Test
    public void missingFieldsAndAnAddressNotPickedFromTheLookUpAreRefused() {
        AddressesActivity addresses = addresses();
        Screens.click(addresses, R.id.ivCart);
        AddEditAddressActivity add = Screens.next(addresses, AddEditAddressActivity.class);
        // Each step is name, mobile, address text and the expected message. Each step fixes the
        // previous error, so the next check is reached. "0770" has 4 digits, outside 8 to 14. The
        // last step's address was typed, not picked from the look-up.
        String[][] steps = {{"", "", "", " Please enter your First name & Family name"},
                {"Alice Home", "0770", "", "Telephone number must be between 8 to 14 digits."},
                {"Alice Home", "07700900001", "", "Please enter your post code."},
                {"Alice Home", "07700900001", "12 Market Street", "Please select an address from the Postcode drop-down."}};
        for (String[] step : steps) {
            ((EditText) add.findViewById(R.id.etName)).setText(step[0]);
            ((EditText) add.findViewById(R.id.etMobileNumber)).setText(step[1]);
            ((EditText) add.findViewById(R.id.etAddress)).setText(step[2]);
            Screens.click(add, R.id.btnSave);
            assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().contains(step[3]));
            Screens.answer("OK");
        }
        // No refused save may start another screen.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void fromCheckoutTheChosenAddressGoesBackToIt() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        ProductListActivity products = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        View bananas = Shop.row(products.getWindow().getDecorView(), "Bananas 5 pack");
        Shop.click(bananas, R.id.mAddToCartButton);
        // Seven more taps on the plus button raise the quantity of bananas in the basket before
        // checkout.
        for (int i = 0; i < 7; i++) {
            Shop.click(bananas, R.id.tvPlus);
        }
        Screens.click(products, R.id.ivCart);
        MyBasketActivity basket = Screens.next(products, MyBasketActivity.class);
        Screens.click(basket, R.id.ivCheckout);
        // The checkout screen is built from the basket's intent with an ActivityController, so the
        // test can pause it and bring it back later.
        ActivityController<CheckoutAddressActivity> screen = Robolectric.buildActivity(CheckoutAddressActivity.class,
                shadowOf(basket).getNextStartedActivity()).setup();
        CheckoutAddressActivity checkout = screen.get();
        Screens.after(checkout, Duration.ofSeconds(3));

        Screens.click(checkout, R.id.ivRightArrow);
        // The arrow starts AddressesActivity for a result. That intent is kept so the result can
        // be sent back to checkout.
        Intent change = shadowOf(checkout).getNextStartedActivityForResult().intent;
        // Stops checkout the way a phone does when another screen covers it.
        screen.pause().stop();
        AddressesActivity addresses = Screens.launch(AddressesActivity.class, change);
        Shop.click(((ListView) addresses.findViewById(R.id.lvAddresses)).getChildAt(1), R.id.cbAddressSelector);
        Screens.click(addresses, R.id.ivBackArrow);
        // Going back after picking a row ends the screen with RESULT_OK, and the chosen post code
        // is in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        Intent chosen = shadowOf(addresses).getResultIntent();
        assertEquals("AB2 3EF", chosen.getStringExtra("postalCode"));

        // The result is handed to checkout by hand, and its lifecycle is run as it would be on
        // coming back. This is when checkout reads the chosen address.
        shadowOf(checkout).receiveResult(change, Activity.RESULT_OK, chosen);
        screen.restart().start().resume();
        Screens.settle();
        // Checkout keeps the chosen address id in a static field.
        assertEquals("202", CheckoutAddressActivity.addressId);
        assertEquals("5 Hill Road, Aberdeen, England", ((TextView) checkout.findViewById(R.id.tvSelectedAddress)).getText().toString());
    }
}
