/*
 * Builds a store's detail tabs from one StoreDetail: categories, reviews and store info, each as
 * its own fragment that also receives the store. The tab count comes from the caller, and every
 * page is reported as changed so the pager recreates the tabs after notifyDataSetChanged.
 */
package com.dorvetix.controller.store;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorvetix.model.Store;
import com.dorvetix.model.StoreDetail;

public class StoreTabsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The default of 4 is always overwritten by the constructor.
     */
    private int numberOfTabs = 4;
    private Store store;
    private String vendorId;
    private StoreDetail storeDetail;
    private static Context context;

    public StoreTabsPagerAdapter(FragmentManager fragmentManager, int numberOfTabs, Context context, StoreDetail storeDetail, Store store, String vendorId) {
        super(fragmentManager);
        this.numberOfTabs = numberOfTabs;
        StoreTabsPagerAdapter.context = context;
        this.storeDetail = storeDetail;
        this.store = store;
        this.vendorId = vendorId;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            // Only positions 0 to 2 produce a page; any other position, or an exception while
            // reading storeDetail, leaves the result null.
            switch (position) {
                case 0:
                    fragment = new CategoriesFragment(context, storeDetail.storeCategoryList, vendorId, store);
                    break;

                case 1:
                    fragment = new ReviewsFragment(context, storeDetail.rateAndReviewList, store);
                    break;

                case 2:
                    fragment = new InfoFragment(context, storeDetail.info, store);
                    break;
            }
        } catch (Exception e) {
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
        // POSITION_NONE makes the pager drop and recreate every page whenever the data set
        // changes.
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

}
