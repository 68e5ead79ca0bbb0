package com.dorvetix.controller.mybasket;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.main.LandingActivity;
import com.dorvetix.controller.main.SplashActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.controller.store.StoreDetailsActivity;
import com.dorvetix.controller.store.SubCategoryActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test helper for the basket jobs: the shopper's way from the app's start to a store's products. */
public final class Shop {
    private Shop() {
    }

    /** Splash → Landing with the post code and delivery (or collection) → Home with its stores. */
    public static HomeActivity home(String postCode, boolean delivery) {
        SplashActivity splash = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Moves the clock past the splash screen's wait and takes the Landing intent it starts.
        Intent next = Screens.after(splash, Duration.ofSeconds(2));
        LandingActivity landing = Screens.launch(LandingActivity.class, next);
        ((EditText) landing.findViewById(R.id.etPostalCode)).setText(postCode);
        Screens.click(landing, delivery ? R.id.rlDelivery : R.id.rlCollection);
        // Landing starts Home only after the app answers, so the test waits for it.
        Screens.waitFor(() -> org.robolectric.Shadows.shadowOf(landing).peekNextStartedActivity() != null);
        HomeActivity home = Screens.next(landing, HomeActivity.class);
        RecyclerView stores = home.findViewById(R.id.lvStores);
        // Later steps look for store rows, so Home counts as ready only once the list has some.
        Screens.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        return home;
    }

    /** From Home: the store row (through its welcome message), its Shop Now category, sub-category, to the product list. */
    public static ProductListActivity products(HomeActivity home, String store, String category, String subCategory) {
        RecyclerView stores = home.findViewById(R.id.lvStores);
        Screens.waitFor(() -> {
            // A recycler view binds no rows until it is measured and laid out; 4000 px tall leaves
            // room for the wanted store's row.
            stores.measure(0, 0);
            stores.layout(0, 0, 1080, 4000);
            return find(stores, store) != null;
        });
        tap(stores, store);
        // Only some stores show a welcome message first; CONTINUE closes it and goes on to the
        // store.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CONTINUE");
        }
        StoreDetailsActivity details = Screens.next(home, StoreDetailsActivity.class);
        tap(details.getWindow().getDecorView(), category);
        SubCategoryActivity sub = Screens.next(details, SubCategoryActivity.class);
        tap(sub.getWindow().getDecorView(), subCategory);
        return Screens.next(sub, ProductListActivity.class);
    }

    /** Home's side menu "Sign in" → SignInActivity with the e-mail and password → the new Home. */
    public static HomeActivity signIn(HomeActivity home, String email, String password) {
        android.widget.ListView menu = home.findViewById(R.id.lvSideMenu);
        // Row 4 of the side menu is "Sign in" here; its position also serves as its id.
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        Screens.settle();
        SignInActivity signIn = Screens.next(home, SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        Screens.click(signIn, R.id.btnSignIn);
        // Signing in opens a new Home, and its stores load again.
        HomeActivity again = Screens.next(signIn, HomeActivity.class);
        RecyclerView stores = again.findViewById(R.id.lvStores);
        Screens.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        return again;
    }

    /** Taps an item of a recycler view with a touch (down, up) at its middle, as a finger does. */
    public static void touch(RecyclerView list, int position) {
        list.measure(0, 0);
        // The position must lie within these 1000 px, or findViewByPosition gives null and the
        // next line fails.
        list.layout(0, 0, 1080, 1000);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so it counts as a
        // tap.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }

    /**
     * In the open day-and-slot sheet: dismisses the note about today (when today has no slots left), taps tomorrow,
     * then the slot at the given place, then the sheet's Proceed.
     */
    public static void pickSlot(int slot) {
        View sheet = null;
        // The slot sheet is the shown dialog holding the day list; every other shown dialog, such
        // as the note about today, is dismissed. With no sheet, sheet stays null and the next line
        // fails.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.recycler_view) != null) {
                sheet = d.getWindow().getDecorView();
            } else if (d.isShowing()) {
                d.dismiss();
            }
        }
        // Place 1 in the day list is tomorrow.
        touch(sheet.findViewById(R.id.recycler_view), 1);
        touch(sheet.findViewById(R.id.mMorningRecyclerview), slot);
        sheet.findViewById(R.id.btn_proceed).performClick();
        Screens.settle();
    }

    /** Clicks the nearest clickable view around the shown text under root. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + Screens.texts(root));
        }
        // Shown text is seldom clickable itself, so the click goes to the nearest clickable
        // ancestor; if none is, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.settle();
    }

    /** The row (child of a list, grid or recycler view) under root that shows the given text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + Screens.texts(root));
        }
        // Climbs until the parent is a list or recycler view; text outside any such list reaches
        // the top of the hierarchy and fails with an exception.
        while (!(view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the view with the given id in a row and lets the app settle. */
    public static void click(View row, int id) {
        row.findViewById(id).performClick();
        Screens.settle();
    }

    /** The text of the view with the given id in a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first shown view (or any root) that shows the given text. */
    public static View find(View root, String text) {
        // A view that is not shown, and all it holds, never matches, so hidden or gone copies of a
        // text are skipped.
        if (!root.isShown()) {
            return null;
        }
        // Needs the whole text to match; contentEquals also matches styled text. Search is depth
        // first, in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
