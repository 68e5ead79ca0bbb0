/*
 * Opens stores from Home and checks what each store screen shows: an optional welcome dialog, the
 * banner slider, the four tabs reached through StoreScreens, and the web pages behind terms, help
 * and About us. One store has a welcome, banners, reviews and promos. The other has none of these,
 * and its empty tabs show their no-results views. The recreation test builds the store activity
 * itself from the intent Home started, so it can recreate it and check that tabs and links still
 * work. Web pages are checked through the HTML last handed to the WebView.
 */
package com.dorvetix.controller.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.settings.SettingsActivity;
import com.dorvetix.controller.settings.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A store opened from Home: welcome message, banner slider, its four tabs, and its terms and help pages. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void aStoreWelcomesThenShowsBannerInfoShopNowReviewsAndPromos() {
        StoreDetailsActivity store = StoreScreens.open("Greenway Grocers");
        // The welcome dialog's title, message and button text, in that order, as StoreScreens
        // captured them when the store opened.
        assertEquals(List.of("Dorvetix", "Welcome to Greenway Grocers, open all hours!", "CONTINUE"), StoreScreens.welcome);
        // Opening a store saves its vendor id in the shared preferences.
        assertEquals("101", store.getSharedPreferences("dorvetix", Context.MODE_PRIVATE).getString("vendor_id", ""));
        assertTrue(store.findViewById(R.id.CardimageSlider).isShown());
        // The slider's first child is a ViewPager, and its adapter count is the number of banners,
        // which is one for this store.
        assertEquals(1, ((ViewPager) ((android.view.ViewGroup) store.findViewById(R.id.imageSlider)).getChildAt(0)).getAdapter().getCount());

        List<String> info = Screens.texts(StoreScreens.tab(store, StoreScreens.INFO));
        assertTrue(info.toString(), info.containsAll(List.of("Greenway Grocers", "1 Union Street, Aberdeen AB1 1AA",
                "15 minutes", "30 minutes", "0.10 miles", "Monday", "Sunday", "00:00 - 23:59", "Home Delivery", "Late Opening")));
        assertTrue(Screens.texts(StoreScreens.tab(store, StoreScreens.SHOP_NOW)).containsAll(List.of("Fruit & Veg", "Dairy")));
        View reviews = StoreScreens.tab(store, StoreScreens.REVIEWS);
        assertTrue(Screens.texts(reviews).containsAll(List.of("4.0/5", "Alice Shopper", "Quick delivery.", "2024-03-02 09:00:00")));
        assertTrue(((ImageView) reviews.findViewById(R.id.image_view)).getDrawable() instanceof TextDrawable);
        assertTrue(Screens.texts(StoreScreens.tab(store, StoreScreens.PROMOS)).containsAll(List.of("Multi Buy", "Percent Off")));
    }

    @Test
    public void aStoreWithoutWelcomeOrBannersOpensStraightAwayAndBackLeadsHome() {
        StoreDetailsActivity store = StoreScreens.open("Corner Pharmacy");
        // An empty list means no welcome dialog was shown, so this store opened without waiting
        // for CONTINUE.
        assertEquals(List.of(), StoreScreens.welcome);
        assertEquals(View.GONE, store.findViewById(R.id.CardimageSlider).getVisibility());
        View reviews = StoreScreens.tab(store, StoreScreens.REVIEWS);
        assertTrue(reviews.findViewById(R.id.tvNoResults).isShown());
        assertTrue(StoreScreens.tab(store, StoreScreens.PROMOS).findViewById(R.id.tvNoResults).isShown());
        store.onBackPressed();
        Screens.next(store, HomeActivity.class);
    }

    @Test
    public void aStoreThatTheSystemRecreatesKeepsItsTabsAndLinks() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        Shop.tap(StoreScreens.laidOut(home.findViewById(R.id.lvStores)), "Greenway Grocers");
        // Stores with a welcome open only after CONTINUE is tapped, so the tap comes before the
        // started intent is read.
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CONTINUE");
        // Building the activity from Home's intent, instead of letting Robolectric start it, gives
        // a controller that can recreate it.
        ActivityController<StoreDetailsActivity> screen = Robolectric.buildActivity(StoreDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Screens.settle();
        // Reviews is selected before recreate, so the recreated screen is checked after a tab
        // change and not only in its first state.
        StoreScreens.tab(screen.get(), StoreScreens.REVIEWS);
        screen.recreate();
        // recreate replaces the activity, so the new instance is fetched from the controller; the
        // old reference points to the destroyed one.
        StoreDetailsActivity store = screen.get();
        Screens.settle();
        ((ViewPager) store.findViewById(R.id.viewpager)).setCurrentItem(StoreScreens.REVIEWS);
        Screens.settle();
        List<String> texts = Screens.texts(store.getWindow().getDecorView());
        // Content from both Shop Now and Reviews must still be present after recreation.
        assertTrue(texts.toString(), texts.containsAll(List.of("Fruit & Veg", "Quick delivery.")));
        Shop.tap(store.getWindow().getDecorView(), "Multi Buy");
        PromoTypeActivity type = Screens.next(store, PromoTypeActivity.class);
        assertTrue(Screens.texts(type.getWindow().getDecorView()).contains("Any 2 for £1.50"));
        ((ViewPager) store.findViewById(R.id.viewpager)).setCurrentItem(StoreScreens.INFO);
        Screens.settle();
        assertTrue(Screens.texts(store.getWindow().getDecorView()).contains("1 Union Street, Aberdeen AB1 1AA"));
        Shop.tap(store.getWindow().getDecorView(), "Help");
        Screens.next(store, WebViewActivity.class);
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL on the page's WebView, as the
     * Robolectric shadow recorded it.
     */
    private static String page(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.wvAppContent)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void termsAndHelpOfTheStoreAndAboutUsFromSettingsShowTheirPages() {
        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        StoreDetailsActivity store = StoreScreens.open(home, "Greenway Grocers");
        View info = StoreScreens.tab(store, StoreScreens.INFO);
        info.findViewById(R.id.cvTermsAndConditions).performClick();
        WebViewActivity terms = Screens.next(store, WebViewActivity.class);
        assertTrue(page(terms).contains("Prices and stock are set by each shop."));

        // Two seconds of main-looper time pass before the Help click, the same wait that is used
        // before About us on Settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        info.findViewById(R.id.cvHelp).performClick();
        WebViewActivity help = Screens.next(store, WebViewActivity.class);
        // The page is used as the failure message, so a mismatch prints the whole HTML.
        assertTrue(page(help), page(help).contains("write to the shop at: shop@greenway.example</p></body>"));

        Account.menu(home, Account.SETTINGS);
        SettingsActivity settings = Screens.next(home, SettingsActivity.class);
        Screens.after(settings, Duration.ofSeconds(2));
        Screens.click(settings, R.id.cvAboutUs);
        WebViewActivity about = Screens.next(settings, WebViewActivity.class);
        // The About us screen shows its title from the string resource, and its page comes from
        // the loaded HTML.
        assertTrue(Screens.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.txt_about_us)));
        assertTrue(page(about).contains("Order from local shops for delivery or collection."));
    }
}
