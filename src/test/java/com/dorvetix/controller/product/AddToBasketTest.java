/*
 * Tests adding products to the basket from a store's product rows. The product list is reached
 * through Shop.home, with a post code and delivery, and then Shop.products down to a sub-category
 * list. Each row's quantity, the cart badge and the basket screen are checked against each other,
 * including the stock limit. Adding a product from a second store first asks whether to start a
 * new basket, and clearing it removes the first store's items.
 */
package com.dorvetix.controller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.mybasket.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding products to the basket from a store's product rows, and changing their quantity. */
@RunWith(RobolectricTestRunner.class)
public class AddToBasketTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void addAndChangeQuantityFollowInBadgeAndBasketAndStopAtStock() {
        // Passing true picks delivery rather than collection on the landing screen.
        ProductListActivity list = Shop.products(Shop.home("AB1 2CD", true), "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        View page = list.getWindow().getDecorView();
        TextView badge = list.findViewById(R.id.tvNotification);
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.mAddToCartButton);
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.tvPlus);
        // Adding gives 1 and plus makes 2; minus then brings it back to 1, so the badge counts a
        // single banana.
        assertEquals("2", Shop.text(Shop.row(page, "Bananas 5 pack"), R.id.tvNumber));
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.tvMinus);
        assertEquals("1", Shop.text(Shop.row(page, "Bananas 5 pack"), R.id.tvNumber));
        assertEquals("1", badge.getText().toString());

        // Apples: 3 in stock; a fourth shows the server's stock and keeps 3.
        Shop.click(Shop.row(page, "Apples 6 pack"), R.id.mAddToCartButton);
        for (int i = 0; i < 3; i++) {
            Shop.click(Shop.row(page, "Apples 6 pack"), R.id.tvPlus);
        }
        // Adding makes 1 apple and two plus taps make 3; the third plus finds the stock at 3 and
        // shows this dialog.
        assertTrue(Screens.dialogTexts().contains("Product quantity is out of stock.Stock Availability : 3"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("3", Shop.text(Shop.row(page, "Apples 6 pack"), R.id.tvNumber));
        // The badge's 4 is 1 banana plus 3 apples.
        assertEquals("4", badge.getText().toString());

        Screens.click(list, R.id.ivCart);
        MyBasketActivity basket = Screens.next(list, MyBasketActivity.class);
        View screen = basket.getWindow().getDecorView();
        assertEquals("£1.00", Shop.text(Shop.row(screen, "Bananas 5 pack"), R.id.tvItemTotalValue));
        // 3 apples at 1.20 each give £3.60.
        assertEquals("£3.60", Shop.text(Shop.row(screen, "Apples 6 pack"), R.id.tvItemTotalValue));
        assertEquals("4", ((TextView) basket.findViewById(R.id.tvItemCount)).getText().toString());
        // The total of £3.0 is below the £4.60 of the item totals, and the promotion label is
        // shown beside it.
        assertEquals("£3.0", ((TextView) basket.findViewById(R.id.tvTotalPrice)).getText().toString());
        assertEquals("Promotions Applied", ((TextView) basket.findViewById(R.id.tvPromoDiscount)).getText().toString());
    }

    @Test
    public void productOfAnotherStoreAsksForNewBasketAndClearBasketEmptiesTheOldOne() {
        HomeActivity home = Shop.home("AB1 2CD", true);
        ProductListActivity fruit = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        Shop.click(Shop.row(fruit.getWindow().getDecorView(), "Bananas 5 pack"), R.id.mAddToCartButton);

        // The same home screen opens a second store while the basket still holds the first store's
        // banana.
        ProductListActivity pharmacy = Shop.products(home, "Corner Pharmacy", "Health", "Pain Relief");
        View page = pharmacy.getWindow().getDecorView();
        Shop.click(Shop.row(page, "Paracetamol 16 tablets"), R.id.mAddToCartButton);
        assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().contains("Start New Basket?"));
        // Until a choice is made in the dialog, the product's quantity stays at 0.
        assertEquals("0", Shop.text(Shop.row(page, "Paracetamol 16 tablets"), R.id.tvNumber));
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear Basket");
        // Clearing empties the basket, so the badge reads 0 before the product is added again.
        assertEquals("0", ((TextView) pharmacy.findViewById(R.id.tvNotification)).getText().toString());

        Shop.click(Shop.row(page, "Paracetamol 16 tablets"), R.id.mAddToCartButton);
        assertEquals("1", ((TextView) pharmacy.findViewById(R.id.tvNotification)).getText().toString());
        Screens.click(pharmacy, R.id.ivCart);
        MyBasketActivity basket = Screens.next(pharmacy, MyBasketActivity.class);
        // Shop.find returns null when no shown view has the text, so the first store's bananas are
        // no longer in the basket.
        assertEquals(null, Shop.find(basket.getWindow().getDecorView(), "Bananas 5 pack"));
        assertTrue(Shop.find(basket.getWindow().getDecorView(), "Paracetamol 16 tablets") != null);
    }
}
