/*
 * Shows a store's categories as grid or list cells with an image and a name, opens a sub-category
 * screen on tap and filters the cells by name. storeCategories is what the views display, and
 * publishResults replaces it. mOriginalValues copies the full list on the first filter, so later
 * filters always search the unfiltered data. An empty constraint restores that copy. A
 * caller-supplied TextView is shown or hidden to signal that a filter matched nothing.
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
import com.dorvetix.model.Store;
import com.dorvetix.model.StoreCategory;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter implements Filterable {

    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    private Context context;
    private ArrayList<StoreCategory> storeCategories;
    private boolean isGrid;
    private String vendorId;
    private Store store;
    /**
     * Caller-owned label that publishResults toggles according to the filtered size.
     */
    private final TextView tvNoResults;
    /**
     * Null until the first performFiltering call, then a copy of the full list kept for the
     * adapter's lifetime.
     */
    private ArrayList<StoreCategory> mOriginalValues;

    public CategoriesAdapter(Context context, ArrayList<StoreCategory> data, boolean isGrid, String vendorId,Store store, TextView tvNoResults) {
        this.context = context;
        this.storeCategories = data;
        this.isGrid = isGrid;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
        this.vendorId = vendorId;
        this.store = store;
        this.tvNoResults = tvNoResults;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        if (storeCategories != null)
            return storeCategories.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public StoreCategory getItem(int position) {
        return storeCategories.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed; both layouts must contain
        // ivCategoryImage, tvCategoryName and rlGridRoot for the lookups below.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isGrid)
                convertView = inflater.inflate(R.layout.category_grid_item_layout, null);
            else
                convertView = inflater.inflate(R.layout.category_list_item_layout, null);

        }

        // Fonts are applied on every bind, recycled views included.
        FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Bold.ttf");
        fontChanger.replaceFonts((ViewGroup)convertView);

        ImageView ivCategoryImage = (ImageView) convertView.findViewById(R.id.ivCategoryImage);
        TextView tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
        RelativeLayout rlGridRoot = (RelativeLayout) convertView.findViewById(R.id.rlGridRoot);
        setImage(ivCategoryImage, storeCategories.get(position).categoryImageUrl);
        tvCategoryName.setText(storeCategories.get(position).categoryName);

        // The listener captures this call's position and reads storeCategories when clicked, so it
        // opens whichever category sits at that index in the current, possibly filtered, list.
        rlGridRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SubCategoryActivity.class);
                intent.putExtra("category", (Serializable) storeCategories.get(position));
                // SubCategoryActivity receives the category, the vendor id and the store under
                // these three extra keys.
                intent.putExtra("vendor_id",vendorId);
                intent.putExtra("store_info",store);
                context.startActivity(intent);
                Utils.openActivityAnimation(context);
            }
        });

        return convertView;
    }

    private void setImage(ImageView ivImage, String url) {
        // Glide shows the basket drawable while the image loads, and dontAnimate skips the
        // crossfade when it arrives.
        Glide.with(context).load(url).placeholder(R.drawable.basket_bucket_orange_icon).dontAnimate().into(ivImage);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Becomes either the snapshot itself or a new filtered list, depending on the
                // constraint.
                storeCategories = (ArrayList<StoreCategory>) results.values;

                CategoriesAdapter.this.notifyDataSetChanged();
                // The label is hidden when anything matched and shown on zero matches; a null list
                // leaves it unchanged.
                if (storeCategories != null && storeCategories.size() != 0) {
                    tvNoResults.setVisibility(View.GONE);
                } else if (storeCategories != null && storeCategories.size() == 0) {
                    tvNoResults.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<StoreCategory> FilteredArrList = new ArrayList<StoreCategory>();

                // The copy is taken once, before any filter narrows storeCategories, so later
                // calls never filter an already-filtered list.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<StoreCategory>(storeCategories); // saves the original data in mOriginalValues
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
                    // Lowercasing both sides makes the match case-insensitive; Fru becomes fru and
                    // matches Fresh Fruit.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        // categoryName must be non-null, or toLowerCase throws.
                        String data = mOriginalValues.get(i).categoryName;
                        // The startsWith test is a subset of the contains test, so each item is
                        // added at most once and keeps its snapshot order; ea matches Tea through
                        // contains.
                        if (data.toLowerCase().startsWith(constraint.toString())) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        } else if (data.toLowerCase().contains(constraint)) {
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
