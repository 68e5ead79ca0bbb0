/*
 * Tests the orders list and the screens opened from it. Filtering goes through the cart icon's
 * popup, and the list is reloaded by a pull or by a push message. An order's details are opened
 * either from a list row or from a push notification, and the tracking map is opened from the
 * details. shown counts the list's items only while the list is visible, and filter picks a popup
 * entry by its position. The tracking test steps the clock so that the courier moves toward the
 * delivery address, then checks the courier stays put once the map is paused.
 */
package com.dorvetix.controller.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvetix.R;
import com.dorvetix.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** My orders: the list with its filter, refreshes, the details of an order and tracking it. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    private static int shown(OrdersActivity orders) {
        RecyclerView list = orders.findViewById(R.id.lvRecycleviewOrders);
        // A hidden list counts as empty, so a filter with no matches reads 0 even if the adapter
        // still holds older items.
        return list.isShown() ? list.getAdapter().getItemCount() : 0;
    }

    private static void filter(OrdersActivity orders, int position) {
        Screens.click(orders, R.id.ivCart);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        Screens.settle();
    }

    @Test
    public void listIsFilteredAndReloadedByPullAndPush() throws Exception {
        OrdersActivity orders = MyOrders.open();
        // Before any filter, all three orders are listed.
        assertEquals(3, shown(orders));
        assertTrue(Screens.texts(MyOrders.row(orders, "5001")).containsAll(List.of("Greenway Grocers", "8.20", "Buy again", "Return")));
        assertTrue(Screens.texts(MyOrders.row(orders, "5003")).contains("Collected by"));

        filter(orders, 1); // Completed
        assertEquals(1, shown(orders));
        assertTrue(MyOrders.row(orders, "5001") != null);
        filter(orders, 2); // Cancelled
        assertEquals(0, shown(orders));
        // A filter with no matches hides the list and shows the tvNoResults message in its place.
        assertTrue(orders.findViewById(R.id.tvNoResults).isShown());

        SwipeRefreshLayout pull = orders.findViewById(R.id.srlOrders);
        filter(orders, 5); // On the way
        assertEquals(1, shown(orders));
        // A pull ends in the layout's refresh listener when the spinner's animation ends, which needs drawn
        // frames; the listener the screen set is called as that pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener the screen registered is read by reflection; setAccessible lets the test
        // read the field from outside its declaring class.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Screens.settle();
        // The refresh brings back all three orders, even though the On the way filter was the last
        // one picked.
        assertEquals(3, shown(orders));

        filter(orders, 1);
        MyOrders.push("3", "5002", "on_the_way");
        // With the Completed filter on, a push about order 5002 also brings back all three orders,
        // so a push reloads the whole list too.
        assertEquals(3, shown(orders));
    }

    @Test
    public void detailsFromARowAndFromAPushMessage() {
        OrdersActivity orders = MyOrders.open();
        OrderDetailsActivity details = MyOrders.details(orders, "5002", R.id.rlOrderRoot);
        List<String> texts = Screens.texts(details.getWindow().getDecorView());
        // The details show the store, the order number, its total and service charge, the address
        // with the phone number on a second line, and the Track Order link.
        assertTrue(String.valueOf(texts), texts.containsAll(List.of("Greenway Grocers", "Order #5002", "Order Total: 5.40",
                "Service Charge : £0.50", "Address : 12 Market Street, Flat 2, Aberdeen, England, AB1 2CD\n07700900001",
                "2.50", "Total:  5.40", "Track Order")));
        // Item rows are read from the laid-out product list; row 0 is Carrots 1kg, with its price
        // and the quantity ordered.
        assertTrue(Screens.texts(MyOrders.item(details, 0)).containsAll(List.of("Carrots 1kg", "£2.40", "Quantity Ordered  (3)")));
        details.onBackPressed();
        // Back from the details starts OrdersActivity explicitly, which is seen as the next
        // started activity.
        assertEquals(OrdersActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        MyOrders.push("7", "5001", "completed");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The push posts a notification, and the intent saved in the first posted notification's
        // content intent is launched, as a tap on the notification would launch it.
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        OrderDetailsActivity pushed = Screens.launch(OrderDetailsActivity.class, tapped);
        texts = Screens.texts(pushed.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.containsAll(List.of("Order #5001", "Total: 8.20")));
        // Because the pushed order is completed, its details show the rate and review section.
        assertTrue(pushed.findViewById(R.id.rlRateAndReview).isShown());
    }

    @Test
    public void trackingFollowsTheCourier() {
        OrdersActivity orders = MyOrders.open();
        OrderDetailsActivity details = MyOrders.details(orders, "5002", R.id.rlOrderRoot);
        // A completed order's tracking link is INVISIBLE: it keeps its place in the layout but
        // can't be seen. The details variable still refers to order 5002's screen.
        assertEquals(View.INVISIBLE, MyOrders.details(orders, "5001", R.id.rlOrderRoot).findViewById(R.id.tvOrderTracking).getVisibility());
        Screens.click(details, R.id.tvOrderTracking);
        OrderTrackMapActivity map = Screens.next(details, OrderTrackMapActivity.class);
        assertTrue(Screens.texts(map.getWindow().getDecorView()).contains("12 Market Street, Flat 2, Aberdeen, England, AB1 2CD"));
        // The courier starts at 57.146,-2.1 and covers a fifth of the way to the address (57.1441,-2.0975) per look-up.
        assertEquals(57.14562, map.courierLatLng.latitude, 1e-6);
        // 57.146 plus a fifth of -0.0019 gives 57.14562, and -2.1 plus a fifth of 0.0025 gives
        // -2.0995.
        assertEquals(-2.0995, map.courierLatLng.longitude, 1e-6);
        Screens.after(map, Duration.ofSeconds(5));
        // Five seconds later a fifth of the remaining -0.00152 gives 57.145316, and a fifth of the
        // remaining 0.002 gives -2.0991.
        assertEquals(57.145316, map.courierLatLng.latitude, 1e-6);
        assertEquals(-2.0991, map.courierLatLng.longitude, 1e-6);
        map.onPause();
        Screens.after(map, Duration.ofSeconds(5));
        // After onPause, five more seconds leave the courier where it was, so no look-up moves it
        // while the map is paused.
        assertEquals(57.145316, map.courierLatLng.latitude, 1e-6);
    }
}
