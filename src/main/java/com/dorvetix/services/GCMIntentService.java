package com.dorvetix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.utils.Utils;

/**
 * Push registration: fetches this device's Firebase messaging token and saves it as the GCM
 * registration id, which sign-in sends as device_token. Started by OnBootBroadcastReceiver.
 */
public class GCMIntentService extends Service {

    private static final String TAG = "GCMIntentService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The token arrives asynchronously, so the service stops in the listener whether or
            // not the task succeeds.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Utils.printLogs(TAG, "Token: " + task.getResult().getToken());
                    // Here this is the service, used as the context.
                    SharedPreferencesManager.saveGCMRegistrationID(this, task.getResult().getToken());
                }
                // stopSelf(startId) stops only if no later start has arrived, so an earlier fetch
                // finishing does not end a newer one.
                stopSelf(startId);
            });
        } catch (IllegalStateException e) {
            // Firebase is not initialised in this process, so there is no token to fetch.
            e.printStackTrace();
            stopSelf(startId);
        }
        // Not restarted if killed; the next start fetches the token again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
