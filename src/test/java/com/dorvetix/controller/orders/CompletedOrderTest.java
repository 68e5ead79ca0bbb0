/*
 * Checks what a completed order offers by driving the real screens. Each test opens the orders
 * list through MyOrders.open, reaches order 5001 through one of its row's views, acts on it, and
 * asserts on the screens and dialogs that follow. Each dialog message, once read with
 * Screens.dialogTexts, is followed by Account.ok before the next step. Rating is tried both from
 * the list row's stars and from the details screen, and both paths end with the order's rating
 * shown but no longer editable.
 */
package com.dorvetix.controller.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.mybasket.MyBasketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What a completed order (5001: Bananas 5 pack x2, Cheddar Cheese 400g x1) offers: buy again, rate and review, return items. */
@RunWith(RobolectricTestRunner.class)
public class CompletedOrderTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void buyAgainFillsTheBasket() {
        OrdersActivity orders = MyOrders.open();
        // The row's rlBuyAgain view opens the details here; the same id is then clicked on the
        // details screen to send the order's items to the basket.
        OrderDetailsActivity details = MyOrders.details(orders, "5001", R.id.rlBuyAgain);
        Screens.click(details, R.id.rlBuyAgain);
        MyBasketActivity basket = Screens.next(details, MyBasketActivity.class);
        // The basket is tied to the order's store: after buy again, the shared preferences file
        // "dorvetix" holds vendor id 101 (the empty string is only the fallback when no id was
        // stored).
        assertEquals("101", basket.getSharedPreferences("dorvetix", Context.MODE_PRIVATE).getString("vendor_id", ""));
        // Settling before the texts are read lets the basket's items load, so both product names
        // can be found.
        Screens.settle();
        List<String> texts = Screens.texts(basket.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.containsAll(List.of("Bananas 5 pack", "Cheddar Cheese 400g")));
    }

    @Test
    public void rateFromTheListDialog() {
        OrdersActivity orders = MyOrders.open();
        // Clicking the row's stars opens the rating dialog, which the next line takes as the
        // latest dialog.
        MyOrders.row(orders, "5001").findViewById(R.id.rbratingorderlist).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Sending with neither a rating nor a comment is refused with a message and leaves the
        // dialog open, so the same dialog is filled in and sent again below.
        rating.findViewById(R.id.btnUpdate).performClick();
        assertTrue(Screens.dialogTexts().contains("Please give rating or comment."));
        Account.ok();

        ((RatingBar) rating.findViewById(R.id.ratingbar_dialog)).setRating(4);
        ((EditText) rating.findViewById(R.id.etcomment)).setText("Fresh and on time");
        rating.findViewById(R.id.btnUpdate).performClick();
        Screens.settle();
        assertTrue(Screens.dialogTexts().contains("Thanks for your comment!"));
        Account.ok(); // the list reloads
        RatingBar shown = MyOrders.row(orders, "5001").findViewById(R.id.rbratingorderlist);
        // After the reload the row shows the sent rating of 4 and its stars are disabled, so the
        // order can't be rated again from the list.
        assertEquals(4f, shown.getRating(), 0f);
        assertFalse(shown.isEnabled());
    }

    @Test
    public void movingTheRowsStarsSendsTheRatingPickedInTheDialog() {
        OrdersActivity orders = MyOrders.open();
        ((RatingBar) MyOrders.row(orders, "5001").findViewById(R.id.rbratingorderlist)).setRating(2);
        // Moving the row's stars to 2 opens the same dialog; what is sent is the dialog's 4, which
        // the row shows after the reload in place of the 2.
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingbar_dialog)).setRating(4);
        rating.findViewById(R.id.btnUpdate).performClick();
        Screens.settle();
        assertTrue(Screens.dialogTexts().contains("Thanks for your comment!"));
        Account.ok(); // the list reloads
        assertEquals(4f, ((RatingBar) MyOrders.row(orders, "5001").findViewById(R.id.rbratingorderlist)).getRating(), 0f);
    }

    @Test
    public void rateFromTheDetailsThenItIsShownReadOnly() {
        OrdersActivity orders = MyOrders.open();
        OrderDetailsActivity details = MyOrders.details(orders, "5001", R.id.rlCompletedOrder);
        // The details header shows 8.20 as the total for Bananas 5 pack x2 and Cheddar Cheese 400g
        // x1.
        assertEquals("Order Total: 8.20", ((TextView) details.findViewById(R.id.tv_order_total)).getText().toString());
        Screens.click(details, R.id.btnSubmit);
        // Submitting with no rating gives this message; a rating of 5 and a review are then filled
        // in and sent.
        assertTrue(Screens.dialogTexts().contains("Please give your rating."));
        Account.ok();

        ((RatingBar) details.findViewById(R.id.rbUserRating)).setRating(5);
        ((EditText) details.findViewById(R.id.etReview)).setText("Quick delivery");
        Screens.click(details, R.id.btnSubmit);
        assertTrue(Screens.dialogTexts().contains("Thanks for your comment!"));
        Account.ok();
        // Sending the review leads to a new orders screen, so the old orders reference is replaced
        // before reopening the details.
        orders = Screens.next(details, OrdersActivity.class);

        details = MyOrders.details(orders, "5001", R.id.rlCompletedOrder);
        RatingBar rating = details.findViewById(R.id.rbUserRating);
        assertEquals(5f, rating.getRating(), 0f);
        // Once rated, the details show the stars as an indicator only, keep the review text and
        // hide the submit button.
        assertTrue(rating.isIndicator());
        assertEquals("Quick delivery", ((EditText) details.findViewById(R.id.etReview)).getText().toString());
        assertFalse(details.findViewById(R.id.btnSubmit).isShown());
    }

    @Test
    public void returnChosenItemsWithAReason() {
        OrdersActivity orders = MyOrders.open();
        OrderDetailsActivity details = MyOrders.details(orders, "5001", R.id.rlReturn);
        // Opened through the row's rlReturn view, the details reuse the rlBuyAgain button, now
        // labelled "Next".
        assertEquals("Next", ((TextView) details.findViewById(R.id.tvBuyAgain)).getText().toString());
        Screens.click(details, R.id.rlBuyAgain);
        assertTrue(Screens.dialogTexts().contains("Please select at least one item to return the order."));
        Account.ok();

        // At least one item must be ticked before Next moves on; here only row 0 is ticked.
        MyOrders.tap(details, 0, R.id.cbSelectProduct); // Bananas 5 pack
        Screens.click(details, R.id.rlBuyAgain);
        ReturnRequestActivity request = Screens.next(details, ReturnRequestActivity.class);
        // The ticked items arrive as a JSON array of quoted number strings, holding exactly one
        // entry for the one ticked item.
        assertTrue(request.getIntent().getStringExtra("cart_id").matches("\\[\"\\d+\"\\]"));
        Spinner reasons = request.findViewById(R.id.spReasons);
        // The spinner offers three reasons, and position 1 reads "Wrong item sent".
        assertEquals(3, reasons.getCount());
        reasons.setSelection(1);
        assertEquals("Wrong item sent", reasons.getSelectedItem());
        ((EditText) request.findViewById(R.id.etComment)).setText("Green, not yellow");
        Screens.click(request, R.id.btnSubmit);
        assertTrue(Screens.dialogTexts().contains("Your return request has been sent."));
        Account.ok();
        orders = Screens.next(request, OrdersActivity.class);
        View row = MyOrders.row(orders, "5001");
        // After the return request, the order's row shows its tvReturnRequest label; the row's
        // texts are printed if it doesn't.
        assertTrue(String.valueOf(Screens.texts(row)), row.findViewById(R.id.tvReturnRequest).isShown());
    }
}
