/*
 * Checks two rows on the Settings screen. Rate Us starts an ACTION_VIEW intent for the app's
 * market page. About Us opens WebViewActivity with the "About Us" title, and the page is loaded as
 * HTML data, not from a URL.
 */
package com.dorvetix.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvetix.R;
import com.dorvetix.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings screen's own rows: rate us opens the store's page, about us shows the about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void rateUsOpensTheStorePageAndAboutUsShowsTheAboutPage() {
        SettingsActivity settings = AddressesTest.settings();
        Screens.click(settings, R.id.cvRateUs);
        // The intent is only recorded by Robolectric, so no other app is opened.
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dorvetix", rate.getDataString());

        Screens.click(settings, R.id.cvAboutUs);
        WebViewActivity about = Screens.next(settings, WebViewActivity.class);
        assertTrue(Screens.texts(about.getWindow().getDecorView()).contains("About Us"));
        // The page was passed to loadDataWithBaseURL, so its text is read from the WebView shadow.
        String page = shadowOf((WebView) about.findViewById(R.id.wvAppContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Order from local shops for delivery or collection."));
    }
}
