package com.dorvetix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration: a date change makes OnBootBroadcastReceiver start GCMIntentService, which asks Firebase for the
 * messaging token. The token itself only comes from Google's servers and Play services; Firebase is not initialised
 * in this process (no project configuration), so the service ends itself without a token, as its catch means.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void aDateChangeStartsTheRegistrationWhichEndsWithoutATokenHere() {
        Application app = RuntimeEnvironment.getApplication();
        // A finished boot alone starts nothing. Only the date change below starts the
        // registration.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.settle();
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Screens.settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());

        // The service gets the very intent the receiver sent. startCommand passes flags 0 and
        // start id 1.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No token was obtained, so no registration id is stored.
        assertNull(SharedPreferencesManager.getGcmRegistrationId(app));
    }
}
