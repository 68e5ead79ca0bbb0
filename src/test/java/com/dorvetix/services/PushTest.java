package com.dorvetix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.main.SplashActivity;
import com.dorvetix.controller.orders.OrderDetailsActivity;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.services.notification.CustomFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages, with the test in the push service's place: notification, launcher badge, refresh broadcast, tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        Screens.server();
        app = RuntimeEnvironment.getApplication();
        // A launcher on this device that shows badges: it listens for the badge broadcast.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        // The badge broadcast is checked below through a receiver that accepts this action.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /** Delivers a data message as Firebase does: key "data" holding the message and its payload. */
    private Notification push(String message, String status, String badge, String order, String type, String vendor) {
        // The JSON is built by plain joining, so the values must hold no quotes or backslashes. A
        // null vendor leaves the vendor_id key out entirely.
        String json = "{\"message\":\"" + message + "\",\"payload\":{\"status\":\"" + status + "\",\"badge\":\"" + badge
                + "\",\"place_order\":\"" + order + "\",\"order_type\":\"" + type + "\"" + (vendor == null ? "" : ",\"vendor_id\":\"" + vendor + "\"") + "}}";
        Bundle data = new Bundle();
        data.putString("data", json);
        // Each message goes to a freshly created service, as with a separate delivery.
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Gives the newest notification, or null when none was shown.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * Gives the last broadcast with this action, or null when none was sent.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void eachStatusNotifiesBadgesRefreshesAndPointsTheTapAtItsScreen() {
        // Each row holds the status sent, the screen its tap must open, and the vendor id sent
        // (null means none).
        Object[][] cases = {{"3", OrdersActivity.class, null}, {"9", OrderDetailsActivity.class, "101"}, {"1", SplashActivity.class, null}};
        // The badge goes 1, 2, 3, so each check sees the count of its own message and not an
        // earlier one.
        int badge = 1;
        for (Object[] c : cases) {
            Notification shown = push("Order 5001 changed", (String) c[0], String.valueOf(badge), "5001", "completed", (String) c[2]);
            assertEquals("Order 5001 changed", shown.extras.getString(Notification.EXTRA_TEXT));
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[1]).getName(), tap.getComponent().getClassName());
            assertEquals("5001", tap.getStringExtra("place_order"));
            // The payload's order_type arrives on the tap as the "order_action" extra, and
            // vendor_id as "vendorId".
            assertEquals("completed", tap.getStringExtra("order_action"));
            // With no vendor id in the payload, the tap carries no vendorId extra either.
            assertEquals(c[2], tap.getStringExtra("vendorId"));
            assertEquals(badge, lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE").getIntExtra("badge_count", -1));
            assertEquals("Order 5001 changed", lastBroadcast("refresh_page").getStringExtra("message"));
            badge++;
        }
    }

    @Test
    public void aMessageWithoutItsPayloadIsDropped() {
        Bundle data = new Bundle();
        // The message has no payload, so nothing is shown and no refresh is broadcast.
        data.putString("data", "{\"message\":\"Hello\"}");
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertNull(lastBroadcast("refresh_page"));
    }

    @Test
    public void onTheOrdersScreenAPushRefreshesTheListAndItsTapOpensTheOrder() throws Exception {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        // Row 0 of the side menu is My Orders.
        Account.menu(home, 0);
        OrdersActivity orders = Screens.next(home, OrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.lvRecycleviewOrders);
        // The refresh is detected by the list getting a new adapter object, so the old one is kept
        // for comparison.
        Object before = list.getAdapter();
        assertTrue(before != null);
        Notification shown = push("Your order is on the way", "7", "2", "5002", "on_the_way", "101");
        Screens.waitFor(() -> list.getAdapter() != before);
        // After the refresh the list holds 3 orders.
        assertEquals(3, list.getAdapter().getItemCount());

        // Sending the PendingIntent stands for the user tapping the notification.
        shown.contentIntent.send();
        OrderDetailsActivity details = Screens.next(orders, OrderDetailsActivity.class);
        List<String> texts = Screens.texts(details.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.contains("Order #5002") && texts.contains("Greenway Grocers"));
    }
}
