/*
 * Checks a signed-in shopper's checkout on CheckoutAddressActivity, reached with seven banana
 * packs from Greenway Grocers. One test delivers to the pre-selected address, pays on delivery and
 * follows the confirmation to OrdersActivity. The other shows that Proceed without a slot is
 * refused and that collection leaves out the delivery charge.
 */
package com.dorvetix.controller.mybasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.controller.product.ProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in shopper's checkout: delivery, address, day and slot, then paying on delivery. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /** Alice signs in, puts bananas ×7 (£5.50 after the offer) from Greenway Grocers in the basket and checks out. */
    private static CheckoutAddressActivity checkout() {
        ProductListActivity list = Shop.products(Shop.signIn(Shop.home("AB1 2CD", true), "alice@example.com", "secret1"),
                "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        View page = list.getWindow().getDecorView();
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.mAddToCartButton);
        // One add and six tvPlus taps make seven packs.
        for (int i = 0; i < 6; i++) {
            Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.tvPlus);
        }
        Screens.click(list, R.id.ivCart);
        MyBasketActivity basket = Screens.next(list, MyBasketActivity.class);
        Screens.click(basket, R.id.ivCheckout);
        return Screens.next(basket, CheckoutAddressActivity.class);
    }

    /**
     * Reads a TextView's text on the given activity by id; a ClassCastException means the id is
     * not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deliveryToTheSelectedAddressPaidOnDeliveryPlacesTheOrder() {
        CheckoutAddressActivity checkout = checkout();
        assertEquals("12 Market Street, Flat 2, Aberdeen, England", text(checkout, R.id.tvSelectedAddress));
        assertEquals("Delivery Charges\n£2.55", text(checkout, R.id.tvDeliveryCharges));
        Screens.click(checkout, R.id.rvRelativeDate);
        Shop.pickSlot(2);
        // Slot index 2 shows 09:30, the same time the confirmation later quotes.
        assertTrue(text(checkout, R.id.tvSelectedDate).endsWith(" 09:30"));
        Screens.click(checkout, R.id.btnProceed);

        PaymentOptionActivity pay = Screens.next(checkout, PaymentOptionActivity.class);
        // £8.55 = £5.50 goods + £2.55 delivery + £0.50 service charge.
        assertEquals("Payable Amount: £8.55", text(pay, R.id.tvPayableAmount));
        assertEquals("Promotional Discount: £1.50", text(pay, R.id.tvPromoDiscount));
        Screens.click(pay, R.id.btnProceed);
        assertTrue(Screens.dialogTexts().toString().contains("Your order will be delivered at 09:30"));
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Check order status");
        OrdersActivity orders = Screens.next(pay, OrdersActivity.class);
        assertTrue(Shop.find(orders.getWindow().getDecorView(), "Greenway Grocers") != null);
    }

    @Test
    public void proceedingWithoutASlotIsRefusedAndCollectionNeedsNoDeliveryCharge() {
        CheckoutAddressActivity checkout = checkout();
        Screens.click(checkout, R.id.btnProceed);
        assertTrue(Screens.dialogTexts().contains("Please select the date & time."));
        assertNull(shadowOf(checkout).getNextStartedActivity());
        // Dismissing the refusal makes the next dialog the latest one for later lookups.
        ShadowDialog.getLatestDialog().dismiss();

        // Collection is chosen before the slot is picked.
        Screens.click(checkout, R.id.rlCollection);
        Screens.click(checkout, R.id.rvRelativeDate);
        Shop.pickSlot(0);
        Screens.click(checkout, R.id.btnProceed);
        PaymentOptionActivity pay = Screens.next(checkout, PaymentOptionActivity.class);
        // £6.00 = £5.50 goods + £0.50 service charge, with no delivery charge.
        assertEquals("Payable Amount: £6.00", text(pay, R.id.tvPayableAmount));
    }
}
