/*
 * Feeds promotion cells to either a GridView or a ListView, chosen once by isGrid, and narrows
 * them with a text filter on the promo description. getView binds the description and a fixed
 * image into each cell, and sets a tap handler that opens PromoInfoActivity with the vendor, promo
 * id, description and store. The filter saves the first list it sees in mOriginalValues and
 * filters that snapshot on every later pass. It publishes each result back into storePromoTypeInfo
 * and toggles the shared tvNoResults view.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvetix.R;
import com.dorvetix.controller.promotion.PromoInfoActivity;
import com.dorvetix.model.Store;
import com.dorvetix.model.StorePromoTypeInfo;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class PromoTypesAdapter extends BaseAdapter implements Filterable{

    // Declaring variables
    private Context context;

    /**
     * Null until the first filter pass copies the displayed list; after that it stays the source
     * for every later filter.
     */
    private ArrayList<StorePromoTypeInfo> mOriginalValues;
    /**
     * The list currently displayed; publishResults replaces it with each filter result.
     */
    private ArrayList<StorePromoTypeInfo> storePromoTypeInfo;

    private ImageLoader imageLoader = null;
    private DisplayImageOptions displayImageOptions = null;

    private boolean isGrid;
    private String vendorId;
    private Store store;
    /**
     * Owned by the activity and shared by both adapters, so whichever adapter publishes last
     * decides its visibility.
     */
    private TextView tvNoResults;

    public PromoTypesAdapter(Context context, ArrayList<StorePromoTypeInfo> storePromoTypeInfo, boolean isGrid,String vendorId, Store store, TextView tvNoResults) {

        this.context = context;
        this.storePromoTypeInfo = storePromoTypeInfo;
        this.isGrid = isGrid;

        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();

        this.vendorId= vendorId;
        this.store= store;
        this.tvNoResults= tvNoResults;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New views are inflated only when none is recycled; recycled views already have the right
        // layout, because isGrid never changes for an adapter.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(isGrid)
                convertView = inflater.inflate(R.layout.promo_grid_layout, null);
            else
                convertView = inflater.inflate(R.layout.promo_list_layout, null);
        }

        // The font is replaced on every bind, for recycled views as well as new ones.
        FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Bold.ttf");
        fontChanger.replaceFonts((ViewGroup) convertView);

        ImageView ivPromoType = (ImageView) convertView.findViewById(R.id.ivPromoImage);
        TextView tvPromoTypeName = (TextView) convertView.findViewById(R.id.tvPromoTypeName);
        RelativeLayout rlGridRoot = (RelativeLayout) convertView.findViewById(R.id.rlGridRoot);

        Glide.with(context).load("https://shop-host.example/upload/cat/default.png")
                .placeholder(R.drawable.basket_bucket_orange_icon).dontAnimate().into(ivPromoType);

        tvPromoTypeName.setText(storePromoTypeInfo.get(position).promoDescription);

        // The listener is reattached on each bind, so a recycled cell opens the promotion at its
        // current position in the current list.
        rlGridRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent promoInfoActivity = new Intent(context, PromoInfoActivity.class);
                promoInfoActivity.putExtra("vendor_id", vendorId);
                promoInfoActivity.putExtra("promotion_id", storePromoTypeInfo.get(position).promoId);
                promoInfoActivity.putExtra("Description", storePromoTypeInfo.get(position).promoDescription);
                promoInfoActivity.putExtra("store_info", store);
                context.startActivity(promoInfoActivity);
                Utils.openActivityAnimation(context);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the view simply shows no cells.
        int count=0;
        if(storePromoTypeInfo !=null)
            count = storePromoTypeInfo.size();
        return count;
    }

    @Override
    public StorePromoTypeInfo getItem(int position) {
        return storePromoTypeInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it refers to a different item once a filter reorders or
        // shortens the list.
        return position;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces the displayed list by reference; for an empty constraint this is
                // mOriginalValues itself.
                storePromoTypeInfo = (ArrayList<StorePromoTypeInfo>) results.values; // has the filtered values

                notifyDataSetChanged();  // notifies the data with new filtered values

                // A null result leaves tvNoResults unchanged.
                if (storePromoTypeInfo !=null && storePromoTypeInfo.size() != 0) {
                    tvNoResults.setVisibility(View.GONE);
                } else if (storePromoTypeInfo !=null && storePromoTypeInfo.size() == 0){
                    tvNoResults.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<StorePromoTypeInfo> FilteredArrList = new ArrayList<>();

                // The snapshot is taken only once, so the first list this adapter displayed
                // remains the full set that later filters search.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(storePromoTypeInfo); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Both sides are lowercased before comparing, so "Sale" matches a description
                    // such as "summer SALE"; a description matches when it contains the constraint
                    // anywhere.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).promoDescription;
                        if (data.toLowerCase().startsWith(constraint.toString())
                                || data.toLowerCase().contains(constraint)) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

}
