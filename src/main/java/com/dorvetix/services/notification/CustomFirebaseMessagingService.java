/*
 * Handles incoming Firebase push messages by parsing their data map as JSON, setting the launcher
 * badge count and posting a notification that opens a screen chosen by the payload's numeric
 * status. On Android O and later, the notification goes through NotificationHelper, which
 * registers its channels and builds a channel-bound notification. Older versions use
 * sendNotification with NotificationCompat instead. After either path it broadcasts a
 * "refresh_page" intent carrying the message text. A JSONException anywhere in parsing is caught
 * and printed, which skips the badge update, the notification and the broadcast that follow the
 * failing step.
 */
package com.dorvetix.services.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorvetix.R;
import com.dorvetix.controller.main.SplashActivity;
import com.dorvetix.controller.orders.OrderDetailsActivity;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.utils.Utils;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    private static final int NOTI_PRIMARY1 = 1100;
    /**
     * Instance tag taken from the runtime class name, so logs read
     * "CustomFirebaseMessagingService".
     */
    private final String TAG = getClass().getSimpleName();
    private static final String CHANNEL_ID = "Bestmarts";
    private static final String CHANNEL_NAME = "Bestmarts";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Utils.printLogs(TAG, "From: " + remoteMessage.getFrom());
        Log.e("From", "++++++++++" + remoteMessage.getData().toString());
        if (remoteMessage.getData() != null) {
            try {
                // Parses the map's string form and expects a top-level "data" object holding a
                // "message" string and a "payload" object with status, badge, place_order and
                // order_type. A missing key throws JSONException and ends processing for this
                // message.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                JSONObject jObj = json.getJSONObject("data");
                String message = jObj.getString("message");
                JSONObject payloadObj = jObj.getJSONObject("payload");
                String status = payloadObj.getString("status");
                int badge =  payloadObj.getInt("badge");
                String place_order =  payloadObj.getString("place_order");
                String order_action =  payloadObj.getString("order_type");
                // Sets the app icon badge to the server-supplied count rather than incrementing
                // it.
                ShortcutBadger.applyCount(CustomFirebaseMessagingService.this, badge);
                Utils.printLogs(TAG, message + " : " + status + " : " + badge);
                 // A status that is not an integer string throws NumberFormatException, which the
                 // JSONException handler below does not catch.
                 Class mClass = filterNotifications(Integer.parseInt(status));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent mIntent = new Intent(this, mClass);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("place_order", place_order);
                    mIntent.putExtra("order_action", order_action);
                    mIntent.putExtra("delivery_lat", order_action);
                    mIntent.putExtra("delivery_lng", order_action);
                    // Statuses 7 and 9 are the same ones filterNotifications routes to
                    // OrderDetailsActivity, so that screen also receives the vendor id. The
                    // payload must then contain "vendor_id", or the JSONException skips the
                    // notification.
                    if(status.equals("9") || status.equals("7"))
                        mIntent.putExtra("vendorId", payloadObj.getString("vendor_id"));

                    Log.e("sdjbsa","asdasdasd");
                    NotificationHelper notificationHelper = new NotificationHelper(this);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent for
                    // the same target activity and overwrites its extras with this message's
                    // values.
                    Notification.Builder builder = notificationHelper.getNotification_Alerts(message, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    if (builder != null) {
                        // The fixed id 1100 makes each new message replace the previous
                        // notification instead of stacking.
                        notificationHelper.notify(1100, builder);
                    }
                } else {
                    sendNotification(message,place_order, mClass, status, order_action);

                }
                updateMyActivity(this, message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Utils.printLogs(TAG, "Message Notification Body: " + remoteMessage.getData());
        }
    }

    /**
     * Sends the message as a "refresh_page" broadcast so any receiver registered for that action
     * can reload its data. It is static so other code can call it with any Context.
     */
    static void updateMyActivity(Context context, String message) {
        Intent intent = new Intent("refresh_page");

        intent.putExtra("message", message);

        //send broadcast
        context.sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);


    }

    /**
     * Pre-Oreo path. It carries place_order and order_action but not the vendor id. It posts under
     * id 0, so each message replaces the last one shown this way.
     */
    private void sendNotification(String message, String place_order, Class mainActivity, String status, String order_action) {
        Intent intent = new Intent(this, mainActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("place_order",place_order);
        intent.putExtra("order_action", order_action);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.basket_blue)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // The accent colour is applied only on Lollipop and later.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            notificationBuilder.setColor(getResources().getColor(R.color.app_blue));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.silhouette_app_icon : R.drawable.app_icon;
    }


    /**
     * Maps a status code to its target screen: 2, 3 or 6 opens OrdersActivity, 7 or 9 opens
     * OrderDetailsActivity, and any other value opens SplashActivity. For example, status 5 opens
     * SplashActivity.
     */
    private Class<?> filterNotifications(int status) {
        switch (status) {
            case 2:
            case 3:
            case 6:
                return OrdersActivity.class;
            case 7:
            case 9:
                return OrderDetailsActivity.class;
        }
        return SplashActivity.class;
    }


}
