/*
 * Runs the app's start-up in Robolectric: SplashActivity, two seconds later LandingActivity, then
 * HomeActivity once a post code and a delivery or collection choice are accepted. One test shows
 * that the chosen post code and delivery flag are kept, so a second splash goes straight to Home
 * with the code as the "post_code" extra. The other shows that an empty or unserved post code
 * keeps the shopper on Landing.
 */
package com.dorvetix.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start of the program: Splash → Landing (post code, delivery or collection) → Home with the stores. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    private LandingActivity landing() {
        SplashActivity splash = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Screens.after moves the clock on by the splash delay and returns the intent the splash
        // started; on a launch with nothing chosen yet, that intent must target Landing.
        Intent next = Screens.after(splash, Duration.ofSeconds(2));
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        return Screens.launch(LandingActivity.class, next);
    }

    @Test
    public void postCodeAndDeliveryListStoresAndAreKeptForTheNextLaunch() {
        LandingActivity landing = landing();
        ((EditText) landing.findViewById(R.id.etPostalCode)).setText("AB1 2CD");
        Screens.click(landing, R.id.rlDelivery);

        HomeActivity home = Screens.next(landing, HomeActivity.class);
        RecyclerView stores = home.findViewById(R.id.lvStores);
        // Home fills its list after it starts, so the wait checks for the adapter before reading
        // its count; AB1 2CD lists two stores.
        Screens.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 2);
        // Choosing delivery stores "1" as the delivery flag with the user location.
        assertEquals("1", SharedPreferencesManager.getUserLocation(home).isDelivery);

        // A second splash in the same test reads the saved choice and skips Landing.
        SplashActivity again = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = Screens.after(again, Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AB1 2CD", next.getStringExtra("post_code"));
    }

    @Test
    public void emptyOrUnservedPostCodeStaysOnLanding() {
        LandingActivity landing = landing();
        EditText postCode = landing.findViewById(R.id.etPostalCode);
        // With no post code, tapping collection only sets an error on the field and starts
        // nothing.
        Screens.click(landing, R.id.rlCollection);
        assertTrue(postCode.getError() != null);
        assertNull(shadowOf(landing).getNextStartedActivity());

        postCode.setText("ZZ9 9ZZ");
        Screens.click(landing, R.id.rlDelivery);
        // An unserved post code brings up a dialog whose text is not checked; the texts are
        // printed if the assertion fails.
        assertTrue(String.valueOf(Screens.dialogTexts()), !Screens.dialogTexts().isEmpty());
        assertNull(shadowOf(landing).getNextStartedActivity());
    }
}
