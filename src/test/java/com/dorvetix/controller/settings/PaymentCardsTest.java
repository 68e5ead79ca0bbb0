/*
 * Checks the saved payment cards reached from Settings: listing, adding, editing, choosing the
 * default and deleting. The expiry date can only be set through a month-and-year picker dialog,
 * which expiry finds by walking the dialog's views. Rows are compared as "number | name | expiry"
 * strings built with AddressesTest.rows. The default card is read back from shared preferences
 * after each change.
 */
package com.dorvetix.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.mybasket.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Payment cards from Settings: list, add (expiry by the month picker), edit, set the default, delete. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    private static PaymentCardActivity cards() {
        SettingsActivity settings = AddressesTest.settings();
        Screens.click(settings, R.id.cvMyPaymentCard);
        return Screens.next(settings, PaymentCardActivity.class);
    }

    private static List<String> rows(PaymentCardActivity cards) {
        // Three columns per row: the masked number, the holder's name and the expiry.
        return AddressesTest.rows(cards.findViewById(R.id.lvCards), R.id.tvCardNumber, R.id.tvName, R.id.tvExpDateValue);
    }

    /** Opens the month picker from the expiry field, turns its wheels to the month (1-12) and year, and taps OK. */
    private static void expiry(AddCardActivity form, int month, int year) {
        Screens.click(form, R.id.tvExpiryDate);
        // find gives the first NumberPicker in the dialog. Its parent holds the wheels: child 0 is
        // the month and child 1 is the year.
        ViewGroup wheels = (ViewGroup) ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getParent();
        ((NumberPicker) wheels.getChildAt(0)).setValue(month - 1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(year);
        Screens.answer("OK");
    }

    /**
     * Searches depth first, in child order. It returns the first NumberPicker found, or null when
     * the tree has none.
     */
    private static View find(View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void fill(AddCardActivity form, String number, String name, String cvv) {
        ((EditText) form.findViewById(R.id.etCardNumber)).setText(number);
        ((EditText) form.findViewById(R.id.etCardHolderName)).setText(name);
        ((EditText) form.findViewById(R.id.etCvv)).setText(cvv);
    }

    @Test
    public void addEditMakeDefaultAndDeleteCards() {
        PaymentCardActivity cards = cards();
        assertEquals("[XXXX XXXX XXXX 1111 | Alice Shopper | 2030-12]", rows(cards).toString());
        // Card 401, the only card at the start, is already stored as the default.
        assertEquals("401", SharedPreferencesManager.getUserCard(cards).cardId);

        Screens.click(cards, R.id.ivCart);
        AddCardActivity add = Screens.next(cards, AddCardActivity.class);
        fill(add, "5555555555554444", "Alice Shopper", "321");
        expiry(add, 5, 2031);
        assertEquals("2031-05", ((TextView) add.findViewById(R.id.tvExpiryDate)).getText().toString());
        Screens.click(add, R.id.btnSave);
        // Saving a valid card starts PaymentCardActivity again, so the list is read from the new
        // screen.
        cards = Screens.next(add, PaymentCardActivity.class);
        assertEquals("XXXX XXXX XXXX 4444 | Alice Shopper | 2031-05", rows(cards).get(1));

        ListView list = cards.findViewById(R.id.lvCards);
        Shop.click(list.getChildAt(1), R.id.ivEditCard);
        AddCardActivity edit = Screens.next(cards, AddCardActivity.class);
        // The edit form loads the full card number, not the masked one.
        assertEquals("5555555555554444", ((EditText) edit.findViewById(R.id.etCardNumber)).getText().toString());
        ((EditText) edit.findViewById(R.id.etCardHolderName)).setText("A Shopper");
        Screens.click(edit, R.id.btnSave);
        cards = Screens.next(edit, PaymentCardActivity.class);
        assertEquals("XXXX XXXX XXXX 4444 | A Shopper | 2031-05", rows(cards).get(1));

        list = cards.findViewById(R.id.lvCards);
        Shop.click(list.getChildAt(1), R.id.cbCardSelector);
        // Ticking the selector stores this card as the default, so its id is kept here to be
        // checked after the delete.
        String added = SharedPreferencesManager.getUserCard(cards).cardId;
        assertEquals("A Shopper", SharedPreferencesManager.getUserCard(cards).name);

        // Deleting the first card, the earlier default 401, leaves one row and keeps the chosen
        // default unchanged.
        Shop.click(list.getChildAt(0), R.id.ivDeleteCard);
        assertEquals("[XXXX XXXX XXXX 4444 | A Shopper | 2031-05]", rows(cards).toString());
        assertEquals(added, SharedPreferencesManager.getUserCard(cards).cardId);
    }

    @Test
    public void malformedNumberOrMissingExpiryIsRefused() {
        PaymentCardActivity cards = cards();
        Screens.click(cards, R.id.ivCart);
        AddCardActivity add = Screens.next(cards, AddCardActivity.class);
        fill(add, "5555555555554444", "Alice Shopper", "321");
        Screens.click(add, R.id.btnSave);
        // The expiry is checked before the card number, so a valid number without a date is still
        // refused.
        assertTrue(Screens.dialogTexts().contains("Please select your card expiry date."));
        Screens.answer("OK");

        expiry(add, 5, 2031);
        // "55555" has 5 digits, outside 12 to 19. The 16-digit number passes the length check but
        // is still refused as not valid.
        for (String[] bad : new String[][]{{"55555", "Card number should be of 12 to 19 digits."},
                {"1234567890123456", "Please enter valid card number."}}) {
            ((EditText) add.findViewById(R.id.etCardNumber)).setText(bad[0]);
            Screens.click(add, R.id.btnSave);
            assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().contains(bad[1]));
            Screens.answer("OK");
        }
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
