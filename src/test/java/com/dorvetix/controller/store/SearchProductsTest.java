/*
 * Checks the search rows on three store screens, one after another. Each search types some text,
 * waits for a named suggestion and picks it through StoreScreens.search. On Shop Now a category
 * suggestion opens its sub-categories. On the sub-category screen a sub-category suggestion opens
 * its products. On the product list a product suggestion opens its details. A search with no match
 * only clears the box.
 */
package com.dorvetix.controller.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search rows of a store's screens: a category opens its sub-categories, a sub-category its products, a product its details. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void suggestionsOpenTheirCategorySubCategoryOrProduct() {
        StoreDetailsActivity store = StoreScreens.open("Greenway Grocers");
        View shop = StoreScreens.tab(store, StoreScreens.SHOP_NOW);
        // The search icon shows the search row, with its cancel control.
        shop.findViewById(R.id.ivSearch).performClick();
        assertTrue(shop.findViewById(R.id.rlSearchCancel).isShown());
        StoreScreens.search(shop, "fruit", "Fruit & Veg");

        SubCategoryActivity sub = Screens.next(store, SubCategoryActivity.class);
        assertEquals("Fruit & Veg", Shop.text(sub.getWindow().getDecorView(), R.id.tvCategoryName));
        // The sub-category and product screens open their search rows from the activity's own
        // ivSearch.
        Screens.click(sub, R.id.ivSearch);
        StoreScreens.search(sub.getWindow().getDecorView(), "veg", "Vegetables");

        ProductListActivity products = Screens.next(sub, ProductListActivity.class);
        assertTrue(Screens.texts(products.getWindow().getDecorView()).contains("Carrots 1kg"));
        Screens.click(products, R.id.ivSearch);
        // The product search covers the whole store, so Cheddar turns up from the Vegetables list.
        StoreScreens.search(products.getWindow().getDecorView(), "chedd", "Cheddar Cheese 400g");

        ProductDetailsActivity details = Screens.next(products, ProductDetailsActivity.class);
        assertEquals("Cheddar Cheese 400g", Shop.text(details.getWindow().getDecorView(), R.id.tvProductName));
        assertEquals("£3.20", Shop.text(details.getWindow().getDecorView(), R.id.tvProductPrice));
    }

    @Test
    public void noMatchOnlyClearsTheSearchRow() {
        StoreDetailsActivity store = StoreScreens.open("Greenway Grocers");
        View promos = StoreScreens.tab(store, StoreScreens.PROMOS);
        promos.findViewById(R.id.ivSearch).performClick();
        // With no match the adapter offers "No result found". Picking it empties the box and
        // starts no screen.
        StoreScreens.search(promos, "xyz", "No result found");
        assertEquals("", ((TextView) promos.findViewById(R.id.At_auto)).getText().toString());
        assertNull(shadowOf(store).getNextStartedActivity());
    }
}
