package com.dorvetix.controller.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.services.notification.CustomFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;

/** Test helper for the order jobs: Alice's orders through Home's side menu, their rows and item rows. */
final class MyOrders {
    private MyOrders() {
    }

    /** Alice signs in through the side menu, then opens its "My orders" row. */
    static OrdersActivity open() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        // Row 0 of the side menu is "My orders".
        Account.menu(home, 0);
        return Screens.next(home, OrdersActivity.class);
    }

    /** The shown row of the order with the given number, or null. */
    static View row(OrdersActivity orders, String number) {
        RecyclerView list = orders.findViewById(R.id.lvRecycleviewOrders);
        list.measure(0, 0);
        // 6000 px tall lays out every order as a child; only laid-out rows are searched, and null
        // comes back when none shows "Order #" and the number.
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("Order #" + number)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the view with the given id in the order's row and opens the details it starts. */
    static OrderDetailsActivity details(OrdersActivity orders, String number, int id) {
        // The order must be shown; a null row fails here.
        row(orders, number).findViewById(id).performClick();
        return Screens.next(orders, OrderDetailsActivity.class);
    }

    /** The details screen's item row at the given position, laid out as shown. */
    static View item(OrderDetailsActivity details, int position) {
        ListView list = details.findViewById(R.id.lvProducts);
        // Exact measure specs make the list lay out rows past the first; the child index equals
        // the item position only while the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** Taps the view with the given id in the item row and lets the app settle. */
    static void tap(OrderDetailsActivity details, int position, int id) {
        item(details, position).findViewById(id).performClick();
        Screens.settle();
    }

    /** A push message about an order, as Firebase hands it to the app's messaging service. */
    static void push(String status, String number, String orderType) {
        Bundle data = new Bundle();
        // Status, number and order type go into the JSON as they are, so they must hold no quotes
        // or backslashes.
        data.putString("data", "{\"message\":\"Order " + number + " changed\",\"payload\":{\"status\":\"" + status
                + "\",\"badge\":\"1\",\"place_order\":\"" + number + "\",\"order_type\":\"" + orderType + "\",\"vendor_id\":\"101\"}}");
        // A service instance receives the message as Firebase would hand it over.
        Robolectric.setupService(CustomFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Screens.settle();
    }
}
