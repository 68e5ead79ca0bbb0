/*
 * Supplies the two favourites tabs to the ViewPager. Position 0 is a products fragment and
 * position 1 is the stores fragment, each built from the lists passed in when the activity creates
 * this adapter. The activity builds a new adapter after every successful fetch.
 */
package com.dorvetix.controller.favourites;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorvetix.controller.home.StoreModelClass;
import com.dorvetix.model.Product;
import com.dorvetix.model.Store;

import java.util.ArrayList;

public class FavouritesTabsPagerAdapter extends FragmentStatePagerAdapter {

    private int numberOfTabs = 2;
    /**
     * This field is static, so the context given by the most recently built adapter is used by
     * every instance.
     */
    private static Context context;
    private ArrayList<Product> products;
    private ArrayList<Store> stores;
    private String vendorId;
    private Store store;
    private TextView tvNotification;
    ArrayList<StoreModelClass> modelListViewArrayList;

    public FavouritesTabsPagerAdapter(FragmentManager fm, int numberOfTabs, Context context, ArrayList<Store> stores, ArrayList<Product> products, String vendorId, Store store, TextView tvNotification, ArrayList<StoreModelClass> modelListViewArrayList) {
        super(fm);
        this.numberOfTabs = numberOfTabs;
        FavouritesTabsPagerAdapter.context = context;
        this.products = products;
        this.stores = stores;
        this.vendorId = vendorId;
        this.modelListViewArrayList = modelListViewArrayList;
        this.store = store;
        this.tvNotification = tvNotification;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                try {
                    return new FavouriteProductsFragment(context, products, vendorId, store, tvNotification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    return new FavouriteStoresFragment(context, stores, modelListViewArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Any other position, or a fragment constructor that throws, yields null.
        return null;
    }

    @Override
    public int getCount() {
        // The count is the constructor's argument, and getItem handles only positions 0 and 1,
        // which matches the 2 the activity passes.
        return this.numberOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager to recreate every page whenever the adapter's data set
        // changes, instead of keeping existing fragments.
        return POSITION_NONE;
    }
}
