/*
 * Builds a Greenway Grocers basket of two banana packs and one apple pack as a guest and checks it
 * on MyBasketActivity. One test covers the unit count, deleting a row, emptying the basket with
 * the bin and Home's empty-basket message. The other shows that checkout below the store's £5.00
 * minimum is refused.
 */
package com.dorvetix.controller.mybasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.product.ProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The basket: its items and totals, removing a row, emptying it, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class MyBasketTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /** Greenway Grocers' fruit: bananas ×2 and apples ×1, then the cart icon. */
    private MyBasketActivity basket(HomeActivity home) {
        ProductListActivity list = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        View page = list.getWindow().getDecorView();
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.mAddToCartButton);
        // The first add puts in one pack and this tap adds a second.
        Shop.click(Shop.row(page, "Bananas 5 pack"), R.id.tvPlus);
        Shop.click(Shop.row(page, "Apples 6 pack"), R.id.mAddToCartButton);
        Screens.click(list, R.id.ivCart);
        return Screens.next(list, MyBasketActivity.class);
    }

    @Test
    public void removeARowThenTheBinEmptiesTheBasket() {
        MyBasketActivity basket = basket(Shop.home("AB1 2CD", true));
        View screen = basket.getWindow().getDecorView();
        // The count is 3, so it counts units (two bananas and one apple), not rows.
        assertEquals("3", ((TextView) basket.findViewById(R.id.tvItemCount)).getText().toString());

        Shop.click(Shop.row(screen, "Apples 6 pack"), R.id.i_delete);
        assertEquals("Apples 6 pack deleted", ShadowToast.getTextOfLatestToast());
        assertNull(Shop.find(screen, "Apples 6 pack"));
        // The remaining row total is £2.00 for two banana packs.
        assertEquals("£2.00", Shop.text(Shop.row(screen, "Bananas 5 pack"), R.id.tvItemTotalValue));

        // On the basket screen, the ivCart id is the bin; confirming Yes empties the basket and
        // returns to Home.
        Screens.click(basket, R.id.ivCart);
        assertTrue(Screens.dialogTexts().contains("Do you want to remove all the items from your Basket?"));
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        HomeActivity home = Screens.next(basket, HomeActivity.class);
        Screens.click(home, R.id.ivCart);
        Screens.next(home, MyBasketActivity.class);
        // Reopening the basket after emptying it shows only the empty-basket message.
        assertTrue(Screens.dialogTexts().contains("No items in your basket."));
    }

    @Test
    public void checkoutBelowTheStoreMinimumIsRefused() {
        // Three packs fall short of the £5.00 minimum Home lists for this store, so checkout shows
        // the refusal and starts nothing.
        MyBasketActivity basket = basket(Shop.home("AB1 2CD", true));
        Screens.click(basket, R.id.ivCheckout);
        assertTrue(String.valueOf(Screens.dialogTexts()), Screens.dialogTexts().contains("Your minimum basket should be of £5.00"));
        assertNull(shadowOf(basket).getNextStartedActivity());
    }
}
