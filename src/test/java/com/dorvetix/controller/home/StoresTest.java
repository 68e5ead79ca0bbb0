/*
 * Checks HomeActivity in Robolectric against the server that Screens.server sets up before each
 * test. It covers the store rows for a post code, pull-to-refresh, the route from Edit preferences
 * back to LandingActivity, search by name, the filter screen round trip and the favourite heart.
 * Each test gets a HomeActivity from Shop.home or Account.signedIn, acts on its views, then calls
 * Screens.settle or Screens.waitFor so queued main-looper work and responses finish before
 * asserting. The static helpers stores and answer are package-visible; filter and close always run
 * as a pair, because Home only sees the filter's choice once close hands the result back.
 */
package com.dorvetix.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.Account;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.main.LandingActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.store.StoreScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Home: the stores of the chosen post code, changing it, searching, filtering and favouring stores. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the server state that Screens.server
        // builds; the returned object is not needed here.
        Screens.server();
    }

    /** The store list with every row laid out. */
    static RecyclerView stores(HomeActivity home) {
        // Looks up lvStores on each call rather than caching it, so a test that refreshes or
        // reopens the list reads whatever adapter is installed at that moment.
        return StoreScreens.laidOut(home.findViewById(R.id.lvStores));
    }

    /** Taps the button with the given label on the dialog shown last. */
    static void answer(String label) {
        // Relies on the wanted dialog being the latest one shown; if another dialog opens after
        // it, the tap goes to that one instead.
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, read through
     * its Robolectric shadow, so an icon can be compared with an R.drawable constant.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The two stores format the service charge differently, as a plain amount for one ("0.50") and
     * a percentage for the other ("2%"), and a store without a rating hides its whole rlRating
     * block.
     */
    @Test
    public void storesOfThePostCodeShowTimesChargesRatingDistanceAndTheBasketBadge() throws Exception {
        HomeActivity home = Account.signedIn("carol@example.com", "secret3");
        View greenway = Shop.row(stores(home), "Greenway Grocers");
        assertEquals("08:00-22:00", Shop.text(greenway, R.id.tvDelivery));
        assertEquals("08:00-22:00", Shop.text(greenway, R.id.tvCollection));
        assertEquals("£5.00", Shop.text(greenway, R.id.tvMinOrderValue));
        assertEquals("2.50", Shop.text(greenway, R.id.tvDeliveryChargesValue));
        assertEquals("0.50", Shop.text(greenway, R.id.tvDeliveryChargesValuePerMile));
        assertEquals("0.50", Shop.text(greenway, R.id.tvServiceChargesValue));
        assertEquals("4.0", Shop.text(greenway, R.id.tvRating));
        assertEquals("0.10 miles", Shop.text(greenway, R.id.tvDistance));
        View corner = Shop.row(stores(home), "Corner Pharmacy");
        assertEquals("2%", Shop.text(corner, R.id.tvServiceChargesValue));
        assertEquals(View.GONE, corner.findViewById(R.id.rlRating).getVisibility());
        TextView basket = home.findViewById(R.id.tvNotification);
        assertEquals("2", basket.getText().toString());

        // Pull to refresh fetches the stores and the basket again.
        basket.setText("0");
        // Keeping the adapter from before the refresh lets the test prove that refreshing installs
        // a new adapter rather than updating the old one.
        RecyclerView.Adapter<?> before = stores(home).getAdapter();
        SwipeRefreshLayout refresh = home.findViewById(R.id.srlStores);
        // SwipeRefreshLayout offers no public way to fire its listener, so reflection reads the
        // private mListener field; if the library renames it, getDeclaredField throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Lets the refresh's requests and the UI updates they trigger run before the badge and
        // list are read.
        Screens.settle();
        // The badge was forced to "0" just before refreshing, so reading "2" again shows that the
        // refresh fetched the basket count anew.
        assertEquals("2", basket.getText().toString());
        assertTrue(before != stores(home).getAdapter());
        assertEquals(2, stores(home).getAdapter().getItemCount());
    }

    /**
     * Menu item 2 asks for confirmation; after Yes, Landing opens with the post code still filled
     * in but the delivery choice cleared, and choosing collection for another code lists that
     * code's stores.
     */
    @Test
    public void editPreferencesLeadsToLandingAndTheNewChoiceListsItsStores() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        Account.menu(home, 2); // "Edit preferences"
        assertEquals("Do you want to edit your preferences?", Screens.dialogTexts().get(1));
        answer("Yes");
        LandingActivity landing = Screens.next(home, LandingActivity.class);
        // Editing preferences resets the saved delivery flag to an empty string; a completed
        // choice of delivery stores "1" (see StartChainTest).
        assertEquals("", SharedPreferencesManager.getUserLocation(landing).isDelivery);
        EditText postCode = landing.findViewById(R.id.etPostalCode);
        assertEquals("AB1 2CD", postCode.getText().toString());

        postCode.setText("AB2 3EF");
        Screens.click(landing, R.id.rlCollection);
        HomeActivity again = Screens.next(landing, HomeActivity.class);
        // The new Home loads its stores after it starts, so the adapter is null at first; waiting
        // for it avoids a NullPointerException in the checks that follow.
        Screens.waitFor(() -> stores(again).getAdapter() != null);
        assertTrue(Screens.texts(stores(again)).contains("Hilltop Bakery"));
        assertTrue(Screens.texts(stores(again)).contains("Greenway Grocers"));
        assertEquals(2, stores(again).getAdapter().getItemCount());

        // Home's back leads to Landing too.
        again.onBackPressed();
        // Back on Home starts LandingActivity; Screens.next fails if another activity is started.
        Screens.next(again, LandingActivity.class);
    }

    /**
     * Search ignores case ("CORNER" finds "Corner Pharmacy"), an empty query brings back both
     * stores, and a query no store matches shows the no-store view.
     */
    @Test
    public void searchingByNameNarrowsTheListAndClearingShowsAllAgain() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        EditText search = home.findViewById(R.id.etSearchBar);
        search.setText("CORNER");
        // Waits for the count to drop to 1 instead of settling once, so the check does not depend
        // on how many looper passes the filtering takes.
        Screens.waitFor(() -> stores(home).getAdapter().getItemCount() == 1);
        assertTrue(Screens.texts(stores(home)).contains("Corner Pharmacy"));

        search.setText("");
        Screens.settle();
        assertEquals(2, stores(home).getAdapter().getItemCount());

        // No store matching shows the "no store" view, whose button leads to Landing.
        search.setText("bakery");
        Screens.waitFor(() -> home.findViewById(R.id.rlNoStoreFound).isShown());
        // The no-store view shows the txt_no_basket_store string in tvPostCode.
        assertEquals(home.getString(R.string.txt_no_basket_store), ((TextView) home.findViewById(R.id.tvPostCode)).getText().toString());
        Screens.click(home, R.id.btnTryAnotherPostCode);
        Screens.next(home, LandingActivity.class);
    }

    /** Opens the filter screen from Home's filter icon. */
    private static StoreFilterActivity filter(HomeActivity home) {
        // Moves the main looper's clock on by two seconds, running any tasks Home has scheduled in
        // that span, before the filter icon is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.click(home, R.id.ivFilter);
        return Screens.next(home, StoreFilterActivity.class);
    }

    /** Taps a control of the filter screen and hands its result back to Home. */
    private static void close(StoreFilterActivity filter, int id, HomeActivity home) {
        Screens.click(filter, id);
        // Checking that the filter screen is finishing with RESULT_OK first makes a failure point
        // at the filter screen, not at Home's later state.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself, so receiveResult
        // calls Home's onActivityResult with the filter's result intent; the intent given here is
        // matched against the one Home started for a result to find its request code.
        shadowOf(home).receiveResult(new Intent(home, StoreFilterActivity.class), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        Screens.settle();
    }

    /**
     * Apply with nothing ticked is refused. Ticking Pharmacy narrows the list to one store and
     * turns the icon from outline_filter_alt_white to filter_gray_icon. Clear restores both stores
     * and the white icon.
     */
    @Test
    public void chosenTypesNarrowTheStoresAndClearShowsAll() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        assertEquals(R.drawable.outline_filter_alt_white, drawable(home.findViewById(R.id.ivFilter)));
        StoreFilterActivity filter = filter(home);
        Screens.click(filter, R.id.tvApply);
        assertEquals("Please select at least one filter option.", Screens.dialogTexts().get(1));
        answer("OK");

        Shop.tap(filter.findViewById(R.id.llBusinessTypes), "Pharmacy");
        close(filter, R.id.tvApply, home);
        assertEquals("Filter applied successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stores(home).getAdapter().getItemCount());
        assertTrue(Screens.texts(stores(home)).contains("Corner Pharmacy"));
        assertEquals(R.drawable.filter_gray_icon, drawable(home.findViewById(R.id.ivFilter)));

        // The saved choice is ticked again; a choice no store has shows the "no store" view; Clear shows every store.
        filter = filter(home);
        // The screen re-ticks the saved choice when it opens, so choices made earlier carry over
        // to the next visit.
        assertTrue(((CheckBox) Shop.find(filter.findViewById(R.id.llBusinessTypes), "Pharmacy")).isChecked());
        // Adding the Independent store type alongside Pharmacy leaves no matching store, so the
        // no-store view and its Try another post code button show.
        Shop.tap(filter.findViewById(R.id.llStoreTypes), "Independent");
        close(filter, R.id.tvApply, home);
        assertTrue(home.findViewById(R.id.rlNoStoreFound).isShown());
        assertTrue(home.findViewById(R.id.btnTryAnotherPostCode).isShown());
        filter = filter(home);
        // Clear goes through close as well, so it also finishes the screen with RESULT_OK and Home
        // reloads from the result.
        close(filter, R.id.tv_clear_filter, home);
        assertEquals(2, stores(home).getAdapter().getItemCount());
        assertEquals(R.drawable.outline_filter_alt_white, drawable(home.findViewById(R.id.ivFilter)));
        // Clear also empties the selectedFilters string stored with the user location.
        assertEquals("", SharedPreferencesManager.getUserLocation(home).selectedFilters);
    }

    /**
     * A guest's tap only brings up the login question. A signed-in tap toggles the store: the
     * first adds it (fav_icon), the second removes it (favourite_icon_deselect), and each shows a
     * toast.
     */
    @Test
    public void theHeartFavoursAndUnfavoursAStoreOnceSignedIn() {
        HomeActivity guest = Shop.home("AB1 2CD", true);
        // Clicks the heart directly and then settles, because the reply is a dialog rather than a
        // toast.
        Shop.row(stores(guest), "Greenway Grocers").findViewById(R.id.cbFavouriteIconImage).performClick();
        Screens.settle();
        assertEquals("You have to login first. Do you want to login?", Screens.dialogTexts().get(1));
        answer("Yes");
        Screens.next(guest, SignInActivity.class);

        HomeActivity home = Account.signedIn("alice@example.com", "secret1");
        Shop.click(Shop.row(stores(home), "Greenway Grocers"), R.id.cbFavouriteIconImage);
        assertEquals("Added in Favourite", ShadowToast.getTextOfLatestToast());
        // The row is looked up again after the click, so the heart is read as it is bound now, not
        // from a view captured before the change.
        View heart = Shop.row(stores(home), "Greenway Grocers").findViewById(R.id.cbFavouriteIconImage);
        // The favourite state is read from the heart's background drawable, not from a checked
        // flag.
        assertEquals(R.drawable.fav_icon, shadowOf(heart.getBackground()).getCreatedFromResId());

        Shop.click(Shop.row(stores(home), "Greenway Grocers"), R.id.cbFavouriteIconImage);
        assertEquals("Removed from Favourite", ShadowToast.getTextOfLatestToast());
        heart = Shop.row(stores(home), "Greenway Grocers").findViewById(R.id.cbFavouriteIconImage);
        assertEquals(R.drawable.favourite_icon_deselect, shadowOf(heart.getBackground()).getCreatedFromResId());
    }
}
