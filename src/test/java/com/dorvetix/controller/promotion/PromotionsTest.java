/*
 * Follows a store's Promos tab through three screens: a promotion type, one promotion's products,
 * and one product's details. Each step taps a visible text and then picks up the activity that the
 * tap started. The promotion screen has to list both products in the multi-buy. The chosen
 * product's details must show its own price, not the offer price.
 */
package com.dorvetix.controller.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.store.PromoTypeActivity;
import com.dorvetix.controller.store.StoreDetailsActivity;
import com.dorvetix.controller.store.StoreScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A store's Promos tab → a promotion type → a promotion's items → a product. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void aPromotionTypeListsItsPromotionsAndAPromotionItsProducts() {
        StoreDetailsActivity store = StoreScreens.open("Greenway Grocers");
        // Tapping a promotion type on the Promos page starts PromoTypeActivity from the store
        // screen, not from the fragment.
        Shop.tap(StoreScreens.tab(store, StoreScreens.PROMOS), "Multi Buy");

        PromoTypeActivity type = Screens.next(store, PromoTypeActivity.class);
        View screen = type.getWindow().getDecorView();
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("Any 2 for £1.50"));
        // The offer is found by its title text, so it has to be shown before it can be tapped.
        Shop.tap(screen, "Any 2 for £1.50");

        PromoInfoActivity promo = Screens.next(type, PromoInfoActivity.class);
        List<String> texts = Screens.texts(promo.getWindow().getDecorView());
        // Both products in the offer must appear next to its title, which is the same offer the
        // product rows show.
        assertTrue(texts.toString(), texts.containsAll(List.of("Any 2 for £1.50", "Bananas 5 pack", "Apples 6 pack")));
        Shop.tap(promo.getWindow().getDecorView(), "Apples 6 pack");

        ProductDetailsActivity details = Screens.next(promo, ProductDetailsActivity.class);
        assertEquals("Apples 6 pack", Shop.text(details.getWindow().getDecorView(), R.id.tvProductName));
        // Apples is £1.20, not the "Any 2 for £1.50" offer price.
        assertEquals("£1.20", Shop.text(details.getWindow().getDecorView(), R.id.tvProductPrice));
    }
}
