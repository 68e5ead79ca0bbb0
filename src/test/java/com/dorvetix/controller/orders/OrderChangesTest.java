/*
 * Tests the changes a customer makes to order 5003 after its vendor rejected some items:
 * continuing it, cancelling it with either of two buttons, and amending item quantities. An
 * amendment that raises the total goes through the payment screen for the difference only, while a
 * lower total is sent straight from the details. The amend tests also check the minimum order
 * amount, the one-unit floor per item and the stock cap. Each change ends on a new orders screen,
 * whose row for 5003 is then checked.
 */
package com.dorvetix.controller.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.mybasket.PaymentOptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing an order: continue or cancel it, amend its quantities (pay the difference or send the lower total). */
@RunWith(RobolectricTestRunner.class)
public class OrderChangesTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /** Order 5003 waits for Alice: she continues it and is back on her (reloaded) orders. */
    private static OrdersActivity continued() {
        OrdersActivity orders = MyOrders.open();
        OrderDetailsActivity details = MyOrders.details(orders, "5003", R.id.rlOrderRoot);
        // Order 5003's details show the rejection notice, together with the choices to continue or
        // cancel.
        assertTrue(Screens.texts(details.getWindow().getDecorView()).contains("Vendor has rejected some items in this order."));
        Screens.click(details, R.id.tvContinue);
        return Screens.next(details, OrdersActivity.class);
    }

    private static String total(OrderDetailsActivity details) {
        // Reads the details' tvTotalPrice, which holds text such as "Total: £7.30".
        return ((TextView) details.findViewById(R.id.tvTotalPrice)).getText().toString();
    }

    /** Opens 5003 from the orders, taps the button and checks the reloaded orders show it cancelled. */
    private static void cancelWith(OrdersActivity orders, int button) {
        OrderDetailsActivity details = MyOrders.details(orders, "5003", R.id.rlOrderRoot);
        // Either cancel button leads to a new orders screen, which is read through Screens.next.
        Screens.click(details, button);
        orders = Screens.next(details, OrdersActivity.class);
        assertTrue(Screens.texts(MyOrders.row(orders, "5003")).contains("Order Cancelled"));
    }

    @Test
    public void continueAPartlyAcceptedOrderThenCancelIt() {
        OrdersActivity orders = continued();
        // After continuing, the row no longer reads "Rejected", and cancelling is then done with
        // the details' tvCancelOrder instead of tvCancel.
        assertFalse(Screens.texts(MyOrders.row(orders, "5003")).contains("Rejected"));
        cancelWith(orders, R.id.tvCancelOrder);
    }

    @Test
    public void cancelAPartlyAcceptedOrder() {
        // Without continuing first, the partly accepted order is cancelled with tvCancel.
        cancelWith(MyOrders.open(), R.id.tvCancel);
    }

    @Test
    public void amendPaysTheDifferenceOrSendsTheLowerTotal() {
        OrderDetailsActivity details = MyOrders.details(continued(), "5003", R.id.rlOrderRoot);
        MyOrders.tap(details, 0, R.id.tvPlus); // Apples 2 → 3, at 1.20 each
        assertEquals("3", ((TextView) MyOrders.item(details, 0).findViewById(R.id.tvNumber)).getText().toString());
        // The total was 6.10 before the change; one more apple at 1.20 makes 7.30.
        assertEquals("Total: £7.30", total(details));
        Screens.click(details, R.id.ivCheckout);
        PaymentOptionActivity payment = Screens.next(details, PaymentOptionActivity.class);
        // Only the difference is payable: 7.30 minus the 6.10 already placed is 1.20.
        assertTrue(Screens.texts(payment.getWindow().getDecorView()).contains("Payable Amount: £1.20"));
        assertFalse(payment.findViewById(R.id.btnUseSavedCard).isClickable()); // the order is paid in cash
        Screens.click(payment, R.id.btnProceed);
        assertTrue(Screens.dialogTexts().contains("Request for amending the order has been sent. You will be notified once vendor accept it."));
        Account.ok();
        OrdersActivity orders = Screens.next(payment, OrdersActivity.class);
        assertTrue(Screens.texts(MyOrders.row(orders, "5003")).contains("7.30"));

        details = MyOrders.details(orders, "5003", R.id.rlOrderRoot);
        MyOrders.tap(details, 0, R.id.tvMinus);
        assertEquals("Total: £6.10", total(details));
        // Back at 6.10, the total is lower than before, so checkout sends the request at once with
        // no payment screen.
        Screens.click(details, R.id.ivCheckout);
        assertTrue(Screens.dialogTexts().contains("Request for amending the order has been sent. You will be notified once vendor accept it."));
        Account.ok();
        orders = Screens.next(details, OrdersActivity.class);
        assertTrue(Screens.texts(MyOrders.row(orders, "5003")).contains("6.10"));
    }

    @Test
    public void amendKeepsToTheMinimumOrderAndTheStock() {
        OrderDetailsActivity details = MyOrders.details(continued(), "5003", R.id.rlOrderRoot);
        MyOrders.tap(details, 0, R.id.tvMinus); // 4.90 with the fee, store 101 asks for 5.00
        Screens.click(details, R.id.ivCheckout);
        // 6.10 minus one apple at 1.20 leaves 4.90, below store 101's minimum of 5.00, so checkout
        // is refused.
        assertTrue(Screens.dialogTexts().contains("Your minimum order amount should be of £5.0"));
        Account.ok();

        MyOrders.tap(details, 1, R.id.tvMinus);
        // Item 1 holds a single unit, and minus never takes a quantity below one; a toast says so
        // instead.
        assertEquals("Quantity should not less than one", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 4; i++) {
            MyOrders.tap(details, 0, R.id.tvPlus); // Apples up to 5: 3 in stock and 2 in the order
        }
        MyOrders.tap(details, 0, R.id.tvPlus);
        // Apples stand at 5, the number available, so a fifth plus would make 6; the dialog shows
        // the stock and the quantity stays at 5.
        assertTrue(Screens.dialogTexts().contains(" Product quantity is out of stock.\nStock availability : 5"));
        assertEquals("5", ((TextView) MyOrders.item(details, 0).findViewById(R.id.tvNumber)).getText().toString());
    }
}
