/*
 * Marks products and stores as favourites from the store list, product list and basket, then
 * checks the Favourites screen that the side menu opens. Each test signs in through Shop, sets a
 * favourite, and reaches Favourites through the private favourites helper. That helper clicks the
 * side-menu row at position 1 and waits for FavouritesActivity. Toasts confirm each add or
 * removal. The rows on Favourites are then used to fill the cart, open a store, or remove a
 * favourite.
 */
package com.dorvetix.controller.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvetix.R;
import com.dorvetix.Screens;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.mybasket.Shop;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.controller.store.StoreDetailsActivity;
import com.dorvetix.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourite products and stores, and the Favourites screen of the side menu. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Relies on Favourites being the second side-menu row and on that row already being laid out,
     * since getChildAt returns only attached children.
     */
    private static FavouritesActivity favourites(HomeActivity home) {
        ListView menu = home.findViewById(R.id.lvSideMenu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Screens.settle();
        return Screens.next(home, FavouritesActivity.class);
    }

    @Test
    public void favouritesListTheProductAndStoreToBuyAndOpen() {
        HomeActivity home = Shop.signIn(Shop.home("AB1 2CD", true), "alice@example.com", "secret1");
        Shop.click(Shop.row(home.findViewById(R.id.lvStores), "Greenway Grocers"), R.id.cbFavouriteIconImage);
        assertEquals("Added in Favourite", ShadowToast.getTextOfLatestToast());
        ProductListActivity list = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        Shop.click(Shop.row(list.getWindow().getDecorView(), "Bananas 5 pack"), R.id.cbFavouriteIcon);
        assertEquals("Added in Favourite", ShadowToast.getTextOfLatestToast());

        FavouritesActivity favourites = favourites(home);
        View products = Shop.row(favourites.getWindow().getDecorView(), "Bananas 5 pack");
        Shop.click(products, R.id.mAddToCartButton);
        // The cart badge on Favourites counts the product just added.
        assertEquals("1", ((TextView) favourites.findViewById(R.id.tvNotification)).getText().toString());

        ((ViewPager) favourites.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager lists the favourite stores, where tapping the store name leads to
        // its details.
        Screens.settle();
        Shop.tap(favourites.getWindow().getDecorView(), "Greenway Grocers");
        Screens.next(favourites, StoreDetailsActivity.class);
    }

    @Test
    public void aQuantityBeyondTheStockIsNotKeptOnTheFavouriteRow() {
        HomeActivity home = Shop.signIn(Shop.home("AB1 2CD", true), "alice@example.com", "secret1");
        ProductListActivity list = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        Shop.click(Shop.row(list.getWindow().getDecorView(), "Apples 6 pack"), R.id.cbFavouriteIcon);

        FavouritesActivity favourites = favourites(home);
        View apples = Shop.row(favourites.getWindow().getDecorView(), "Apples 6 pack");
        Shop.click(apples, R.id.mAddToCartButton);
        // With one added first, the three pluses ask for 2, 3 and 4; only the last exceeds the
        // stock of 3 named in the dialog.
        for (int i = 0; i < 3; i++) {
            Shop.click(apples, R.id.tvPlus);
        }
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Product quantity is out of stock.Stock Availability : 3"));
        // Reads the Product behind the row through its ListView adapter, so the check is on the
        // row's model and not only on its text.
        ListView rows = (ListView) apples.getParent();
        assertEquals("3", ((Product) rows.getAdapter().getItem(rows.getPositionForView(apples))).cartQuantity);
    }

    @Test
    public void unfavouritingInTheBasketAndInFavouritesTakesTheProductOff() {
        HomeActivity home = Shop.signIn(Shop.home("AB1 2CD", true), "alice@example.com", "secret1");
        ProductListActivity list = Shop.products(home, "Greenway Grocers", "Fruit & Veg", "Fresh Fruit");
        View page = list.getWindow().getDecorView();
        Shop.click(Shop.row(page, "Apples 6 pack"), R.id.mAddToCartButton);
        Screens.click(list, R.id.ivCart);
        MyBasketActivity basket = Screens.next(list, MyBasketActivity.class);
        // This time the favourite is set from the basket row, which shows that a favourite made
        // there also appears on Favourites.
        Shop.click(Shop.row(basket.getWindow().getDecorView(), "Apples 6 pack"), R.id.cbFavouriteIcon);
        assertEquals("Added in Favourite", ShadowToast.getTextOfLatestToast());

        FavouritesActivity favourites = favourites(home);
        Shop.click(Shop.row(favourites.getWindow().getDecorView(), "Apples 6 pack"), R.id.cbFavouriteIcon);
        assertEquals("Removed from Favourite", ShadowToast.getTextOfLatestToast());
        // Shop.find gives null once no row carries the name, so the product is no longer in the
        // list.
        assertNull(Shop.find(favourites.getWindow().getDecorView(), "Apples 6 pack"));
    }
}
