/*
 * Supplies the pages of a store's image slider: banner pages fill the first positions and product
 * pages follow, each built as a StoreSliderFragment that also receives the vendor id and store.
 * The page count is whatever the caller passes in, not derived from the two lists, and every page
 * is reported as changed so the pager rebuilds pages after a data change.
 */
package com.dorvetix.controller.store;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorvetix.model.Banner;
import com.dorvetix.model.Product;
import com.dorvetix.model.Store;

import java.util.ArrayList;

public class StoreSliderPagerAdapter extends FragmentStatePagerAdapter {

    private Store store;
    private String vendorId;
    private int numberOfTabs;
    /**
     * Static, so all instances share it and each newly constructed adapter replaces the context
     * used by every other one.
     */
    private static Context context;
    private ArrayList<Product> products;
    private ArrayList<Banner> banners;

    public StoreSliderPagerAdapter(FragmentManager fragmentManager, int numberOfTabs, Context context, ArrayList<Banner> banners, ArrayList<Product> products, String vendorId, Store store) {
        super(fragmentManager);
        this.numberOfTabs = numberOfTabs;
        StoreSliderPagerAdapter.context = context;
        this.products = products;
        this.banners = banners;
        this.vendorId = vendorId;
        this.store = store;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            // Banners come first, followed by products
            int bCount = (banners != null) ? banners.size() : 0;
            if (banners != null && position < banners.size()) {
                fragment = new StoreSliderFragment(context, null, true, banners.get(position), vendorId, store);
            } else {
                // Product indexes are shifted past the banners: with 3 banners, position 4 maps to
                // products.get(1), and a null banner list sends every position straight to
                // products.
                fragment = new StoreSliderFragment(context, products.get(position - bCount), false, null, vendorId, store);
            }


        } catch (Exception e) {
            // An out-of-range index or a null products list ends here, and the page comes back
            // null.
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

}
