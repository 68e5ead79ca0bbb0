/*
 * Takes a shopper who is not signed in from a filled basket, through "Continue as Guest", to
 * LoginAsGuestActivity and on to PaymentOptionActivity. The tests check the delivery charge popup,
 * the order the server records for a guest paying on delivery, and the order in which the form
 * refuses missing or bad input. guest builds the basket and opens the form; detailsGiven fills the
 * form on top of that and presses Proceed, leaving the popup open for the test to answer. The
 * server field keeps what setUp returns, so a test can read the last order posted.
 */
package com.dorvetix.controller.loginasguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.standin.ServerStandIn;
import com.dorvetix.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Checking out as a guest: the login-or-guest question in the basket, then the guest's details. */
@RunWith(RobolectricTestRunner.class)
public class GuestCheckoutTest {
    /**
     * Set again before each test; only the pay-on-delivery test reads lastOrder from it.
     */
    private ServerStandIn server;

    @Before
    public void setUp() {
        server = Screens.server();
    }

    /** Greenway Grocers' bananas ×7 (£5.50 after the 2-for-£1.50 offer), basket, Checkout, Continue as Guest. */
    private LoginAsGuestActivity guest() {
        ProductListActivity list = Shop.products(Shop.home("AB1 2CD", true), "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        View page = list.getWindow().getDecorView();
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.mAddToCartButton);
        // The add button puts in one pack and each of the six tvPlus taps adds one more, giving
        // seven.
        for (int i = 0; i < 6; i++) {
            Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.tvPlus);
        }
        Screens.click(list, R.id.ivCart);
        MyBasketActivity basket = Screens.next(list, MyBasketActivity.class);
        Screens.click(basket, R.id.ivCheckout);
        // Checkout for a shopper who is not signed in first asks whether to log in or continue as
        // guest; the option is tapped by its label.
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue as Guest");
        return Screens.next(basket, LoginAsGuestActivity.class);
    }

    private static void fill(LoginAsGuestActivity guest, int id, String text) {
        ((EditText) guest.findViewById(id)).setText(text);
    }

    /** Types the post code in the address field and picks the first address the look-up offers. */
    private static void address(LoginAsGuestActivity guest, String postCode) {
        AutoCompleteTextView address = guest.findViewById(R.id.etAddress);
        address.requestFocus();
        address.setText(postCode);
        // Waits until the post-code look-up has filled the adapter, so the drop-down is never
        // shown empty.
        Screens.waitFor(() -> address.getAdapter().getCount() > 0);
        address.showDropDown();
        Screens.settle();
        address.setListSelection(0);
        Screens.settle();
        // performCompletion uses the item chosen by setListSelection(0), which puts the first
        // suggestion in the field and runs the field's item-click listener as a real pick would.
        address.performCompletion();
        Screens.settle();
    }

    /**
     * Joins all dialog texts into one string for substring checks, then dismisses the dialog, so
     * the next Proceed's dialog becomes the latest one.
     */
    private static String message() {
        String text = Screens.dialogTexts().toString();
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** Dan Guest's details, an address picked by post code and a slot, then Proceed (the delivery charge popup shows). */
    private LoginAsGuestActivity detailsGiven() {
        LoginAsGuestActivity guest = guest();
        fill(guest, R.id.etName, "Dan Guest");
        fill(guest, R.id.etEmailAddress, "dan@example.com");
        address(guest, "AB1 2CD");
        fill(guest, R.id.etMobileNumber, "07700900009");
        Screens.click(guest, R.id.rvRelativeDate);
        Shop.pickSlot(2);
        Screens.click(guest, R.id.btnProceedGuest);
        return guest;
    }

    @Test
    public void guestDeliveryWithAnAddressByPostCodeGoesToPayment() {
        LoginAsGuestActivity guest = detailsGiven();
        // £2.55 is consistent with the store's listed 2.50 delivery charge plus 0.50 per mile over
        // 0.10 miles.
        assertTrue(Screens.dialogTexts().contains("Total Delivery Charges\n£2.55"));
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Proceed");
        PaymentOptionActivity pay = Screens.next(guest, PaymentOptionActivity.class);
        // £8.55 = £5.50 goods + £2.55 delivery + £0.50 service charge.
        assertEquals("Payable Amount: £8.55", ((TextView) pay.findViewById(R.id.tvPayableAmount)).getText().toString());
    }

    @Test
    public void guestPayOnDeliveryPlacesTheOrder() throws Exception {
        LoginAsGuestActivity guest = detailsGiven();
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Proceed");
        PaymentOptionActivity pay = Screens.next(guest, PaymentOptionActivity.class);
        Screens.click(pay, R.id.btnProceed);
        assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().toString().contains("Your order will be delivered at "));
        // Unlike a signed-in order (see CheckoutTest), a guest's confirmation offers no "Check
        // order status" button.
        assertNull(Shop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Check order status"));
        JsonObject order = server.lastOrder();
        // The guest's order goes in with buyer_id "0" and the guest's name in a nested guest
        // object.
        assertEquals("0", order.get("buyer_id").getAsString());
        assertEquals("1", order.get("payment_type").getAsString());
        assertEquals("Dan Guest", order.getAsJsonObject("guest").get("name").getAsString());
        // Asks the basket service directly for buyer "0" on this device; a null product list shows
        // the guest's basket was emptied after the order.
        assertNull(ApiClientConnection.getInstance().createService().getProductsOfBasket("0", "1", "",
                Utils.getDeviceUniqueID(pay), "0", "products").execute().body().metadata.productList);
    }

    /**
     * Each Proceed reports only the first failed check, in this order: name, email present, email
     * valid, post code, date and time, then whether the store serves the post code. The test fixes
     * one at a time.
     */
    @Test
    public void missingDetailsAndAnUnservedPostCodeAreRefused() {
        LoginAsGuestActivity guest = guest();
        Screens.click(guest, R.id.btnProceedGuest);
        assertTrue(message().contains("Please enter your First name & Family name"));
        fill(guest, R.id.etName, "Dan Guest");
        Screens.click(guest, R.id.btnProceedGuest);
        assertTrue(message().contains("Please enter your email address."));
        fill(guest, R.id.etEmailAddress, "dan@");
        Screens.click(guest, R.id.btnProceedGuest);
        assertTrue(message().contains("Please enter valid email address."));
        fill(guest, R.id.etEmailAddress, "dan@example.com");
        Screens.click(guest, R.id.btnProceedGuest);
        assertTrue(message().contains("Please enter your post code."));
        // ZZ9 9ZZ still yields look-up suggestions and passes the form checks; it is refused only
        // after a slot is chosen, with a message naming the code.
        address(guest, "ZZ9 9ZZ");
        fill(guest, R.id.etMobileNumber, "07700900009");
        Screens.click(guest, R.id.btnProceedGuest);
        assertTrue(message().contains("Please select the date & time."));
        Screens.click(guest, R.id.rvRelativeDate);
        Shop.pickSlot(2);
        Screens.click(guest, R.id.btnProceedGuest);
        assertTrue(Screens.dialogTexts().toString().contains("doesn't deliver to ZZ9 9ZZ"));
        // No activity is started after any of the refusals.
        assertNull(shadowOf(guest).getNextStartedActivity());
    }
}
