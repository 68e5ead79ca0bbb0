package com.dorvetix.controller.store;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.model.Category;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/** Test helper for the store jobs: a store opened from Home, its tabs, and the search rows. */
public final class StoreScreens {
    /** The tabs of a store, in their order. */
    public static final int INFO = 0, SHOP_NOW = 1, REVIEWS = 2, PROMOS = 3;

    /** The texts of the welcome message that the last opened store showed (empty when none). */
    public static List<String> welcome = new ArrayList<>();

    private StoreScreens() {
    }

    /** Home for AB1 2CD (delivery), then the store opened from it. */
    public static StoreDetailsActivity open(String store) {
        return open(Shop.home("AB1 2CD", true), store);
    }

    /** Taps the store's row on Home, CONTINUE on its welcome message if it has one, and opens the store. */
    public static StoreDetailsActivity open(HomeActivity home, String store) {
        // Home's store list must be laid out first, or the store's row has no view to tap.
        Shop.tap(laidOut(home.findViewById(R.id.lvStores)), store);
        // Replaced on every open, so it never carries the previous store's welcome.
        welcome = Screens.dialogTexts();
        if (!welcome.isEmpty()) {
            Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CONTINUE");
        }
        return Screens.next(home, StoreDetailsActivity.class);
    }

    /** Lays the view out on a tall screen, so that every row of its lists is there. */
    public static <T extends View> T laidOut(T view) {
        // A ListView only builds views for rows that fit. At 4000 px high every row of these lists
        // fits.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** Shows the store's tab and gives its page. */
    public static View tab(StoreDetailsActivity store, int tab) {
        ViewPager pager = store.findViewById(R.id.viewpager);
        // Setting the page and then settling lets the tab's fragment create its view before it is
        // read.
        pager.setCurrentItem(tab);
        Screens.settle();
        // getItem must give back the fragment the pager already shows. A new fragment would have
        // no view, and getView would return null.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Types into the search row under root and taps the suggestion with the given name. */
    public static void search(View root, String text, String suggestion) {
        AutoCompleteTextView box = root.findViewById(R.id.At_auto);
        ListAdapter adapter = box.getAdapter();
        box.setText(text);
        Screens.waitFor(() -> position(adapter, suggestion) >= 0);
        int position = position(adapter, suggestion);
        // The screens put the picked name back in the box (a new search) before reading the pick. On a phone that
        // search answers after the tap is handled; Robolectric filters on the spot, so it is dropped during the tap.
        ShadowPausedAsyncTask.overrideExecutor(task -> ((Future<?>) task).cancel(false));
        try {
            // The listener gets a null parent and view and the position as id. The pick must
            // therefore be read from the position alone.
            box.getOnItemClickListener().onItemClick(null, null, position, position);
        } finally {
            // Restored in finally so that later AsyncTasks run normally even when the tap throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        Screens.settle();
    }

    private static int position(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item must be a Category, or the cast throws. Names are compared
            // exactly, case included.
            if (((Category) adapter.getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        // -1 when the name is not among the suggestions, which keeps the wait above going.
        return -1;
    }
}
