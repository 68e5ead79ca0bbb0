/*
 * Wraps a Context to set up notification channels and to build and post notifications on them.
 * Each construction registers two channels: "default" with default importance and private
 * lock-screen visibility, and "second" with high importance and public visibility. Registering a
 * channel id that already exists does not create a duplicate. getNotification_Alerts builds a
 * notification bound to the "second" channel, and notify posts it through a lazily cached
 * NotificationManager. NotificationChannel needs API 26, so callers construct this only on Android
 * O and later, as CustomFirebaseMessagingService does.
 */
package com.dorvetix.services.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;

import com.dorvetix.R;

class NotificationHelper extends ContextWrapper {
    public static final String PRIMARY_CHANNEL = "default";
    public static final String SECONDARY_CHANNEL = "second";

    /**
     * Filled on first use by getManager and reused after that.
     */
    private NotificationManager manager;

    public NotificationHelper(Context context) {
        super(context);

        //Channel 1
        NotificationChannel noti_primary = new NotificationChannel(PRIMARY_CHANNEL, getString(R.string.noti_channel_default),NotificationManager.IMPORTANCE_DEFAULT);
        noti_primary.setLightColor(Color.GREEN);
        noti_primary.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // getManager works here because super(context) has already attached the base context that
        // getSystemService needs.
        getManager().createNotificationChannel(noti_primary);

        //Channel 2
        NotificationChannel noti_primary2 = new NotificationChannel(SECONDARY_CHANNEL, getString(R.string.noti_channel_default),NotificationManager.IMPORTANCE_HIGH);
        noti_primary2.setLightColor(Color.BLUE);
        noti_primary2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(noti_primary2);
    }

    /**
     * Returns an unposted builder on the high-importance channel; the caller passes it to notify.
     * The big-text style shows the full body instead of a single truncated line.
     */
    public Notification.Builder getNotification_Alerts(String body, Uri soundUri, PendingIntent resultPendingIntent){
        return new Notification.Builder(getApplicationContext(),SECONDARY_CHANNEL)
                .setSmallIcon(R.drawable.silhouette_app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(resultPendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(body));

    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.silhouette_app_icon : R.drawable.app_icon;
    }

    /**
     * Posting again with the same id replaces the notification already shown under that id.
     */
    public void notify(int id, Notification.Builder notification){
        getManager().notify(id, notification.build());
    }

    private NotificationManager getManager() {
        if (manager == null){
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private int getSmallIcon(){
        return android.R.drawable.stat_notify_chat;
    }
}
