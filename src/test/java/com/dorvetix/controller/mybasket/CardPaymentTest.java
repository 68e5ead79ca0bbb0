/*
 * Reaches the card-payment WebView activities through the full shopping flow, then plays the
 * page's final answer. It calls showHTML on the object registered as "HtmlViewer", passing JSON
 * wrapped in page markup. The tests then check the dialog that follows and where its button leads:
 * back to the basket when declined, or a placed order when approved. Two flows are covered: a
 * signed-in delivery order and a guest collection order, each ending on a different page activity.
 */
package com.dorvetix.controller.mybasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.loginasguest.LoginAsGuestActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.controller.settings.NochexWebViewActivityPage;
import com.dorvetix.controller.settings.WebViewActivityPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying by card: the store's payment page opens; the payment service can't be had, so each test plays the page's
 * answer to the page's JavaScript interface "HtmlViewer" as the page would when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /** The page's answer, as the page's "response" element hands it to HtmlViewer.showHTML. */
    private static void answer(Activity page, String json) throws Exception {
        // getJavascriptInterface returns the object the activity registered for the page's
        // scripts; its class is not visible here, so reflection finds its public showHTML(String).
        Object viewer = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("HtmlViewer");
        // The JSON is wrapped in bare html, head and body tags, as the page's whole markup, so the
        // activity must pull the JSON out of the body itself.
        viewer.getClass().getMethod("showHTML", String.class).invoke(viewer, "<html><head></head><body>" + json + "</body></html>");
        Screens.settle();
    }

    /** Alice signed in, Corner Pharmacy (Credorax): paracetamol ×11 (£10.89), delivery tomorrow, Pay by Card. */
    private static WebViewActivityPage credoraxPage() {
        ProductListActivity list = Shop.products(Shop.signIn(Shop.home("AB1 2CD", true), "alice@example.com", "secret1"),
                "Corner Pharmacy", "Health", "Pain Relief");
        View page = list.getWindow().getDecorView();
        Shop.click(Shop.row(page, "Paracetamol 16 tablets"), R.id.mAddToCartButton);
        // One add plus ten tvPlus taps makes eleven packs.
        for (int i = 0; i < 10; i++) {
            Shop.click(Shop.row(page, "Paracetamol 16 tablets"), R.id.tvPlus);
        }
        Screens.click(list, R.id.ivCart);
        MyBasketActivity basket = Screens.next(list, MyBasketActivity.class);
        Screens.click(basket, R.id.ivCheckout);
        CheckoutAddressActivity checkout = Screens.next(basket, CheckoutAddressActivity.class);
        Screens.click(checkout, R.id.rvRelativeDate);
        Shop.pickSlot(2);
        Screens.click(checkout, R.id.btnProceed);
        PaymentOptionActivity pay = Screens.next(checkout, PaymentOptionActivity.class);
        Screens.click(pay, R.id.btnUseSavedCard);
        return Screens.next(pay, WebViewActivityPage.class);
    }

    @Test
    public void credoraxDeclinedGoesBackToTheBasketWithTheMessage() throws Exception {
        WebViewActivityPage page = credoraxPage();
        // This decline answer pairs z2 "05" with a message in z3; the dialog shows the z3 text as
        // given, and its OK returns to MyBasketActivity.
        answer(page, "{\"z2\":\"05\",\"z3\":\"Transaction declined.\"}");
        assertTrue(Screens.dialogTexts().contains("Transaction declined."));
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Screens.next(page, MyBasketActivity.class);
    }

    @Test
    public void credoraxApprovedPlacesTheOrder() throws Exception {
        WebViewActivityPage page = credoraxPage();
        // An answer with 3ds_valid_payment "Y", z2 "0" and a transaction id leads to the delivery
        // confirmation.
        answer(page, "{\"3ds_valid_payment\":\"Y\",\"z2\":\"0\",\"z1\":\"TX-1001\",\"a1\":\"55\"}");
        assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().toString().contains("Your order will be delivered at "));
    }

    @Test
    public void nochexApprovedPlacesAGuestsOrder() throws Exception {
        // AB2 3EF lists Hilltop Bakery; this order ends as a collection, and the guest form goes
        // through without an address.
        ProductListActivity list = Shop.products(Shop.home("AB2 3EF", false), "Hilltop Bakery", "Bread", "Loaves");
        Shop.click(Shop.row(list.getWindow().getDecorView(), "Sourdough Loaf"), R.id.mAddToCartButton);
        Screens.click(list, R.id.ivCart);
        MyBasketActivity basket = Screens.next(list, MyBasketActivity.class);
        Screens.click(basket, R.id.ivCheckout);
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue as Guest");
        LoginAsGuestActivity guest = Screens.next(basket, LoginAsGuestActivity.class);
        ((EditText) guest.findViewById(R.id.etName)).setText("Dan Guest");
        ((EditText) guest.findViewById(R.id.etEmailAddress)).setText("dan@example.com");
        ((EditText) guest.findViewById(R.id.etMobileNumber)).setText("07700900009");
        Screens.click(guest, R.id.rvRelativeDate);
        // Slot 0 is chosen here.
        Shop.pickSlot(0);
        Screens.click(guest, R.id.btnProceedGuest);
        PaymentOptionActivity pay = Screens.next(guest, PaymentOptionActivity.class);
        Screens.click(pay, R.id.btnUseSavedCard);
        NochexWebViewActivityPage page = Screens.next(pay, NochexWebViewActivityPage.class);

        answer(page, "{\"transaction_id\":\"NX-2001\",\"a1\":\"77\"}");
        assertTrue(Screens.dialogTexts().toString().contains("Your order will be ready for collection at "));
        // The guest's confirmation has no "Check order status" button.
        assertEquals(null, Shop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Check order status"));
    }
}
