/*
 * Opens a product's details by tapping its row in the Fresh Fruit product list. It then checks
 * that the details screen shows the same name, price and multi-buy text that the row showed. It
 * also checks that the add-to-basket button is on screen.
 */
package com.dorvetix.controller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product's details opened from its row in a product list. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void aProductRowOpensItsDetailsWithPriceAndPromotions() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        ProductListActivity products = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        // The tap on the row, not a separate button, is what starts ProductDetailsActivity.
        Shop.tap(products.findViewById(R.id.lvCategories), "Bananas 5 pack");

        ProductDetailsActivity details = Screens.next(products, ProductDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("Bananas 5 pack", Shop.text(screen, R.id.tvProductName));
        assertEquals("£1.00", Shop.text(screen, R.id.tvProductPrice));
        // The first promotion slot holds the offer title that the list row showed.
        assertEquals("Any 2 for £1.50", Shop.text(screen, R.id.tvPromo1));
        assertTrue(screen.findViewById(R.id.mAddToCartButton).isShown());
    }
}
