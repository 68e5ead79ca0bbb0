/*
 * Drives a store's Shop Now browsing path under Robolectric, from the category list or grid
 * through sub-categories to the products, then sorts the product list from its menu. Each test
 * starts a fresh screen chain: a store opened from Home, then the screen that each tap starts,
 * picked up with Screens.next. Products are checked in two ways: by the texts their rows show, and
 * by the order of the Product items the adapter holds. That order is read again after each sort.
 */
package com.dorvetix.controller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.PopupMenu;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.store.StoreDetailsActivity;
import com.dorvetix.controller.store.StoreScreens;
import com.dorvetix.controller.store.SubCategoryActivity;
import com.dorvetix.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A store's Shop Now categories → sub-categories → products, in grid or list, and the products' sort menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowseProductsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Reads the names from the adapter, not from the row views, so rows not yet laid out still
     * count. Each item is cast to Product, so this only suits lists whose adapter holds products.
     */
    private static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Product) list.getAdapter().getItem(i)).productName);
        }
        return out;
    }

    /** Opens the sort menu and picks the item (the menu is androidx's PopupMenu, which reports picks to the screen). */
    private static List<String> sort(ProductListActivity products, int item) {
        // Clicking the icon runs the screen's own handler. The menu itself is rebuilt from the
        // same resource, so findItem gives an item with the id the screen's onMenuItemClick
        // switches on.
        Screens.click(products, R.id.ivSort);
        PopupMenu menu = new PopupMenu(products, products.findViewById(R.id.ivSort));
        menu.inflate(R.menu.products_filter_menu);
        products.onMenuItemClick(menu.getMenu().findItem(item));
        // Lets the re-sorted list reach its adapter before the names are read.
        Screens.settle();
        return names(products.findViewById(R.id.lvCategories));
    }

    @Test
    public void categoriesLeadToSubCategoriesAndProductsInGridOrList() {
        StoreDetailsActivity store = StoreScreens.open("Greenway Grocers");
        View shop = StoreScreens.tab(store, StoreScreens.SHOP_NOW);
        shop.findViewById(R.id.ivList).performClick();
        // Lays the page out tall, so every category row exists for the tap that follows.
        StoreScreens.laidOut(shop);
        assertTrue(shop.findViewById(R.id.lvCategories).isShown());
        // Only one of the list and the grid is shown at a time, so list mode hides the grid
        // completely.
        assertEquals(View.GONE, shop.findViewById(R.id.gvCategories).getVisibility());
        Shop.tap(shop.findViewById(R.id.lvCategories), "Fruit & Veg");

        SubCategoryActivity sub = Screens.next(store, SubCategoryActivity.class);
        StoreScreens.laidOut(sub.getWindow().getDecorView());
        assertTrue(Screens.texts(sub.findViewById(R.id.lvCategories)).containsAll(List.of("Fresh Fruit", "Vegetables")));
        assertEquals("Fruit & Veg", Shop.text(sub.getWindow().getDecorView(), R.id.tvCategoryName));
        Screens.click(sub, R.id.ivGrid);
        StoreScreens.laidOut(sub.getWindow().getDecorView());
        assertEquals(View.GONE, sub.findViewById(R.id.lvCategories).getVisibility());
        Shop.tap(sub.findViewById(R.id.gvCategories), "Fresh Fruit");

        ProductListActivity products = Screens.next(sub, ProductListActivity.class);
        // The row is found by its product name, and its price and offer texts are then read from
        // that same row.
        View bananas = Shop.row(products.findViewById(R.id.lvCategories), "Bananas 5 pack");
        assertEquals("£1.00", Shop.text(bananas, R.id.tvProductPrice));
        assertTrue(Screens.texts(bananas).toString(), Screens.texts(bananas).contains("Any 2 for £1.50"));
        assertEquals(View.VISIBLE, bananas.findViewById(R.id.tvOfferTitle).getVisibility());
        // The same grid and list switch also works on the product screen, and it hides the list
        // once the grid is shown.
        Screens.click(products, R.id.ivGrid);
        StoreScreens.laidOut(products.getWindow().getDecorView());
        assertTrue(Screens.texts(products.findViewById(R.id.gvCategories)).containsAll(List.of("Bananas 5 pack", "Apples 6 pack")));
        assertEquals(View.GONE, products.findViewById(R.id.lvCategories).getVisibility());
    }

    @Test
    public void theSortMenuOrdersProductsByPriceOrNewest() {
        // Opens Home for AB1 2CD with delivery chosen, which is the same start that
        // StoreScreens.open uses.
        HomeActivity home = Shop.home("AB1 2CD", true);
        ProductListActivity products = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        assertEquals(List.of("Bananas 5 pack", "Apples 6 pack"), names(products.findViewById(R.id.lvCategories)));
        // The sorts run one after another on the same list, so each assertion checks the full
        // order. Bananas costs £1.00 and Apples £1.20, so high to low gives Apples first and low
        // to high brings Bananas back to the front.
        assertEquals(List.of("Apples 6 pack", "Bananas 5 pack"), sort(products, R.id.itemPriceHighLow));
        assertEquals(List.of("Bananas 5 pack", "Apples 6 pack"), sort(products, R.id.itemPriceLowHigh));
        assertEquals(List.of("Apples 6 pack", "Bananas 5 pack"), sort(products, R.id.itemNewestFirst));
    }
}
