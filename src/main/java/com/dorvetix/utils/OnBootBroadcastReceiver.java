/*
 * Responds to a date-change broadcast by starting GCMIntentService explicitly by class; a
 * boot-completed broadcast and any other action do nothing.
 */
package com.dorvetix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvetix.services.GCMIntentService;

public class OnBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The action must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (intent.getAction()) {
            case Intent.ACTION_DATE_CHANGED:
                Intent intent_service = new Intent("com.dorvetix.services.GCMIntentService");
                intent_service.setClass(context, GCMIntentService.class);
                context.startService(intent_service);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                break;
        }

    }
}
